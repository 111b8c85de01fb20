/*
 * Inserts one row for each map in the JVCResult stored in output under the name given by the
 * "name" parameter. Prefixed request parameters supply fixed column values, and each result map
 * adds or overwrites columns. The inserts go through InsertDB, and returnvalue counts those
 * reported as inserted.
 */
package jvc.web.action;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jvc.util.db.InsertDB;
import jvc.util.db.MyDB;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

public class InsertExAction implements  BaseAction {

	public String execute(ActionContent input, ActionContent output,
			MyDB mydb)  {
		
		
		mydb.check();
		
		String result=input.getParam("name");
		String tablename=input.getParam("tablename");
		String prestr=input.getParam("prestr");
		if(prestr.equals("")) prestr="module";
		prestr+=".";
		JVCResult res=(JVCResult)output.getParamObj(result);
		Object[] paramNames = input.getParamNames();
		Map fields=new HashMap();
		for (int i = 0; i < paramNames.length; i++) {
			String paramName=paramNames[i].toString();
		
			if(paramName.startsWith(prestr)){
					String parts[]=paramName.split("[.]");
					// The column is the second dot segment, so module.title gives title.
					Field f=new Field(parts[1],input.getParam(paramNames[i].toString()));
					fields.put(parts[1], f);
			}
		}
		int irow=0;
		for ( Map m:res.getResult()) {
			// The same fields map carries over between rows, so a row's values replace same-named
			// columns; a "row" key, in any case, is skipped.
			for(String key:(Set<String>)m.keySet()){
				if(key.equalsIgnoreCase("row")) continue;
				Field f=new Field(key,m.get(key).toString());
				fields.put(key, f);
			}
			InsertDB insert=new InsertDB(tablename);
			insert.setParamMap(fields);
			boolean inserted=insert.ExcuteInsert(mydb);
			if(inserted)irow++;
		}

		
		output.setParam("returnvalue",irow);
		String message="";
		if(irow>0) {
			message="插入成功！";
		}else{
			message="插入失败:";
		}
		output.setParam("message", message);
		return input.getParam("success");
	}

}
