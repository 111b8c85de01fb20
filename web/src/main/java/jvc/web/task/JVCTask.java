/*
 * Abstract TimerTask base that holds a scheduled job's settings. The page name and command are
 * what the subclasses pass to PageAction. It also carries a Properties set for extra settings such
 * as DayTask's hour and day, the name used in log lines, and an interval value.
 */
package jvc.web.task;

import java.util.Properties;
import java.util.TimerTask;

@SuppressWarnings("all")
public abstract class JVCTask extends TimerTask{
	private String Command;
	private int Interval;
	private String PageName;
	private Properties properties;
	private String Name;
	public abstract void run();
	public String getCommand() {
		return Command;
	}
	public void setCommand(String command) {
		Command = command;
	}
	public int getInterval() {
		return Interval;
	}
	public void setInterval(int interval) {
		Interval = interval;
	}
	public String getPageName() {
		return PageName;
	}
	public void setPageName(String pageName) {
		PageName = pageName;
	}
	public Properties getProperties() {
		return properties;
	}
	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
