/*
 * Serves a small CSV from a local HttpServer and downloads it through NetHttpsUtils. The saved
 * file must take its name from the Content-Disposition header, percent-decoded, and hold exactly
 * the served bytes. A second path declares twice the length it sends, and that download must throw
 * and leave no file behind.
 */
package jvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The download: a local HTTP server names the file in Content-Disposition. */
public class NetHttpsUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void downloadsTheNamedFile() throws Exception {
		byte[] body = "code,name,qty\nA001,apple,10\nA002,banana,20\n".getBytes("UTF-8");
		// Port 0 lets the system choose a free port; getAddress().getPort() reads it back to build
		// the URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/download", ex -> {
			ex.getResponseHeaders().set("Content-Disposition", "attachment;filename=%E5%BA%93%E5%AD%98.csv");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.createContext("/cut", ex -> {
			ex.getResponseHeaders().set("Content-Disposition", "attachment;filename=cut.csv");
			// The declared length is double the body, so the client reaches end of stream after
			// only half of what it was promised.
			ex.sendResponseHeaders(200, body.length * 2);
			ex.getResponseBody().write(body);
			ex.close(); // the connection drops halfway through the body
		});
		server.start();
		try {
			String name = NetHttpsUtils.downFileByHttps("http://127.0.0.1:" + server.getAddress().getPort() + "/download?id=7", tmp.getRoot().getPath());
			assertEquals("库存.csv", name);
			assertEquals(new String(body, "UTF-8"), new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8"));
			try {
				NetHttpsUtils.downFileByHttps("http://127.0.0.1:" + server.getAddress().getPort() + "/cut", tmp.getRoot().getPath());
				fail("half a body is no download");
			} catch (Exception e) {
				// The partial download must not remain under the announced file name.
				assertFalse(new File(tmp.getRoot(), "cut.csv").exists());
			}
		} finally {
			// Stopping in finally releases the port even when an assertion fails.
			server.stop(0);
		}
	}
}
