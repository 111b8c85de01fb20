/*
 * Tests the request checks in JVCControl by switching the session.timeout and check.action
 * properties around requests for the demo action page, and puts each property back in finally. It
 * also checks that a check action which throws leaves the pool size as it was, and that
 * SessionMap.put makes the request create a session, using proxy fakes for the servlet types.
 */
package jvc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jvc.util.AppUtils;
import jvc.web.action.SessionMap;
import jvc.web.module.User;

import org.json.JSONObject;
import org.junit.Test;

/** The session.timeout check and the check.action gate in JVCControl. */
public class SessionTest {

	@Test
	public void withoutTheSessionAttributeTheTimeoutView() throws Exception {
		// With session.timeout on, a request without the session attribute gets the page's timeout
		// view.
		AppUtils.Psys.setProperty("session.timeout", "true");
		try {
			Web.get("/demo/action.page", "cmd", "forward");
			assertEquals("/demo/timeout.html", Web.forwarded); // the page's timeoutpage
			Web.sessionAttrs.put("User", new User("u1", "g1", "k1")); // session.timeout.name=User
			Web.get("/demo/action.page", "cmd", "forward");
			assertEquals("/demo/goods.jsp", Web.forwarded);
		} finally {
			// This is set back to false, not to its earlier value, and the User attribute is
			// removed so later requests are not logged in.
			AppUtils.Psys.setProperty("session.timeout", "false");
			Web.sessionAttrs.remove("User");
		}
	}

	@Test
	public void checkActionAnswerZeroSendsToLogin() throws Exception {
		// ForwardAction answers the request's "view": "0" refuses
		AppUtils.Psys.setProperty("check.action", "jvc.web.action.ForwardAction");
		try {
			// A normal request is refused with a script that sends the top window to the login
			// page.
			String body = Web.get("/demo/action.page", "cmd", "demo", "view", "0", "who", "x");
			assertTrue(body, body.contains("window.top.location='/login.jsp'"));
			// For an Ajax request, the refusal is JSON without the command's greeting.
			JSONObject ajax = new JSONObject(Web.get("/demo/action.page", "cmd", "demo", "view", "0", "jvc.encoding", "UTF-8", "callback", "none"));
			assertEquals("", ajax.optString("greeting")); // answered without running the command
			// View 1 lets the command run.
			String passed = Web.get("/demo/action.page", "cmd", "demo", "view", "1", "who", "x", "callback", "none");
			assertEquals("hi x", new JSONObject(passed).getString("greeting"));
		} finally {
			AppUtils.Psys.remove("check.action");
		}
	}

	/** a check action that reads the database, then fails */
	public static class FailingCheck implements jvc.web.action.BaseAction {
		/**
		 * The check uses the database before throwing, so a connection is open when the request
		 * fails.
		 */
		public String execute(jvc.web.action.ActionContent in, jvc.web.action.ActionContent out, jvc.util.db.MyDB db) {
			db.getString("select 1", null);
			throw new IllegalStateException("check failed");
		}
	}

	@Test
	public void failingCheckActionClosesItsConnection() throws Exception {
		AppUtils.Psys.setProperty("check.action", FailingCheck.class.getName());
		// The pool size before the request is what it must return to.
		int open = jvc.util.db.MyDB.poolMap.size();
		try {
			Web.get("/demo/action.page", "cmd", "demo", "callback", "none");
			// Reached only if the check's exception does not come out of Web.get.
			org.junit.Assert.fail();
		} catch (IllegalStateException e) {
			assertEquals(open, jvc.util.db.MyDB.poolMap.size());
		} finally {
			AppUtils.Psys.remove("check.action");
		}
	}

	@Test
	public void sessionMapPutStartsTheSession() {
		Map<String, Object> attrs = new HashMap<String, Object>();
		// The fake session stores setAttribute calls in attrs and answers every other method by
		// looking up its first argument.
		HttpSession session = Web.fake(HttpSession.class,
				(p, m, a) -> m.getName().equals("setAttribute") ? attrs.put((String) a[0], a[1]) : attrs.get(a[0]));
		// getSession(false) answers null until a session is made
		HttpServletRequest request = Web.fake(HttpServletRequest.class, (p, m, a) -> a == null || (Boolean) a[0] ? session : null);
		// The put must go through getSession with creation for the attribute to land in attrs.
		new SessionMap(request).put("User", "u1");
		assertEquals("u1", attrs.get("User"));
	}
}
