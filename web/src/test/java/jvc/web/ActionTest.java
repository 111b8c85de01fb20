/*
 * Sends requests for the demo action page through the Web helper. It checks that the forward
 * command records its forwarded path and that the demo command answers JSON built from the who
 * parameter. It then points DemoAction.SmsUrl at a local SmsServer and checks the one message that
 * server received.
 */
package jvc.web;

import static org.junit.Assert.assertEquals;

import jvc.util.AppUtils;
import jvc.web.action.DemoAction;

import org.json.JSONObject;
import org.junit.Test;

import stubs.sms.SmsServer;

/** Output, Forward and Demo actions (page demo.action), and DemoAction.sendSMSRemote to the SMS stand-in. */
public class ActionTest {

	@Test
	public void outputForwardAndDemoSms() throws Exception {
		Web.get("/demo/action.page", "cmd", "forward");
		assertEquals("/demo/goods.jsp", Web.forwarded);
		JSONObject json = new JSONObject(Web.get("/demo/action.page", "cmd", "demo", "who", "bob", "callback", "none"));
		assertEquals("hi bob", json.getString("greeting"));
		assertEquals("@json", json.getString("returnview"));

		SmsServer sms = new SmsServer();
		String url = AppUtils.getString("DemoAction.SmsUrl");
		try {
			AppUtils.Psys.setProperty("DemoAction.SmsUrl", "http://127.0.0.1:" + sms.start(0) + "/back/ThirdPartSMS.jsp");
			DemoAction.sendSMSRemote(10000, "13800000000", "验证码 1234");
			assertEquals("[13800000000:验证码 1234]", sms.messages.toString()); // signed as the server checks
		} finally {
			// The old URL is put back and the server stopped even on failure, so later tests see
			// the configured value.
			AppUtils.Psys.setProperty("DemoAction.SmsUrl", url);
			sms.stop();
		}
	}
}
