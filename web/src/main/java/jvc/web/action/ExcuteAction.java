/*
 * Runs one configured SQL statement and picks the forward target. Request parameters under a
 * prefix become positional bind values. If the action has no input called name, the statement runs
 * as an update; otherwise it goes through a DBPage, and the page and result are published into rc
 * and ac under the name parameter. The single-record mode, the normal path and the error path all
 * return a target string read from ac.
 */
package jvc.web.action;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jvc.util.AppUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.util.db.page.DBPage;
import jvc.util.db.page.PageFactory;
import jvc.util.log.Logger;
import jvc.web.module.Field;
import jvc.web.module.Input;
import jvc.web.module.JVCResult;

public class ExcuteAction implements BaseAction {
	private static Logger logger=Logger.getLogger(ExcuteAction.class.getName());
	/**
	 * 执行sql转向
	 * */
	public String execute(ActionContent ac,ActionContent rc, MyDB db) {
		// Relies on getParam returning a non-null string. With asyn=true, a new AsynBaseAction is
		// built from both contexts and this class name, and the success target returns at once
		// without touching the database here.
		if(ac.getParam("asyn").equalsIgnoreCase("true")){
			new AsynBaseAction(ac,rc,ExcuteAction.class.getName());
			return ac.getParam("success");
		}
		boolean debug=Boolean.valueOf(ac.getParam("debug"));
		String name=ac.getParam("name");
		db.check();
		String sql=ac.getParam("sql");
		String prestr=ac.getParam("prestr");
		if(debug)System.out.println(sql);
		String outname="";
		List<Input> actionInput=ac.getActionInput();
	    // The last action input named name, in any case, picks the path below: an empty value
	    // means update, any other value means paged query.
	    for(int i=0;i<actionInput.size();i++){
	    	Input inp=actionInput.get(i);
	    	if(inp.getName().equalsIgnoreCase("name")){
	    		outname=inp.getValue();
	    		
	    	}
	    }
		// The prefix defaults to param. For param.id.int the third dot-separated part gives type
		// int, while param.id gets str. List order follows getParamNames, so the statement's
		// placeholders must appear in that same order.
		String _prestr = prestr.equals("")?"param":prestr;
		_prestr = _prestr + ".";
		List<Field> whereList = new ArrayList<Field>();
		Object[] param = ac.getParamNames();
		for(int i = 0;i < param.length;i++){
			if(param[i].toString().startsWith(_prestr)){
				rc.setParam(param[i].toString(), ac.getParam(param[i].toString()));
				String[] split = param[i].toString().split("[.]");
				String param_value = ac.getParam(param[i].toString());
				String pt = split.length >= 3?split[2]:"str";
				whereList.add(new Field(pt,_prestr+i,param_value));
			}
		}
		DBPage page = null;
		JVCResult r=null;
		try{
			db.prepareStatement(sql);//取得PreparedStatement
			logger.debug(sql);
			if(outname.equals("")){
				// Binds placeholders from index 1 in list order; the query path passes whereList
				// to page.init instead.
				for(int i = 0;i < whereList.size();i++){
					whereList.get(i).setWhere(db, i+1);
				}
		    	db.executeUpdate();
		    	rc.setParam("message", "操作成功");
			}
			else{
			// Rows per page come from <name>.recordsperpage, else the global recordsperpage, else
			// -1.
			int recordsPerPage=ac.getInt2(name+".recordsperpage", ac.getInt("recordsperpage",-1));
			rc.setParam(name+".recordsperpage",recordsPerPage);
			rc.setParam("RecordsPerPage",recordsPerPage);
			page =PageFactory.getInstance(AppUtils.DefaultDBPage);
			int curpage=StringUtils.toInt(ac.getParam(name+".curpage"), 1);
			boolean isSuccess = page.init(db,sql,whereList,recordsPerPage,curpage);
			 r=null;
			if(isSuccess)
				r=page.getPageContent();
			
				rc.setParam(outname.toLowerCase(),r);
				String resulttype=ac.getParam("resulttype");
				// Entered for resulttype single with at least one row, or for exactly one row.
				// Column copying and the early return happen only for single, so a lone row
				// without it falls through to paging.
				if((resulttype.equals("single")||r.getResult().size()==1)&&r.getResult().size()>0){
					//如果是返回单记录
					Map map=r.getResult().get(0);
					Set<Map.Entry<String, Object>> set=map.entrySet();
					for(Map.Entry<String, Object> e:set){
						if(resulttype.equals("single")){
						rc.setParam(e.getKey().toString(),e.getValue());
						rc.setParam(outname+"."+e.getKey().toString(), e.getValue());
						ac.setParam(e.getKey().toString().toLowerCase(), e.getValue(), true);
						ac.setParam(outname+"."+e.getKey().toString().toLowerCase(), e.getValue().toString(), true);
						}
					}
					if(resulttype.equals("single"))
					return ac.getParam("success");
				}
				page.setParamMap(ac.getParamMapFromrequest(), ac.getParamNamesFromRequest());
				page.setResultName(name);
				page.setPageUrl(ac.getParam("jvcpagename")+".page?cmd="+ac.getParam("cmd"));
				rc.setParam(name+".page", page);
				rc.setParam(name+".size", page.getRecordsCount());
				rc.setParam(name.toLowerCase(),r);
				
				// rc's <name>.size holds the page's record count, whereas ac gets the returned
				// result's row count as a string.
				ac.setParam(name+".size", String.valueOf(r.getResult().size()), true);
			}

			return ac.getParam("success");
			
		}
		catch(Exception e){
			e.printStackTrace();
			rc.setParam("message", "操作失败"+e.getMessage()+"["+sql+"]");
			String success = ac.getParam("fault");
			// Uses fault, falling back to success. With autocommit off, a single leading ! is
			// added, so success done becomes !done.
			if (success.equals("")) success = ac.getParam("success");
			if(!db.getAutoCommit())
			{
				if(!success.startsWith("!"))
				{
					success = "!" + success;
				}
			}
			return success;
		}
		
	
	}
	public static void main(String[] args){
		ActionContent ac=new ActionContent();
		ac.setParam("name", "test");
		ac.setParam("sql", "select Product.name as ProductName,Product.bmemo as productmemo,Product_Version.name as version, "
				+"Product_Version.createdatetime as versioncreatedatetime,Product_Version.bmemo as versionmemo, "
				+ "Product_File.name as title,Product_File.filepath as filepath from Product,Product_Version,Product_File "
				+" where Product.id=Product_Version.productid and Product.IsVisable=1 and Product_Version.IsVisable=1"
				+" and Product_File.IsVisable=1 and Product_Version.id=Product_File.versionid and (publishtoall=1 or exists"
				+" (select * from Product_File_PublishTo where fileid=Product_File.id and groupid='01')) order by "
				+" Product.name,Product_Version.name desc");
		ExcuteAction ea=new ExcuteAction();
		ea.execute(ac, new ActionContent(), new MyDB());
	}
}
