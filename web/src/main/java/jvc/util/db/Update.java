/*
 * Updates rows matched by key equality and, if asked, inserts a row when no row was updated.
 * execute runs on its own MyDB and logs errors, while executeEx uses the caller's MyDB and throws.
 */
package jvc.util.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jvc.util.LogUtils;

/**
 * 按键值修改记录:update table set 字段=?... where 键=? and ...;
 * insertIfMissing 时没有修改到记录则插入(键和字段一起)
 */
public class Update {
	private String table;
	private List<String> keyNames = new ArrayList<String>();
	private List<Object> keyValues = new ArrayList<Object>();
	private List<String> names = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();

	public Update(String table) {
		this.table = table;
	}

	public void setKey(String name, Object value) {
		keyNames.add(name);
		keyValues.add(value);
	}

	public void setValue(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	public boolean execute() {
		return execute(false);
	}

	/** 在默认数据库上执行,成功返回 true */
	public boolean execute(boolean insertIfMissing) {
		MyDB db = new MyDB();
		try {
			return executeEx(db, insertIfMissing);
		} catch (SQLException e) {
			LogUtils.error("update " + table, e);
			return false;
		} finally {
			db.close();
		}
	}

	/** 使用调用者的连接(可在其事务中),出错时抛出 */
	public boolean executeEx(MyDB db, boolean insertIfMissing) throws SQLException {
		String sql = "update " + table + " set ";
		for (int i = 0; i < names.size(); i++)
			sql += (i > 0 ? "," : "") + names.get(i) + "=?";
		for (int i = 0; i < keyNames.size(); i++)
			sql += (i > 0 ? " and " : " where ") + keyNames.get(i) + "=?";
		db.prepareStatement(sql);
		// Values are bound from 1 and keys from values.size() + 1, which matches their order in
		// the SQL.
		Insert.bind(db, values, 1);
		Insert.bind(db, keyValues, values.size() + 1);
		if (db.executeUpdate() > 0)
			return true;
		if (!insertIfMissing)
			return false;
		// Keys are added first, then values. Insert.setValue replaces a repeated name, so a name
		// that is both a key and a value keeps the key's position but takes the value's value.
		Insert insert = new Insert(table);
		for (int i = 0; i < keyNames.size(); i++)
			insert.setValue(keyNames.get(i), keyValues.get(i));
		for (int i = 0; i < names.size(); i++)
			insert.setValue(names.get(i), values.get(i));
		// Runs on the same MyDB, so the insert joins the caller's transaction.
		return insert.executeEx(db);
	}
}
