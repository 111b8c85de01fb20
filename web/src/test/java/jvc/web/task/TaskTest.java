/*
 * Tests task scheduling against the Demo_Task row named tick, counting its runs column before and
 * after each run. The first test starts TaskListener as the container would and waits for repeated
 * runs. The others call run on CommonTask and DayTask directly: once to check that a failed run
 * does not block the next, and once to check a day-31 DayTask against today's date.
 */
package jvc.web.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import jvc.util.StringUtils;
import jvc.web.Web;

import org.junit.Test;

/** The webapp's start (TaskListener) schedules the tasks of config/task.properties. */
public class TaskTest {

	private static int runs() {
		// Each call opens and closes a database connection through Web.value. The first call also
		// loads Web, whose static initializer sets AppUtils.AppPath.
		return StringUtils.toInt(Web.value("select runs from Demo_Task where name='tick'"));
	}

	/** a task running the command of demo.task */
	private static JVCTask task(JVCTask task, String command, Properties p) {
		task.setName("t");
		task.setPageName("demo.task");
		task.setCommand(command);
		task.setProperties(p);
		return task;
	}

	@Test
	public void commonTaskRunsItsCommandRepeatedly() throws Exception {
		int before = runs();
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (p, m, a) -> null); // the path is set already (Web)
		TaskListener listener = new TaskListener();
		listener.contextInitialized(new ServletContextEvent(context));
		int after = before;
		// Polls every 500 ms, for about 15 s at most, until two more runs are counted.
		for (int i = 0; i < 30 && after - before < 2; i++) { // tick: every 5 s from the start
			Thread.sleep(500);
			after = runs();
		}
		// Shuts the listener down before asserting, so a short count still stops it.
		listener.contextDestroyed(new ServletContextEvent(context));
		assertTrue(before + " -> " + after, after - before >= 2);
	}

	@Test
	public void aRunThatFailsLeavesTheNextRunFree() throws Exception {
		// The same instance runs first without a command, then with tick, to show the failure
		// leaves it usable.
		for (JVCTask t : new JVCTask[] { new CommonTask(), new DayTask() }) {
			int before = runs();
			try {
				task(t, null, new Properties()).run(); // no command: the page action throws
			} catch (RuntimeException e) {
			}
			task(t, "tick", new Properties()).run();
			assertTrue(t.getClass().getName(), runs() > before);
		}
	}

	@Test
	public void dayTaskForDay31RunsOnlyOnThe31st() throws Exception {
		boolean the31st = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 31;
		Properties p = new Properties();
		p.setProperty("day", "31");
		int before = runs();
		task(new DayTask(), "tick", p).run();
		// On the 31st one more run is expected; on any other day the count stays the same.
		assertEquals(the31st ? before + 1 : before, runs());
	}
}
