/*
 * Action helpers: one exposes session and content to a script engine, the other fills @field
 * placeholders in SQL from a JObject's values.
 */
package jvc.web.action;

import java.util.Arrays;

import javax.script.ScriptEngine;

import jvc.module.JObject;
import jvc.util.StringUtils;

public class ActionUtils {

	/**
	 * 初始化表达式引擎:脚本中可用 session(SessionMap)和 content(当前 ActionContent)
	 */
	public static void InitJEP(ScriptEngine engine, SessionMap session, ActionContent content) {
		engine.put("session", session);
		engine.put("content", content);
	}

	/**
	 * 把 sql 中的 @字段名 换成 obj 中该字段的值(加单引号,值中的 \ 和 ' 转义),字段名不分大小写,长的字段名先换
	 */
	public static String getSqlFromJObject(String sql, JObject obj) {
		String[] keys = obj.getkeySet().toArray(new String[0]);
		// Longest names go first, so that @id cannot replace the front of @idx before @idx itself
		// is replaced.
		Arrays.sort(keys, (a, b) -> b.length() - a.length());
		for (String key : keys) {
			sql = StringUtils.ignoreCaseReplace(sql, "@" + key, StringUtils.addSingleQuoteMark(obj.getString(key).replace("\\", "\\\\")));
		}
		return sql;
	}
}
