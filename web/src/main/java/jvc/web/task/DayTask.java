/*
 * Runs the task's page command as CommonTask does, but at most once per successful day. doDay
 * holds the day of the year of the last run that returned "ok", and until then each timer tick may
 * retry. The optional "day" (1 to 31) and "hour" (0 to 23) properties limit runs to that day of
 * the month and that hour. Missing or out-of-range values remove the limit.
 */
package jvc.web.task;

import java.util.Calendar;

import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.util.log.Logger;
import jvc.web.action.ActionContent;
import jvc.web.action.PageAction;

@SuppressWarnings("all")
public class DayTask extends JVCTask {
	private static Logger logger = Logger.getLogger(DayTask.class.getName());
	private static boolean isRunning=false;
	private int doDay;
	private int hour;
	private int day;
	public void run(){
			if(isRunning){
				logger.info("上一次任务["+this.getName()+"]执行还未结束");
				return;
			}
			Calendar cal = Calendar.getInstance();
			// doDay starts at 0 and DAY_OF_YEAR is never 0, so the first check never blocks.
			if(doDay==cal.get(Calendar.DAY_OF_YEAR)) return;
			// Hour and day are read on every tick, with -1 as the fallback passed to toInt. The
			// properties must have been set before the task runs.
			hour = StringUtils.toInt(this.getProperties().getProperty("hour"),-1);
			day = StringUtils.toInt(this.getProperties().getProperty("day"),-1);
			if(day>0&&day<=31&&cal.get(Calendar.DAY_OF_MONTH)!=day) return;
			// With day=15 and hour=3, only ticks on the 15th between 03:00 and 03:59 go on. A tick
			// on the 14th or at 04:10 returns here.
			if(hour>=0&&hour<24&&cal.get(Calendar.HOUR_OF_DAY)!=hour) return;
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
				// doDay is set only when returnview is "ok". Any other result leaves it unchanged,
				// so a later tick in the same window runs again.
				if(contentOut.getParam("returnview").equals("ok"))
					doDay=cal.get(Calendar.DAY_OF_YEAR);
				logger.info("任务["+this.getName()+"]执行结果"+contentOut.getParam("returnview"));
				logger.info("任务["+this.getName()+"]返回消息"+contentOut.getParam("message"));
			} finally {
				db.close();
				isRunning = false;
			}
		}
	public static void main(String[] args){
		System.out.println("\\a".substring(1));
	}
}
