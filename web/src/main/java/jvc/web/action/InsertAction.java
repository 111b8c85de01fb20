/*
 * Inserts rows into a table named by the "tablename" parameter, building the columns from request
 * parameters named prefix.column[.type[.flag]]. execute first sorts the parameter names into plain
 * fields ("module." by default), key fields ("key.") and per-row group fields ("group."). Outside
 * group mode it rejects the insert when a row already matches all key columns. addToParamList
 * turns each name into a Field in a column-keyed map, and ExcuteSql turns that map into a
 * placeholder INSERT. The input, output and mydb fields are set in execute before either helper
 * runs, and ErrorMessage carries the last SQL error message back into the result message.
 */
package jvc.web.action;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jvc.module.JList;
import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.db.MyDB;
import jvc.util.db.Query;
import jvc.web.module.Field;

public class InsertAction implements BaseAction{
	private ActionContent input;
	private MyDB mydb;
	private ActionContent output;
	private String ErrorMessage="";
	boolean isDebug=false;
	
	public String execute(ActionContent input, ActionContent output,MyDB mydb)  {
		String success=input.getParam("success");
	
		if(success==null||success.equals("")) success="@json";
		// Asynchronous requests are handed to AsynBaseAction and return at once, so none of the
		// insert steps below run in this call.
		boolean asyn = input.getParam("asyn").equalsIgnoreCase("true");
		if (asyn) {
			new AsynBaseAction(input,output,InsertAction.class.getName());
			return success;
		}
		mydb.check();
		
		
		// Stored on the instance because addToParamList and ExcuteSql read these fields rather
		// than taking them as arguments.
		this.input=input;
		this.output=output;
		this.mydb=mydb;
		isDebug=Boolean.valueOf(input.getParam("debug"));
		String tableName=input.getParam("tablename");
		boolean group=Boolean.valueOf(input.getParam("group"));
		Object[] paramNames = input.getParamNames();
		Hashtable<String, Field> paramlist=new Hashtable<String, Field>();
		List groupnamelist=new ArrayList();
		List fieldnamelist=new ArrayList();
		List keylist=new ArrayList();
		String groupstr=input.getParam("groupstr");
		// Each prefix gets its default and a trailing dot, so an empty prestr becomes "module."
		// and matches "module.name" but not "modulename".
		if(groupstr.equals("")) groupstr="group";
		groupstr+=".";
		String prestr=input.getParam("prestr");
		if(prestr.equals("")) prestr="module";
		prestr+=".";
		String prekey=input.getParam("prekey");
		if(prekey.equals("")) prekey="key";
		prekey+=".";
		for (int i = 0; i < paramNames.length; i++) {
			//字段名只取字母、数字、下划线
			if(!paramNames[i].toString().matches("[\\w.]+")) continue;
			if(paramNames[i].toString().startsWith(prestr)){
				fieldnamelist.add(paramNames[i]);
				//增加页面默认键值
				output.setParam(paramNames[i].toString(), input.getParam(paramNames[i].toString()));
			}
			if(paramNames[i].toString().startsWith(prekey)){
				// A key parameter counts as a column only when no plain field names the same
				// column; for example key.id is used only if module.id is absent, so the column
				// never appears twice.
				if(!input.existParam(paramNames[i].toString().replaceFirst(prekey, prestr))){

					fieldnamelist.add(paramNames[i]);
					keylist.add(paramNames[i]);
					//增加页面默认键值
					output.setParam(paramNames[i].toString(), input.getParam(paramNames[i].toString()));
				}
			}
			if(paramNames[i].toString().startsWith(groupstr)){
				groupnamelist.add(paramNames[i]);
			}
		}
		if(!group){
			if(keylist.size()>0){
				Query query=new Query();
				// Each key column is taken from the second dot segment (key.id gives id) and
				// matched with "="; any returned row sets returnvalue 2 and returns without
				// inserting.
				query.setSql("select * from "+tableName);
				for(Object key:keylist){
					query.setValue(key.toString().split("[.]")[1], input.getParam(key.toString()), "=");
				}
				JList rlist=query.execute();
				if(rlist!=null&&rlist.size()>0){
					output.setParam("returnvalue",2);
					output.setParam("message","插入失败，记录已存在");
					return success;
				}
			}
		}

		// Group mode with no group parameters returns the raw success parameter, skipping the
		// insert and the "@json" default applied above.
		if (group && (groupnamelist.size() == 0)) return input.getParam("success");
		// Plain fields are read at index 0 once; group fields are written into the same map
		// afterwards, so they overwrite any plain field with the same column.
		for (Object object : fieldnamelist) {
			addToParamList(object.toString(),0,paramlist);
		}
		try {
			int irow=0;
			if(groupnamelist.size()==0) {
				irow=ExcuteSql(tableName,paramlist);
			}else{
				// The row count comes from the first group parameter's array length; for example
				// three values of group.name give three inserts, each overwriting the group
				// columns at index i, and irow keeps only the last insert's count.
				int len=input.getParamArray(groupnamelist.get(0).toString()).length;
				for(int i=0;i<len;i++){
					for (Object obj : groupnamelist) {
						addToParamList(obj.toString(),i,paramlist);
					}
					irow=ExcuteSql(tableName,paramlist);
				}
			}
			output.setParam("code", irow);
			output.setParam("returnvalue", irow);
			String message="";
			if(irow>0) {
				message="插入成功！";
			}else{
				message="插入失败:"+ErrorMessage;
			}
			output.setParam("message",message);
			return success;
		} catch (Exception e) {
			if(AppUtils.Debug) e.printStackTrace();
			output.setParam("returnvalue",-1);
			output.setParam("code", -1);
			output.setParam("message", "插入失败:"+e.getMessage());
			//出错
			String action=input.getParam("fault");
			if(action.equals("")) action=input.getParam("success");
			// Without autocommit the returned view gets a "!" prefix, which PageAction treats as a
			// fault and answers with a rollback.
			if(!mydb.getAutoCommit()&&!action.startsWith("!")){
				action="!"+action;
			}
			return action;
		} 
	}
	/**
	 * Joins the values with "|", for example {a,b,c} gives "a|b|c"; an empty array gives "".
	 */
	private String arrTostr(Object[] arr){
		String ret="";
		for(int i=0;i<arr.length;i++){
			if(i!=0) ret+="|";
			ret+=arr[i];
		}
		return ret;
	}
	/**
	 * Segment 1 is the column, segment 2 the type (default "str"), and a fourth segment "1"
	 * appends continuation parameters at the same index: module.memo.str.1 plus module.memo.str.2
	 * and module.memo.str.3 give one joined value. Any other fourth segment only echoes the
	 * parameter to output and returns true without storing a Field.
	 */
	private boolean addToParamList(String parname,int index,Map<String, Field> paramlist) {
		output.setParam(parname, input.getParam(parname));
		String par[]=parname.split("[.]");
		String value=input.getParam(parname,index);
		String type=par.length>=3?par[2]:"str";
		boolean isblankField=false;
		if(par.length>=4){
			if(par[3].equals("1")){
				String prestr=par[0]+"."+par[1]+"."+par[2]+".";
				int i=2;
				while(input.existParam(prestr+i)){
					String pvalue=input.getParam(prestr+i,index);
					value+=pvalue;
					i++;
				}
			}else{
				isblankField=true;
			}
		}
		if(type.equals("arr")){
			// The "arr" type ignores the index and joins every value of the parameter.
			value=arrTostr(input.getParamArray(parname));
		}else if(type.equals("autoid")){
			// An autoid with a positive integer value is bound as "int"; otherwise its value
			// becomes the table name and the type stays "autoid".
			if(input.getInt(parname)>0){
				type="int";
			}else{
				value=input.getParam("tablename");
			}
		}
		if(!isblankField) paramlist.put(par[1], new Field(type,par[1],value));
		return isblankField;
	}
	
	/**
	 * Column names and placeholders are built in one pass over paramlist.values() and bound in a
	 * second pass over the same unchanged map, so the placeholder order matches; for example
	 * {name, age} gives "insert into t(name,age )values (?,?)" with name bound at 1 and age at 2.
	 */
	private int ExcuteSql(String tablename, Map<String, Field> paramlist) throws Exception {
		String sql="insert into "+tablename+"(";
		String params=" )values (";
		int rIndex=1;
		int i=0;
		for (Field field : paramlist.values()) {
			if(i==0){
				sql+=field.getFieldName();
				params+="?";
				i=1;
			}else{
				sql+=","+field.getFieldName();
				params+=",?";
			}
		}
		sql+=params+")";
		try {
			mydb.prepareStatement(sql);
			if(isDebug){
				LogUtils.info("sql="+sql);
				for(Field f:paramlist.values()){
					LogUtils.info(f.getFieldName()+"="+f.getFieldValue());
				}
			}
			for (Field field : paramlist.values()) {
				field.setWhere(mydb, rIndex);
				rIndex++;
			}
			return mydb.executeUpdate();
		} catch (Exception e) {
			// The message is kept for execute's result text before the exception is rethrown to
			// execute's catch.
			ErrorMessage=e.getMessage();
			e.printStackTrace();
			throw e;
		}
	}
	

}
