/*
 * Inserts one record into a form's table from request values, using the Jvc_Form row and the
 * Jvc_FormField rows of the form named by parameter k.formName. It returns a JObject with code 0
 * and a message on failure, or code 1 on success.
 */
package jvc.util.report;

import javax.servlet.http.HttpServletRequest;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.DBUtils;
import jvc.util.RequestUtils;
import jvc.util.StringUtils;
import jvc.util.db.Insert;

public class FormUtils {

	/**
	 * 新增数据信息
	 */
	public static JObject add(HttpServletRequest request){
		// The result starts as a failure, and only a successful execute changes code to 1.
		JObject result=new JObject();
		result.put("code", 0);
		result.put("message", "新增失败");

		String formName=RequestUtils.getString(request, "k.formName");
		JObject form=DBUtils.getJObject("select *  from Jvc_Form where formName=?", new String[]{formName});
		if(form==null){
			 result.put("message", "formName:"+formName+" is null ");
			 return result;
		}
		JList list=DBUtils.getJList("select * from Jvc_FormField where formName =? ", new String[]{formName});
		Insert insert=new Insert(form.getString("formTableName"));
		while(list.next()){
			// Label components have no column, so they are skipped.
			if("label".equals(list.getString("component"))){
				continue;
			}
			String val=RequestUtils.getUTF(request, list.getString("fieldName"));
			// minput fields are read with getAString instead of getUTF, and date fields go through
			// StringUtils.toDate before being set.
			if("minput".equals(list.getString("component"))){
				val=RequestUtils.getAString(request, list.getString("fieldName"));
			}
			if("date".equals(list.getString("component"))){
				insert.setValue(list.getString("fieldName"), StringUtils.toDate(val));
			}else{
			 insert.setValue(list.getString("fieldName"), val);
			}
		}
		if(insert.execute()){
			result.put("code", 1);
			result.put("message", "新增成功");
		}

		return result;
	}

	public static void main(String args[]){
		System.out.println(-1);
	}
}
