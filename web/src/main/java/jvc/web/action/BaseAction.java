package jvc.web.action;

import jvc.util.db.MyDB;

/**
 * 页面 action:in 为输入参数,结果写入 out,返回视图名(@json、@xml、@data、视图 name 等)
 */
public interface BaseAction {
	public String execute(ActionContent in, ActionContent out, MyDB db);
}
