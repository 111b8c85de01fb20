/*
 * Runs a scheduled job by executing PageAction with the task's page name and command, in an input
 * content that allows all and does not save the session. The returned view and message are then
 * logged. The static isRunning flag is shared by every CommonTask instance, so a run that starts
 * while another is still under way logs that fact and returns.
 */
package jvc.web.task;

import jvc.util.db.MyDB;
import jvc.util.log.Logger;
import jvc.web.action.ActionContent;
import jvc.web.action.PageAction;

@SuppressWarnings("all")
public class CommonTask extends JVCTask {
	private static Logger logger = Logger.getLogger(CommonTask.class.getName());
	private static boolean isRunning=false;
	public void run(){
			if(isRunning){
				logger.info("上一次任务["+this.getName()+"]执行还未结束");
				return;
			}
			isRunning = true;
			logger.info("执行任务:"+this.getName());
			ActionContent contentIn = new ActionContent();
			ActionContent contentOut = new ActionContent();
			contentIn.setAllowAll(true);
			contentIn.setSaveSession(false);
			contentIn.setParam("jvcpagename", this.getPageName());
			contentIn.setParam("cmd", this.getCommand());
			PageAction action = new PageAction();
			MyDB db = new MyDB(false);
			try {
				action.execute(contentIn,contentOut,db);
				logger.info("任务["+this.getName()+"]执行结果"+contentOut.getParam("returnview"));
				logger.info("任务["+this.getName()+"]返回消息"+contentOut.getParam("message"));
			} finally {
				db.close();
				// Cleared in finally so that a failing action does not block later runs.
				isRunning = false;
			}
		}
	public static void main(String[] args){
		System.out.println("\\a".substring(1));
	}
}
