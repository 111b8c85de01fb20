/*
 * Builds and runs a parameterised DELETE on the tablename table from request parameters: an
 * optional where prefix, then one condition per parameter named key.field[.op[.type]] and one OR
 * group per parameter named mkey.field[.type], with both prefixes replaceable through prekey and
 * mutikey. Values are bound in the order their conditions are appended, and the outcome goes to
 * returnvalue, code and message in the result.
 */
package jvc.web.action;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.db.MyDB;
import jvc.web.module.Field;

public class DelAction implements BaseAction
{

	public String execute(ActionContent content, ActionContent result, MyDB db)
	{
		String asyn = content.getParam("asyn");
		//如果是异步调用，转为后台执行
		if(asyn.equalsIgnoreCase("true") )
		{
			//异步执行
			new AsynBaseAction(content,result,DelAction.class.getName());
			// With asyn "true" the work is handed to AsynBaseAction and success is returned at
			// once, without waiting for the delete.
			return content.getParam("success");
		}
		String debug = content.getParam("debug");
		boolean debugFlag = Boolean.valueOf(debug);
		db.check();
		String sql = "delete from  "+
			content.getParam("tablename");
		String where = content.getParam("where"); 
		// Without a where parameter the statement reads "delete from T where "; otherwise the
		// given where is kept and followed by " and ", so it has to bring its own where keyword.
		if(where.equals(""))
		{
			sql += " where ";
		}
		else
		{
			sql += " "+where+" and ";
		}
		//删除必须带条件
		int first = 1;
		//条件参数格式 key.字段名.比较方式.类型
		String prekey = content.getParam("prekey");
		if(prekey.equals(""))
			prekey = "key";
		prekey += ".";
		String mutikey = content.getParam("mutikey");
		if(mutikey.equals(""))
			mutikey = "mkey";
		mutikey+=".";
		Object[] paramNames ;
		paramNames = content.getParamNames();

		List<Field> fieldList = new ArrayList<Field>();
		String badName = null; //字段名只取字母、数字、下划线,否则不删除
		for (int j = 0; j < paramNames.length; j++) {
			String paramName = paramNames[j].toString();
			// A prefixed parameter name holding anything but letters, digits, underscores and dots
			// is remembered and stops the delete before any statement is prepared, since the name
			// is pasted into the SQL.
			if ((paramName.startsWith(prekey) || paramName.startsWith(mutikey)) && !paramName.matches("[\\w.]+"))
				badName = paramName;
			if (paramName.startsWith(prekey)) {
				String sqlLink = "="; //连接
				String[] parts = paramNames[j].toString().split("[.]");
				String value = content.getParam(paramNames[j].toString());
				//连接符号//模糊查找
				if(parts.length>=3)
				{
					if (parts[2].equals("more")) {
						sqlLink = ">";
					} else if (parts[2].equals("less")) {
						sqlLink = "<";
					} else if (parts[2].equals("morethan")) {
						sqlLink = ">=";
					} else if (parts[2].equals("lessthan")) {
						sqlLink = "<=";
					} else if (parts[2].equals("unequ")) {
						sqlLink = "<>";
					}else if (parts[2].equals("like")) {
						sqlLink = "like";
						value = "%"+value+"%";
					}else if (parts[2].equals("leftlike")) {
						sqlLink = "like";
						value = value+"%";
					}else if (parts[2].equals("rightlike")) {
						sqlLink = "like";
						value = "%"+value;
					}
				}
				String type = "str";
				if(parts.length>=4)
				{
					type = parts[3];
				}
				Field model = new Field(type,parts[1],value);
				fieldList.add(model);
				if (first == 0) {
					sql += " and "+parts[1] + " "+sqlLink+"?";
				} else {
					sql += parts[1] + " "+sqlLink+"?";
					first = 0;
				}
			}
			if (paramName.startsWith(mutikey)) {
				String[] parts = paramNames[j].toString().split("[.]");
				String type = "str";
				if(parts.length>=3)
				{
					type = parts[2];
				}
				Object[] values = content.getParamArray(paramNames[j].toString());
				String tmpSql = "(";
				// Each value of the array becomes one "field=?" joined by or, e.g. two ids give
				// "(id=? or id=? )".
				for (int k = 0; k < values.length; k++) {
					Field model = new Field(type,parts[1],values[k].toString());
					fieldList.add(model);
					if (k != 0) {
						tmpSql += " or ";
					}
					tmpSql += parts[1] + "=? "; 
				}
				tmpSql += ")";
				if (first == 0) {
					sql += " and " + tmpSql;
				} else {
					sql += tmpSql;
					first = 0;
				}
			}
		}
		try
		{
			if (badName != null)
				throw new SQLException("非法字段名:" + badName);
			//创建预处理语句
			db.prepareStatement(sql);
			if(debugFlag)
				LogUtils.info("excute:" + sql);   
			Iterator it = fieldList.iterator();
			int num = 1;
			while (it.hasNext()) {
				Field row = (Field) it.next();
				row.setWhere(db, num);
				if(debugFlag)
					LogUtils.info(row.getFieldName() + "=" + row.getFieldValue());
				num ++;
			}
			int returnvalue = db.executeUpdate(); //执行sql
			if(debugFlag)
				LogUtils.info("returnvalue= " + returnvalue);
			// returnvalue and code both carry the row count from executeUpdate; on failure both
			// become -1.
			result.setParam("returnvalue", returnvalue);
			result.setParam("code", returnvalue);
			result.setParam("message", "数据删除成功！");
			return content.getParam("success");
		}
		catch (Exception e)
		{
			if(AppUtils.Debug)
				e.printStackTrace();
			result.setParam("message", "删除失败:"+ e.getMessage());
			result.setParam("code",-1);
			result.setParam("returnvalue",-1);
			String fault = content.getParam("fault");
			//传入fault为空,直接返回success
			if(fault.equals(""))
			 fault = content.getParam("success");
			//非自动提交时在返回值前加!
			if(!db.getAutoCommit() && !fault.startsWith("!")) 
			{
				fault = "!"+fault;
			}
			return fault;
		}
	}
	public static void main(String[] args)
	{

	}

}
