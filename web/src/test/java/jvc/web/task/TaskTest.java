package jvc.web.task;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import jvc.util.StringUtils;
import jvc.web.Web;

import org.junit.Test;

/** W12: the webapp's start (TaskListener) schedules the tasks of config/task.properties. */
public class TaskTest {

	@Test
	public void commonTaskRunsItsCommandRepeatedly() throws Exception {
		int before = StringUtils.toInt(Web.value("select runs from Demo_Task where name='tick'"));
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (p, m, a) -> null); // the path is set already (Web)
		TaskListener listener = new TaskListener();
		listener.contextInitialized(new ServletContextEvent(context));
		int after = before;
		for (int i = 0; i < 30 && after - before < 2; i++) { // tick: every 5 s from the start
			Thread.sleep(500);
			after = StringUtils.toInt(Web.value("select runs from Demo_Task where name='tick'"));
		}
		listener.contextDestroyed(new ServletContextEvent(context));
		assertTrue(before + " -> " + after, after - before >= 2);
	}
}
