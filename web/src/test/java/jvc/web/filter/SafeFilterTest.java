package jvc.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jvc.web.Web;

import org.junit.Test;

import stubs.sms.SmsServer;

/** SafeFilter before JVCControl (as web.xml maps it on /*). */
public class SafeFilterTest {

	private static String get(String uri, String... nameValues) throws Exception {
		return Web.filtered(Web.request(uri, null, null, nameValues));
	}

	@Test
	public void scriptParameterIsRefused() throws Exception {
		assertEquals("not safe param", get("/demo/goods.page", "query.name", "<SCRIPT>alert(1)</script>", "callback", "none"));
		assertTrue(get("/demo/goods.page", "query.name", "apple", "callback", "none").contains("\"A001\""));
	}

	@Test
	public void sqlWordsRepeatedHitsAndAlerts() throws Exception {
		// more than two SQL fragments in one value are refused, two pass
		assertEquals("not safe param", get("/demo/goods.page", "q", "1 union select * from x"));
		assertTrue(get("/demo/goods.page", "q", "select a and b", "callback", "none").startsWith("{"));
		// a watched page opened again within 800 ms is answered with nothing
		assertTrue(get("/netbar/memberdetail.jsp").length() > 0);
		assertEquals("", get("/netbar/memberdetail.jsp"));
		// a request from an alert ip is reported to SafeFilter.AlertUrl
		SmsServer alerts = new SmsServer();
		String url = SafeFilter.AlertUrl;
		try {
			SafeFilter.AlertUrl = "http://127.0.0.1:" + alerts.start(0) + "/alert?text=";
			SafeFilter.IpMap.put("127.0.0.1", 0L);
			get("/demo/goods.page", "callback", "none");
			assertTrue(alerts.alerts.toString(), alerts.alerts.get(0).contains("uri:/demo/goods.page"));
		} finally {
			SafeFilter.IpMap.remove("127.0.0.1");
			SafeFilter.AlertUrl = url;
			alerts.stop();
		}
	}
}
