/*
 * Inserts one row into table from a map of Field objects. The same list drives the column names,
 * the placeholders and the binding, so the positions stay aligned.
 */
package jvc.util.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;
import jvc.web.module.Field;

/**
 * 按字段表插入一条记录,各值按 Field 的类型绑定
 */
public class InsertDB {
	private String table;
	private Map<String, Field> paramMap;

	public InsertDB(String table) {
		this.table = table;
	}

	public void setParamMap(Map<String, Field> paramMap) {
		this.paramMap = paramMap;
	}

	/** 成功返回 true,出错时记录日志并返回 false */
	public boolean ExcuteInsert(MyDB db) {
		// Column order follows the map's iteration order. setParamMap must be called first,
		// because a null map throws NullPointerException here, before the try.
		List<Field> fields = new ArrayList<Field>(paramMap.values());
		String sql = "insert into " + table + "(";
		String values = "";
		for (int i = 0; i < fields.size(); i++) {
			sql += (i > 0 ? "," : "") + fields.get(i).getFieldName();
			values += (i > 0 ? "," : "") + "?";
		}
		sql += ") values (" + values + ")";
		try {
			db.prepareStatement(sql);
			for (int i = 0; i < fields.size(); i++)
				fields.get(i).setWhere(db, i + 1);
			return db.executeUpdate() > 0;
		} catch (Exception e) {
			// Any failure, in preparing or executing, is logged with the SQL and returns false.
			LogUtils.error(sql, e);
			return false;
		}
	}
}
