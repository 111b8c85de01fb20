/*
 * Adds lookup values to each row of a result held in rc. replaceValue picks one of three modes per
 * row: calling a named class method reflectively, mapping codes through a literal
 * code,label|code,label table, or running an SQL template with @column placeholders. The SQL mode
 * skips rows failing the if condition, caches output per final SQL, and in mult mode comma-joins
 * values across result rows. execute chooses the source, adds target columns to a JVCResult first,
 * then loops rows.
 */
package jvc.web.action;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class HashInAction implements BaseAction {

	/**
	 * 业务处理
	 * 前台传递参数：name 入参名称
	 * **/
	public String execute(ActionContent ac,ActionContent rc,  MyDB db) {
		try {
			String name=ac.getParam("name");
			// The source key defaults to res; when nothing is stored there, data is tried.
			name=(name==null||name.equals("")?"res":name);
			
			String classname=ac.getParam("classname");
			String method=ac.getParam("method");
			String sql=ac.getParam("sql");
			String field=ac.getParam("field");
			String tofield=ac.getParam("tofield");
			String condition=ac.getParam("if");
			Object source=rc.getParamObj(name);
			if(source == null){
				source=rc.getParamObj("data");
			}
			
			JList list = null;
			
			if(source instanceof JVCResult){
				list=new JList();
				list.setValue(source);
				JVCResult jvc_res = (JVCResult)source;
				// Each non-blank field gets a column named by tofield at the same index, else
				// field plus Name. With field type,state and tofield typeText, the columns
				// typeText and stateName are added.
				String[] field_array = field.split(",");
				String[] tofield_array = tofield.split(",");
				for(int i = 0;i < field_array.length;i++){
					if(!StringUtils.isBlank(field_array[i])){
						String new_column_name = field_array[i]+"Name";
						if(tofield_array.length > i){
							new_column_name = tofield_array[i];
						}
						if(!jvc_res.exsitsColumn(new_column_name)){
							jvc_res.AddColumn(new Field("str",new_column_name,new_column_name));
						}
					}
				}
			}
			if(source instanceof JList){
				list = (JList)source;
				
			}
			boolean debug = Boolean.valueOf(ac.getParam("debug"));//是否打印调试信息
			// Keyed by the filled SQL and shared by all rows of this call.
			Map<String,Map<String,String>> cache = new HashMap<String,Map<String,String>>();//使用map保存，提升性能
			while(list.next()){
				replaceValue(source,list,classname,method,field,tofield,sql,condition,debug,cache,db,"mult");
			}
			return ac.getParam("success");
		} catch (Exception e) {
			LogUtils.error("page:"+ac.getParam("jvcpagename"), e);
			return ac.getParam("fault");
		}
		
	}
	/**
	 * Needs a public no-argument constructor and an accessible method declared on that class
	 * itself, taking one JObject; its return value goes into the row under tofield.
	 */
	private void replaceValueClass(String classname,String method,String tofield,JObject obj) throws Exception{
		Object o = Class.forName(classname).newInstance();
		Class[] p={JObject.class};
		Method m = o.getClass().getDeclaredMethod(method,p);
		Object res = m.invoke(o,obj);
		obj.put(tofield, res);
	}
	/**
	 * sql holds code,label pairs split by |. With field flag, tofield flagText and sql 1,Yes|0,No,
	 * a row whose flag is 0 gets flagtext No. The first matching pair wins, and no match gives an
	 * empty string.
	 */
	private void replaceValueString(String sql,JObject obj,String field,String tofield){
		String[] field_array = field.split(",");
		String[] tofield_array = tofield.split(",");
		String[] sql_array = sql.split("[|]");
		for(int i = 0;i < field_array.length;i++){
			String value = "";
			String field_name = field_array[i];
			if(StringUtils.isBlank(field_name)){
				continue;
			}
			String new_column_name = field_name+"Name";
			if(tofield_array.length > i){
				new_column_name = tofield_array[i];
			}
			for(int j=0;j < sql_array.length;j++){
				String[] field_to = sql_array[j].split(",");
				if(field_to.length > 1){
					String objfieldvalue = (String)obj.get(field_name.toLowerCase());
					if(objfieldvalue.equals(field_to[0])){
						value = field_to[1];
						break;
					}
				}
			}
			
			obj.put(new_column_name.toLowerCase(), value);
		}
	}
	private void replaceValue(Object o,JList list,String classname,String method,String field,String tofield,String sql,String condition,boolean debug,Map<String,Map<String,String>> cache,MyDB db,String mode) throws Exception{
		JObject obj = list.getJObject();
		// The class mode wins, then the table mode when field and tofield are both set, and the
		// SQL mode last.
		if(classname.length() > 0){
			replaceValueClass(classname,method,tofield,obj);
			return;
		}
		if(!field.equals("") && !tofield.equals("")){
			replaceValueString(sql,obj,field,tofield);
			return;
		}
		String sql_temp = sql;
		boolean if_exe = ifCheck(obj,condition);
		if(!if_exe){
			return;
		}
		
		List<Map.Entry<String,Object>> entrys = new ArrayList<Map.Entry<String,Object>>(obj.getEntrys());
		entrys.sort((a, b) -> b.getKey().length() - a.getKey().length());//长的列名先替换,@code 不截走 @codename 的前段
		for(Map.Entry<String,Object> e:entrys){
			
			// Each @key is replaced case-insensitively by the row value after addSingleQuoteMark;
			// for id 5, @id becomes that quoted 5.
			sql_temp = StringUtils.ignoreCaseReplace(sql_temp, ("@")+e.getKey().toString(),StringUtils. addSingleQuoteMark(e.getValue().toString()));
		}
		if(debug)LogUtils.fatal("CustomHash sql="+sql_temp);
		// On a cache hit, the stored columns are copied into the row and no query runs.
		Map<String,String> m = cache.get(sql_temp);
		if(m != null){
			for(Map.Entry<String,String> e:m.entrySet()){
				obj.put(e.getKey(), e.getValue());
			}
			return;
		}
		db.closeStmt();
		ResultSet rs = db.executeQuery(sql_temp);
		Map<String,String> dest_map = new HashMap<String,String>();
		while(rs.next()){
			for(int i = 1;i<rs.getMetaData().getColumnCount()+1;i++){
				if( rs.getMetaData().getColumnName(i) != null){
				if(o instanceof JVCResult){
						JVCResult jvc_res = (JVCResult)o;
						if(!jvc_res.exsitsColumn(rs.getMetaData().getColumnName(i))){
							jvc_res.AddColumn(new Field(rs.getMetaData().getColumnType(i),rs.getMetaData().getColumnName(i),rs.getMetaData().getColumnName(i)));
						}
				}
					// A VARCHAR column of display size 1 is stored as 1 or 0 through
					// RecordSetUtils.getBoolean.
					if(rs.getMetaData().getColumnDisplaySize(i) == 1 && rs.getMetaData().getColumnType(i) == Types.VARCHAR){
					obj.put(rs.getMetaData().getColumnName(i).toLowerCase(), RecordSetUtils.getBoolean(rs,i)?"1":"0");
					dest_map.put(rs.getMetaData().getColumnName(i).toLowerCase(), RecordSetUtils.getBoolean(rs,i)?"1":"0");
					}else{
						
						String value = RecordSetUtils.getString(db.getDatabaseName(),rs, i);
						if(debug)LogUtils.fatal(value);
						// Outside mult, only the first result row is used. In mult, values are
						// appended to whatever the row already holds, so X plus result rows A and
						// B gives X,A,B.
						if(!mode.equals("mult")){
							obj.put(rs.getMetaData().getColumnName(i).toLowerCase(), value);
							dest_map.put(rs.getMetaData().getColumnName(i).toLowerCase(), value);
						}else{
							String value_old = (String)obj.get(rs.getMetaData().getColumnName(i).toLowerCase());
							if(value_old != null){
								value = value_old+","+value;
							}
							obj.put(rs.getMetaData().getColumnName(i).toLowerCase(), value);
							dest_map.put(rs.getMetaData().getColumnName(i).toLowerCase(), value);
						}
					}
					
				}
			}
			if(!mode.equals("mult")){
				break;
			}
		}
		cache.put(sql_temp, dest_map);
		rs.close();
	}
	/**
	 * An empty condition passes. Otherwise every row entry becomes a JavaScript variable, so
	 * status==1 is true for a row with status 1; a script error yields false.
	 */
	public static boolean ifCheck(JObject o,String condition){
		if(condition == null || condition.length() == 0){
			return true;
		}
	    ScriptEngine engine = new ScriptEngineManager().getEngineByName("JavaScript");
	    
	    for(Map.Entry<String, Object> e:o.getEntrys()){
	    	engine.put(e.getKey(), e.getValue());
	    }
	    boolean b = false;
	    try {
	      b = (Boolean) engine.eval(condition);
	      System.out.println("ifCheck:"+condition+"="+b);
	    } catch (ScriptException e) {
	      e.printStackTrace();
	    }
	    return b;
	  }
	/**
	 * Shows a reflective call to JObject.size and a comma split.
	 */
	public static void main(String args[]) throws Exception{
		JList list = new JList();
		JObject obj = new JObject();
		obj.put("a", 1);
		list.addJObject(obj);
		Method method = obj.getClass().getDeclaredMethod("size",null);
		System.out.println(method.invoke(obj,null));
		String[] arr = "1,2".split(",");
		System.out.println(arr[0]);
	}
	/**
	 * Returns the constant test whatever map is passed.
	 */
	public static String test(HashMap<?,?> t){
		return "test";
	}
}
