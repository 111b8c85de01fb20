/*
 * Forwards to the target named by the view parameter, leaving both contexts and the database
 * untouched.
 */
package jvc.web.action;

import jvc.util.db.MyDB;

public class ForwardAction implements BaseAction {

	public ForwardAction(){}
	/**
	 * 业务处理
	 * 前台传递参数：view 转向目标
	 * **/
	public String execute(ActionContent ac,ActionContent rc,  MyDB db) {
		return ac.getParam("view");
	}

	public static void main(String[] args) {
		
	}

}
