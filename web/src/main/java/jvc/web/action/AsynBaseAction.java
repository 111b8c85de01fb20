/*
 * Runs an action in the background. The constructor copies the caller's parameters, input and
 * action list, takes the current page's database name, and starts the thread at once. run executes
 * the action on its own connection and always closes it.
 */
package jvc.web.action;

import jvc.util.LogUtils;
import jvc.util.db.MyDB;

/**
 * 异步执行 action(参数 asyn=true 时):复制当前参数,在新线程中用自己的 MyDB 执行 actionClass。
 * 调用者立即返回,所以结果写入一个不再输出的 ActionContent。
 */
public class AsynBaseAction implements Runnable {
	private ActionContent in = new ActionContent();
	private String actionClass;
	private String dbName;

	public AsynBaseAction(ActionContent in, ActionContent out, String actionClass) {
		Object[] names = in.getParamNames();
		for (int i = 0; i < names.length; i++) {
			String name = names[i].toString();
			this.in.setParamArray(name, in.getParamArray(name), false);
		}
		// The copied parameters are reset so that they no longer request asynchronous execution.
		this.in.setParam("asyn", "false");
		this.in.setActionInput(in.getActionInput());
		this.in.ActionList = in.ActionList;
		this.actionClass = actionClass;
		if (in.getCurPage() != null)
			dbName = in.getCurPage().getDBName();
		new Thread(this).start();
	}

	public void run() {
		MyDB db = new MyDB(false);
		db.setDatabaseName(dbName);
		try {
			ActionFactory.getInstance(actionClass, false).execute(in, new ActionContent(), db);
		} catch (Exception e) {
			LogUtils.error("asyn action " + actionClass, e);
		} finally {
			db.close();
		}
	}
}
