/*
 * For each row of a list found in rc, fills a SQL template from that row's values, runs it, and
 * stores the resulting list in the row under tofield, which defaults to sub. When subSql is given,
 * each sub-row is then merged with the single record its own filled subSql returns.
 */
package jvc.web.action;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.DBUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.web.module.JVCResult;

public class GroupHashAction implements BaseAction {

	/**
	 * 业务处理
	 * 前台传递参数：name 入参名称
	 * **/
	public String execute(ActionContent ac,ActionContent rc,  MyDB db) {
		String name=ac.getParam("name");
		JList list=null;
		// The key defaults to res. A JVCResult is wrapped in a new JList, while a JList is used as
		// it is.
		Object source=rc.getParamObj(name==null||name.equals("")?"res":name);
		
		if(source instanceof JVCResult){
			list=new JList();
			list.setValue(source);
			
		}
		if(source instanceof JList){
			list = (JList)source;
			
		}
		String subSql = ac.getParam("subSql");
		String sql = ac.getParam("sql");
		String tofield = ac.getParam("tofield");
		if(tofield == null || tofield.equals("")){
			tofield = "sub";
		}
		boolean debug = Boolean.valueOf(ac.getParam("debug"));//是否打印调试信息
		while(list.next()){
			 JObject for_obj = list.getJObject();
				String for_sql = ActionUtils.getSqlFromJObject(sql,for_obj);
				if(debug)LogUtils.fatal(for_sql);
				// Closes the previous statement before each per-row query.
				db.closeStmt();
			JList tmp_list = DBUtils.getJList(for_sql,db);
			if(subSql.length()>0){
				while(tmp_list.next()){
					JObject tmp_obj = tmp_list.getJObject();
					String include_sql = ActionUtils.getSqlFromJObject(subSql,tmp_obj);
					// This lookup is made without the db passed in. A null record leaves that
					// sub-row unchanged.
					tmp_obj = DBUtils.getJObject(include_sql);
					if(tmp_obj == null){
						continue;
					}
					tmp_list.getJObject().merge(tmp_obj);
				}
			}
			for_obj.put(tofield, tmp_list);
		}
		
		return ac.getParam("success");
	}
	/**
	 * Prints StringUtils.format applied to a percent sign with urlencode.
	 */
	public static void main(String[] args) {
		System.out.println(StringUtils.format("%", "urlencode"));
	}
}
