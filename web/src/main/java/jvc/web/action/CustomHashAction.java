/*
 * Fills extra values into each row of a list already stored in the output content under the name
 * parameter (or "data"), using one of three strategies chosen by replaceValue: a reflective call
 * to a configured class method, a lookup table given in sql, or a parameterised query whose
 * columns are copied into the row. execute prepares the list, adding target columns to a
 * JVCResult, then walks every row. Query results are cached for that one call by the
 * row-substituted SQL text, so rows with equal parameter values reach the database once.
 */
package jvc.web.action;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.LogUtils;
import jvc.util.RecordSetUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

/** 自定义类*/
public class CustomHashAction implements BaseAction
{
	@SuppressWarnings("unchecked") public String execute(ActionContent content,ActionContent result,MyDB db)
	{
		try
		{
			/*name为结果参数名，默认为res，取不到时使用data；sql为执行语句，field和tofield属性结合使用
			 * */
			String name = content.getParam("name");
			if(name == null || name.equals(""))
			{
				name = "res";
			}
			String classname = content.getParam("classname");
			String method = content.getParam("method");
			String sql = content.getParam("sql");
			String field = content.getParam("field");
			String fieldto = content.getParam("tofield"); //缺省为 field+'Name'
			String stat = content.getParam("mode");
			String where = content.getParam("if");
			JList list = null;
			// The target is looked up under name first, then under "data"; a JVCResult is wrapped
			// in a JList for iteration, while a JList is used directly.
			Object obj = result.getParamObj(name); //返回结果
			if (obj==null)
			{
				obj = result.getParamObj("data");
			}
			//添加自定义列
			if(obj instanceof JVCResult)
			{
				list = new JList();
				list.setValue(obj);
				JVCResult rs = (JVCResult)obj;
				String[] fields = field.split(",");
				String[] toFields = fieldto.split(",");
				// Each non-blank field gets a result column named by the matching tofield entry,
				// or by field plus "Name" when tofield has fewer entries; e.g. field "type,state"
				// with tofield "typeText" adds typeText and stateName.
				for(int i=0;i<fields.length;i++)
				{
					if(StringUtils.isBlank(fields[i]))
						continue;
					String newName = fields[i]+"Name"; //新的属性名
					if(toFields.length>i){
						newName = toFields[i];
					}
					if (!rs.exsitsColumn(newName))
					{
						rs.AddColumn(new Field("str", newName, newName));
					}
				}
			}
			if(obj instanceof JList)
			{
				list = (JList)obj;
			}
			String debug = content.getParam("debug");
			boolean debugFlag = Boolean.valueOf(debug);

			// Lives only for this call; keyed by the SQL after @-substitution, it holds the column
			// values that query produced.
			Map<String,Map<String,String>> cacheMap = new HashMap<String,Map<String,String>>();
			//遍历JList
			while (list.next())
			{
				//给对象赋值
				replaceValue(obj,list,classname,method,field,fieldto,sql,where,debugFlag,cacheMap,db,stat);
			}
			return content.getParam("success");
		} catch (Exception e)
		{
			LogUtils.error("page:" + content.getParam("jvcpagename"),e);
			return content.getParam("fault");
		}
	}
	/**
	 * Creates classname with its no-argument constructor, invokes its declared method taking one
	 * JObject with the current row, and stores the returned value under the given key, which the
	 * caller supplies from tofield.
	 */
	@SuppressWarnings("unchecked") private void replaceValueClass(String classname,String method,String field,JObject jsonObj) throws Exception
	{
		Object instance =  Class.forName(classname).newInstance();
		Class[] paramTypes = new Class[] {JObject.class};
		//invoke 调用该方法
		Object value = instance.getClass().getDeclaredMethod(method,paramTypes).invoke(instance, new Object[] {jsonObj});
		jsonObj.put(field, value);
	}
	/**
	 * Reads sqlType as "key,label" pairs separated by '|'; e.g. "1,Open|0,Closed" with field
	 * "state" gives a row whose state is "1" the value statename "Open". Keys are read and written
	 * in lower case, and a missing value or no matching pair yields "".
	 */
	private void replaceValueString(String sqlType,JObject jsonObj,String field,String fieldto)
	{
		String[] fields = field.split(",");
		String[] toFields = fieldto.split(",");
		String[] sqlArr = sqlType.split("[|]");
		for(int i=0;i<fields.length;i++)
		{
			String field1 = fields[i];
			if(StringUtils.isBlank(field1))
				continue;
			String newName = field1+"Name"; //新的属性名
			if(toFields.length>i){
				newName = toFields[i];
			}
			String fieldValue = "";
			for(int j=0;j<sqlArr.length;j++)
			{
				String keyValue[] = sqlArr[j].split(",");
				if(jsonObj.get(field1.toLowerCase())!=null &&  keyValue.length>1 && ((String)jsonObj.get(field1.toLowerCase())).equals(keyValue[0]))
				{
					fieldValue = keyValue[1];
					break;
				}
			}
			jsonObj.put(newName.toLowerCase(),fieldValue);
		}
	}
	@SuppressWarnings("unchecked") private void replaceValue(Object obj,JList list,String classname,String method,String field,String fieldto,String sql,String where
			,boolean debugFlag,Map<String,Map<String,String>> cacheMap,MyDB db,String mode) throws Exception
	{
		JObject jsonObj = list.getJObject();
		//若classname不为空,则使用类处理
		if(classname.length()>0){
			replaceValueClass(classname, method, fieldto, jsonObj);
			return;
		}else if(!field.equals("") && !fieldto.equals("")){
			replaceValueString(sql,jsonObj,field,fieldto);
			return;
		}
		//替换参数值
		String validSql = sql;
		//逻辑判断
		if(!ifCheck(jsonObj,where))
			return;

		List<Entry<String, Object>> entrys = new ArrayList<Entry<String, Object>>(jsonObj.getEntrys());
		// This substituted text serves only as cache key and debug output; the executed statement
		// comes from bindParams.
		entrys.sort((a, b) -> b.getKey().length() - a.getKey().length()); //长的列名先替换,@code 不截走 @codename 的前段
		Iterator i = entrys.iterator();
		while(i.hasNext())
		{
			Entry en = (Entry)i.next();
			validSql = StringUtils.ignoreCaseReplace(validSql, "@"+en.getKey().toString(), en.getValue().toString());
		}
		if(debugFlag){
			LogUtils.fatal("CustomHash sql="+validSql);
		}
		//判断缓存中是否已存在
		Map<String,String> cacheValue = cacheMap.get(validSql);
		if(cacheValue != null){
			Iterator cachei = cacheValue.entrySet().iterator();
			while (cachei.hasNext())
			{
				Entry<String, String> e = (Entry<String, String>)cachei.next();
				jsonObj.put(e.getKey(), e.getValue());
			}
			return;
		}
		db.closeStmt();
		//执行查询
		List<Field> params = new ArrayList<Field>();
		// Built from the original sql, so each @key becomes a ? bound as a string in order of
		// appearance.
		String paramSql = bindParams(sql, jsonObj, params);
		db.prepareStatement(paramSql);
		int num = 1;
		for (Field param : params)
		{
			param.setWhere(db, num);
			num++;
		}
		ResultSet resultSet  = db.executeQuery(); 
		Map<String,String> valueMap = new HashMap<String,String>();
		// In "mult" mode every row is read and its values appended with commas, e.g. rows "a" then
		// "b" give "a,b", after any value already in the row; otherwise only the first row is
		// used.
		while(resultSet.next())
		{
			for(int col=1;col<resultSet.getMetaData().getColumnCount()+1;col++)
			{
				//遍历每列,列名不为空时处理
				if(resultSet.getMetaData().getColumnName(col)!=null)
				{
					//判断resultset中的列 result中是否包含该列,如果没有则添加到result
					if(obj instanceof JVCResult)
					{
						JVCResult rs = (JVCResult)obj;
						if (!rs.exsitsColumn(resultSet.getMetaData().getColumnName(col)))
						{
							rs.AddColumn(new Field(resultSet.getMetaData().getColumnType(col), resultSet.getMetaData().getColumnName(col),resultSet.getMetaData().getColumnName(col)));
						}
					}
					// A VARCHAR column of display size 1 is read as a boolean and stored as "1" or
					// "0".
					if(resultSet.getMetaData().getColumnDisplaySize(col)==1&&resultSet.getMetaData().getColumnType(col)==Types.VARCHAR)
					{
						//若字段的长度为1,类型为VARCHAR则认为是boolean,转换为1或0
						jsonObj.put(resultSet.getMetaData().getColumnName(col).toLowerCase(),RecordSetUtils.getBoolean(resultSet,col) ? "1" : "0");
						valueMap.put(resultSet.getMetaData().getColumnName(col).toLowerCase(),RecordSetUtils.getBoolean(resultSet,col) ? "1" : "0");
					}
					else
					{
						String value = RecordSetUtils.getString(db.getDatabaseName(), resultSet,col);
						if(debugFlag){
							LogUtils.fatal(value);
						}
						if(mode.equals("mult"))
						{
							String ovalue = (String)jsonObj.get(resultSet.getMetaData().getColumnName(col).toLowerCase());
							if(ovalue!=null){
								value = ovalue+","+value;
							}
							jsonObj.put(resultSet.getMetaData().getColumnName(col).toLowerCase(),value);
							valueMap.put(resultSet.getMetaData().getColumnName(col).toLowerCase(),value);
						}
						else
						{
							jsonObj.put(resultSet.getMetaData().getColumnName(col).toLowerCase(),value);
							valueMap.put(resultSet.getMetaData().getColumnName(col).toLowerCase(),value);
						}
					}
				}
			}
			if(!mode.equals("mult"))
			{
				break;
			}
		}
		// Written only after all rows are read, so a query that throws leaves no entry; a query
		// with no rows caches an empty map.
		cacheMap.put(validSql,valueMap);
		resultSet.close(); 
	}

	@SuppressWarnings("unchecked") private String bindParams(String sql, JObject jsonObj, List<Field> params)
	{
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		while (pos < sql.length())
		{
			char c = sql.charAt(pos);
			if (c == '@')
			{
				String key = null;
				Object value = null;
				Iterator it = jsonObj.getEntrys().iterator();
				while (it.hasNext())
				{
					Entry en = (Entry) it.next();
					String k = en.getKey().toString();
					if (k.length() > 0 && (key == null || k.length() > key.length())
							&& sql.regionMatches(true, pos + 1, k, 0, k.length()))
					{
						key = k;
						value = en.getValue();
					}
				}
				if (key != null)
				{
					int end = pos + 1 + key.length();
					if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\'' && end < sql.length() && sql.charAt(end) == '\'')
					{
						sb.setLength(sb.length() - 1);
						end++;
					}
					sb.append('?');
					params.add(new Field("str", key, value.toString()));
					pos = end;
					continue;
				}
			}
			sb.append(c);
			pos++;
		}
		return sb.toString();
	}

	/**
	 * Evaluates ifstr as JavaScript with every row entry bound as a variable, e.g. "state=='1'";
	 * an empty or null expression passes, and a script error returns false after printing the
	 * trace.
	 */
	public static boolean ifCheck(JObject jsonObj,String ifstr)
	{
		//只支持js表达式写法 
		if(ifstr==null || ifstr.length()==0)
			return true;
		ScriptEngineManager sem= new ScriptEngineManager();
		ScriptEngine se =sem.getEngineByName("JavaScript");
		Boolean bln= false;
		Iterator<Entry<String, Object>> it = jsonObj.getEntrys().iterator();
		while (it.hasNext()) {
			Map.Entry<String,Object> entry = (Map.Entry<String,Object>) it.next();
			se.put(entry.getKey(),entry.getValue());
		}
		try {
			bln = (Boolean) se.eval(ifstr);
			System.out.println("ifCheck:"+ifstr+"="+bln);
			return bln;
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Prints size() called reflectively on a one-entry JObject and the first part of "1,2".
	 */
	public static void main(String[] args) throws Exception
	{
		JList list = new JList();
		JObject obj = new JObject();
		obj.put("a", 1);
		list.addJObject(obj);
		Class[] paramTypes = new Class[] {};
		Method method = obj.getClass().getDeclaredMethod("size",paramTypes);
		System.out.println(method.invoke(obj,null));
		String a ="1,2";
		System.out.println(a.split(",")[0]);
	}

	/**
	 * Returns "test" whatever it is given.
	 */
	public static String test(HashMap obj){
		return "test";
	}

}
