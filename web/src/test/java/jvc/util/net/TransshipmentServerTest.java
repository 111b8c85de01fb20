package jvc.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import jvc.util.AppUtils;
import jvc.util.JSocket;
import jvc.util.compress.UnZipUtils;

/** The relay on jvc.TransshipmentServer.port, with JSocket and SocketUtils as clients. */
public class TransshipmentServerTest {
	static {
		AppUtils.AppPath = new File("src/main/webapp/WEB-INF").getAbsolutePath();
		AppUtils.reset();
	}

	@Test
	public void relaysBetweenTwoClientsBothWays() throws Exception {
		TransshipmentServer server = new TransshipmentServer();
		int port = AppUtils.getPropertyInt("jvc.TransshipmentServer.port");
		try {
			JSocket alice = new JSocket("127.0.0.1", port);
			alice.connect();
			assertTrue(alice.send("alice\r\n").startsWith("input your command:"));
			// frank relays raw data to erin, who is not on line
			JSocket frank = new JSocket("127.0.0.1", port);
			frank.connect();
			frank.sendstr("frank erin\r\n");
			Thread.sleep(300);
			alice.sendstr("to frank ping\r\n");
			assertEquals("from alice ping", new String(frank.receive()).trim());
			alice.receive();
			// frank's raw data now goes back to alice
			frank.sendstr("pong");
			assertEquals("pong", new String(alice.receive()));
			assertTrue(alice.send("to nobody hi\r\n").startsWith("nobodyNot on line"));
			alice.close();
			frank.close();
		} finally {
			server.stop();
		}
	}

	@Test
	public void clientsThatLeaveAreClosedAndOffLine() throws Exception {
		TransshipmentServer server = new TransshipmentServer();
		int port = AppUtils.getPropertyInt("jvc.TransshipmentServer.port");
		try {
			assertNull(new TransshipmentServer().serverThread); // the port is taken: no second server
			// carol leaves at the command prompt, dave while relaying: each is closed
			for (String login : new String[] { "carol\r\n", "dave carol\r\n" }) {
				try (Socket s = new Socket("127.0.0.1", port)) {
					s.setSoTimeout(3000);
					s.getOutputStream().write(login.getBytes());
					s.shutdownOutput();
					while (s.getInputStream().read() != -1) {
					}
				}
			}
			JSocket alice = new JSocket("127.0.0.1", port);
			alice.connect();
			alice.send("alice\r\n");
			assertTrue(alice.send("to carol hi\r\n").startsWith("carolNot on line"));
			alice.close();
		} finally {
			server.stop();
		}
	}

	@Test
	public void sendZipSendsAndReadsZippedText() throws Exception {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = ss.accept()) {
					UnZipUtils in = new UnZipUtils(s.getInputStream());
					String got = new String(in.getResourceByte(in.fileList.iterator().next()));
					SocketUtils.sendzip("echo " + got, s.getOutputStream());
					// the reader stops after the entry: read the rest of the zip before closing,
					// or the close resets the line while the client still writes it
					while (s.getInputStream().read() != -1) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			assertEquals("echo 你好 zip", SocketUtils.SendZip("127.0.0.1", ss.getLocalPort(), "你好 zip"));
		}
	}
}
