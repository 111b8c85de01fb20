package jvc.web.module;

import java.sql.SQLException;
import java.sql.Types;

import jvc.util.RecordSetUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;

/**
 * 字段:查询结果的列,或 sql 中一个 ? 参数(类型、字段名、值)
 */
public class Field {
	private String fieldType = "str";
	private String fieldName;
	private String fieldValue;

	public Field(String type, String name, String value) {
		if (type != null && !type.equals(""))
			fieldType = type;
		fieldName = name;
		fieldValue = value;
	}

	/** 结果集的列:类型由 java.sql.Types 换算,label 作为值保存 */
	public Field(int sqlType, String name, String label) {
		this(toFieldType(sqlType), name, label);
	}

	public Field(String name, String value) {
		this("str", name, value);
	}

	private static String toFieldType(int sqlType) {
		switch (sqlType) {
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			return "int";
		case Types.BIGINT:
			return "long";
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return "double";
		case Types.DATE:
			return "date";
		case Types.TIMESTAMP:
			return "datetime";
		default:
			return "str";
		}
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public String getFieldType() {
		return fieldType;
	}

	/**
	 * 按类型把值绑定到 db 当前语句的第 idx 个参数。
	 * str(缺省)、arr(已用 | 连接)按字符串;int、long、double 按数字,空值取 0;
	 * date、datetime/timestamp 不能转换时为 NULL;autoid 的值是表名,绑定该表的下一个序号。
	 */
	public void setWhere(MyDB db, int idx) throws SQLException {
		if (fieldType.equals("int")) {
			db.setInt(idx, StringUtils.toInt(fieldValue, 0));
		} else if (fieldType.equals("long")) {
			db.setLong(idx, StringUtils.toLong(fieldValue, 0));
		} else if (fieldType.equals("double")) {
			db.setDouble(idx, StringUtils.toDouble(fieldValue, 0));
		} else if (fieldType.equals("date")) {
			db.setDate(idx, StringUtils.toDate(fieldValue));
		} else if (fieldType.equals("datetime") || fieldType.equals("timestamp")) {
			db.setTimestamp(idx, StringUtils.toTimestamp(fieldValue));
		} else if (fieldType.equals("autoid")) {
			db.setInt(idx, RecordSetUtils.getSerialNo(db, fieldValue));
		} else {
			db.setString(idx, fieldValue);
		}
	}

	public String toString() {
		return fieldName;
	}
}
