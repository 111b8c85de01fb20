/*
 * Runs real shell commands through ExeUtils and checks what comes back. Captured output ends lines
 * in CR LF, the last output line can be read alone, an unknown command gives an empty string, and
 * a command started without reading its output has its effect awaited by polling. A script that
 * floods its error stream before printing must still run to its end within the timeout, both when
 * its output is captured and when it is not.
 */
package jvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Commands on this machine; COM, which this machine lacks, gives an empty answer. */
public class ExeUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsCommandsAndReadsTheirOutput() throws Exception {
		assertEquals("hello shell\r\n", ExeUtils.getCmdOut("echo hello shell"));
		assertEquals("b", ExeUtils.getCmdOutLastLine("printf a\\nb\\n"));
		File made = new File(tmp.getRoot(), "made.txt");
		ExeUtils.shell("touch " + made.getPath());
		// The test does not count on shell waiting for the command, so it polls for the file for
		// up to 100 x 20 ms = 2 s.
		for (int i = 0; i < 100 && !made.exists(); i++) {
			Thread.sleep(20);
		}
		assertTrue(made.exists());
		assertEquals("", ExeUtils.getCmdOut("no-such-command-i6"));
		assertEquals("", ActiveUtils.call("Excel.Application", "Run", "x"));
	}

	@Test(timeout = 20000)
	public void aCommandThatWritesMuchToItsErrorStreamRunsToItsEnd() throws Exception {
		File done = new File(tmp.getRoot(), "noisy.done");
		File script = tmp.newFile("noisy.sh");
		Files.write(script.toPath(), ("head -c 200000 /dev/zero >&2\necho done\ntouch " + done.getPath() + "\n").getBytes());
		assertEquals("done\r\n", ExeUtils.getCmdOut("sh " + script.getPath()));
		assertTrue(done.delete());
		ExeUtils.shell("sh " + script.getPath());
		for (int i = 0; i < 100 && !done.exists(); i++) {
			Thread.sleep(20);
		}
		assertTrue(done.exists());
	}
}
