package jvc.web.action.utils;

import jvc.util.db.MyDB;
import jvc.web.action.ActionContent;

public class DaoUtils {

	/**
	 * 取 action 的 sql 片段:key 为 "sql" 时原样返回参数 sql;
	 * "where"、"group"、"order" 时返回带关键字(where、group by、order by)的参数值,参数为空时返回 ""。
	 * 从不返回 null。
	 */
	public static String getDaoSql(ActionContent content, MyDB db, String key) {
		String value = content.getParam(key).trim();
		if (key.equals("sql") || value.equals(""))
			return value;
		String keyword = key.equals("where") ? "where" : key + " by";
		if (value.toLowerCase().matches(keyword + "\\s.*"))
			return keyword + value.substring(keyword.length());
		return keyword + " " + value;
	}
}
