/*
 * Builds a parameterised insert from the names and values set, binds the values by Java type, and
 * runs it on a MyDB. execute opens and closes its own MyDB and logs errors. executeEx uses the
 * caller's MyDB and throws. executeAsync runs execute on a new thread. Update reuses bind.
 */
package jvc.util.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jvc.util.LogUtils;

/**
 * 插入一条记录:insert into table(字段...) values(?...)
 */
public class Insert {
	private String table;
	private List<String> names = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();
	private boolean debug = false;

	public Insert(String table) {
		this.table = table;
	}

	/** 同名字段再次设置时换掉原值(OrderUtils.updateRefund 重用同一个 Insert) */
	public void setValue(String name, Object value) {
		// Replacing in place keeps names and values aligned by index, and keeps the first position
		// of a repeated name.
		int i = names.indexOf(name);
		if (i >= 0) {
			values.set(i, value);
			return;
		}
		names.add(name);
		values.add(value);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/** 在默认数据库上插入,成功返回 true */
	public boolean execute() {
		MyDB db = new MyDB();
		try {
			return executeEx(db);
		} catch (SQLException e) {
			LogUtils.error("insert into " + table, e);
			return false;
		} finally {
			db.close();
		}
	}

	/** 使用调用者的连接(可在其事务中),出错时抛出 */
	public boolean executeEx(MyDB db) throws SQLException {
		// Example: names a and b on table t give "insert into t(a,b) values (?,?)". Names go into
		// the SQL as they are.
		String sql = "insert into " + table + "(" + String.join(",", names) + ") values (";
		for (int i = 0; i < names.size(); i++)
			sql += (i > 0 ? "," : "") + "?";
		sql += ")";
		if (debug)
			LogUtils.info(sql + " " + values);
		db.prepareStatement(sql);
		bind(db, values, 1);
		// True when at least one row was inserted.
		return db.executeUpdate() > 0;
	}

	/** 在新线程中执行 */
	public void executeAsync() {
		// Starts a new thread per call. Failures are only logged by execute, so the caller cannot
		// wait for the result or learn it.
		new Thread(new Runnable() {
			public void run() {
				execute();
			}
		}).start();
	}

	/** 从第 from 个参数起按值的类型绑定,null 绑定为 NULL */
	static void bind(MyDB db, List<Object> values, int from) throws SQLException {
		// The parameter index is from + i. Update binds its keys after its values, so with 2
		// values the keys start at 3.
		for (int i = 0; i < values.size(); i++) {
			Object v = values.get(i);
			int idx = from + i;
			// Order matters. Timestamp and java.sql.Date both extend java.util.Date, so they are
			// tested first, and any other java.util.Date becomes a Timestamp that keeps the time
			// of day. Integer and Long are tested before Number, so other Number types such as
			// BigDecimal are bound as double.
			if (v instanceof java.sql.Timestamp)
				db.setTimestamp(idx, (java.sql.Timestamp) v);
			else if (v instanceof java.sql.Date)
				db.setDate(idx, (java.sql.Date) v);
			else if (v instanceof java.util.Date)
				db.setTimestamp(idx, new java.sql.Timestamp(((java.util.Date) v).getTime()));
			else if (v instanceof Integer)
				db.setInt(idx, (Integer) v);
			else if (v instanceof Long)
				db.setLong(idx, (Long) v);
			else if (v instanceof Number)
				db.setDouble(idx, ((Number) v).doubleValue());
			else if (v instanceof Boolean)
				db.setBoolean(idx, (Boolean) v);
			else
				db.setString(idx, v == null ? null : v.toString());
		}
	}
}
