package jvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** W21: commands on this machine; COM, which this machine lacks, gives an empty answer. */
public class ExeUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsCommandsAndReadsTheirOutput() throws Exception {
		assertEquals("hello shell\r\n", ExeUtils.getCmdOut("echo hello shell"));
		assertEquals("b", ExeUtils.getCmdOutLastLine("printf a\\nb\\n"));
		File made = new File(tmp.getRoot(), "made.txt");
		ExeUtils.shell("touch " + made.getPath());
		for (int i = 0; i < 100 && !made.exists(); i++) {
			Thread.sleep(20);
		}
		assertTrue(made.exists());
		assertEquals("", ExeUtils.getCmdOut("no-such-command-i6"));
		assertEquals("", ActiveUtils.call("Excel.Application", "Run", "x"));
	}
}
