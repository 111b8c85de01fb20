package jvc.web.task;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;
import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;

/**
 * 应用启动时(web.xml 的 listener):先按 JVCControl 的办法设好应用路径,使 SafeFilter 等读到本应用的配置;
 * 再按 config/task.properties 定时执行任务:tasks=名称,... ,名称.class(JVCTask 子类,如 CommonTask、DayTask)、
 * 名称.page、名称.command、名称.interval(秒);名称.xxx 去掉前缀后作为任务的 properties(DayTask 读 hour、day)。
 */
public class TaskListener implements ServletContextListener {
	private Timer timer;

	public void contextInitialized(ServletContextEvent event) {
		// 类不在 WEB-INF/classes 下时(如 jetty:run),按类位置推出的路径下没有配置
		if (AppUtils.AppPath == null || !new File(AppUtils.AppPath + "/config/sys.properties").exists()) {
			AppUtils.AppPath = event.getServletContext().getRealPath("WEB-INF").replaceAll("\\\\", "/");
			AppUtils.reset();
		}
		File file = new File(AppUtils.AppPath + "/config/task.properties");
		if (!file.exists())
			return;
		Properties config = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			config.load(in);
		} catch (Exception e) {
			LogUtils.error(e);
			return;
		}
		timer = new Timer("jvc-task", true);
		for (String name : config.getProperty("tasks", "").split(",")) {
			name = name.trim();
			if (name.equals(""))
				continue;
			JVCTask task = TaskFactory.getInstance(config.getProperty(name + ".class"));
			if (task == null) {
				LogUtils.error("task " + name + ": no class " + config.getProperty(name + ".class"));
				continue;
			}
			Properties p = new Properties();
			for (String key : config.stringPropertyNames())
				if (key.startsWith(name + "."))
					p.setProperty(key.substring(name.length() + 1), config.getProperty(key));
			task.setName(name);
			task.setPageName(p.getProperty("page"));
			task.setCommand(p.getProperty("command"));
			task.setInterval(StringUtils.toInt(p.getProperty("interval"), 60));
			task.setProperties(p);
			timer.schedule(task, 0, task.getInterval() * 1000L);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		if (timer != null)
			timer.cancel();
	}
}
