/*
 * Stands in for the SMS server behind DemoAction.sendSMSRemote (setting DemoAction.SmsUrl), which
 * cannot be had here, and takes the alerts SafeFilter sends (setting SafeFilter.AlertUrl): a small
 * replacement for runs and tests on this machine (JDK only).
 *
 * GET /back/ThirdPartSMS.jsp?t=&dodoId=&phone=&content=(GBK-encoded)&hash= answers "1" and keeps
 * "phone:content" when hash is md5("dodoId=..&phone=..&t=..&publicKey=" + PUBLIC_KEY) in lower
 * case, else "0". GET /alert?text=(UTF-8-encoded) answers "ok" and keeps the text.
 *
 * Run: java -cp web/target/classes stubs.sms.SmsServer 9302
 * In-process: SmsServer s = new SmsServer(); int port = s.start(0); ... s.messages ... s.stop();
 */
package stubs.sms;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SmsServer {
	/** the key DemoAction signs with */
	public static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";
	/** accepted messages, "phone:content" */
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	/** alert texts received */
	public final List<String> alerts = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	/** starts on 127.0.0.1 (port 0: any free port) and answers the port */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/back/ThirdPartSMS.jsp", ex -> {
			Map<String, String> q = query(ex, "GBK");
			String sign = "dodoId=" + q.get("dodoId") + "&phone=" + q.get("phone") + "&t=" + q.get("t");
			boolean ok = md5(sign + "&publicKey=" + PUBLIC_KEY).equals(q.get("hash"));
			if (ok) messages.add(q.get("phone") + ":" + q.get("content"));
			answer(ex, ok ? "1" : "0");
		});
		server.createContext("/alert", ex -> {
			alerts.add(String.valueOf(query(ex, "UTF-8").get("text")));
			answer(ex, "ok");
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange ex, String charset) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw == null) return map;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), charset));
		}
		return map;
	}

	private static void answer(HttpExchange ex, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		SmsServer s = new SmsServer();
		int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 9302);
		System.out.println("SMS stand-in on 127.0.0.1:" + port);
		int seen = 0, seenAlerts = 0;
		while (true) {
			Thread.sleep(500);
			for (; seen < s.messages.size(); seen++) System.out.println("sms " + s.messages.get(seen));
			for (; seenAlerts < s.alerts.size(); seenAlerts++) System.out.println("alert " + s.alerts.get(seenAlerts));
		}
	}
}
