/*
 * Turns one column of a query result into an IN-list string such as ('a','b') and stores it under
 * selectname in both contexts.
 */
package jvc.web.action;

import java.util.Iterator;
import java.util.Map;

import jvc.util.db.MyDB;
import jvc.web.module.JVCResult;

public class GetSelectInAction implements BaseAction {

	public String execute(ActionContent ac,ActionContent rc,  MyDB db) {
		QueryAction query = new QueryAction();  
		String success = ac.getParam("success");
		String name = ac.getParam("name");
		String prechar = ac.getParam("prechar");
		String commonselect = ac.getParam("commonselect");
		String selectname = ac.getParam("selectname");
		String selectno = "";
		// Without selectname, QueryAction first fills rc under name, and name becomes the output
		// key; otherwise an existing result under name is read.
		if(selectname.equals("")){
			query.execute(ac, rc, db);
			selectname = name;
		}
			String column = ac.getParam("column");
			JVCResult result = (JVCResult)rc.getParamObj(name); 
			StringBuffer buffer=new StringBuffer("(");
			if(!commonselect.equals("")){
				buffer.append(commonselect);
				if(result.getResult().size()>0){
					buffer.append(",");
				}
			}
			if(result.getColumn().size()>0){
				if(column.equals("")){
					// The default column is the one at index 1, lowercased.
					column = String.valueOf(result.getColumn().get(1));
					column = column.toLowerCase();
				}
				for(Iterator<Map<String,Object>> it=result.getResult().iterator();it.hasNext();){
					Map<String,Object> m =it.next();
					// prechar wraps each value, so with ' and values 1 and 2 the list is
					// ('1','2'). commonselect goes first, followed by a comma only when rows
					// exist.
					buffer.append(prechar+m.get(column)+prechar);
					if(it.hasNext()){
						buffer.append(",");
					}
				}
			}
			buffer.append(")");
			// An empty () becomes an empty string in ac and selectno in rc.
			ac.setParam(selectname,buffer.toString().equals("()")?"":buffer.toString(),true);
			rc.setParam(selectname,buffer.toString().equals("()")?selectno:buffer.toString());
		return success;
	}

}
