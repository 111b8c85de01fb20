package jvc.web;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import jvc.util.log.LogManager;

import org.junit.Test;

/** A request's log lines go to standard output, filtered by jvclogger.priority (INFO). */
public class LoggingTest {

	@Test
	public void writesInfoLinesButNotDebug() throws Exception {
		Web.sql("delete from Demo_Goods where code='L1'");
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		Field logger = LogManager.class.getDeclaredField("logger");
		logger.setAccessible(true);
		try {
			System.setOut(new PrintStream(captured, true, "UTF-8"));
			logger.set(null, null); // the next log call makes a logger writing to the captured stream
			Web.get("/demo/goods.page", "cmd", "add", "key.code", "L1", "module.name", "log");
		} finally {
			System.setOut(out);
			logger.set(null, null);
		}
		String log = captured.toString("UTF-8");
		assertTrue(log, log.matches("(?s).*\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\] \\[INFO\\] sql=insert into Demo_Goods.*"));
		assertFalse(log, log.contains("[page]:demo.goods"));
	}
}
