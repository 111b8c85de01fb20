/*
 * Sends requests for the goods page and checks each kind of answer: JSON, XML, plain text and a
 * forward to a JSP. It also checks the messages for an unknown command name, an ill-formed command
 * name and a missing page.
 */
package jvc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** A page request runs the page XML's command and answers as the action asks. */
public class PageDispatchTest {
	private static final String PAGE = "/demo/goods.page";

	@Test
	public void answersEachOutputKind() throws Exception {
		// no cmd: the first command, list, answered as JSON
		JSONObject json = new JSONObject(Web.get(PAGE, "callback", "none"));
		assertEquals("1", json.getString("returnvalue"));
		assertTrue(json.getJSONArray("res").length() > 0);
		// listxml answers with an XML document.
		assertTrue(Web.get(PAGE, "cmd", "listxml").startsWith("<?xml"));
		// data answers plain text made from who.
		assertEquals("hello web", Web.get(PAGE, "cmd", "data", "who", "web"));
		Web.get(PAGE, "cmd", "show");
		assertEquals("/demo/goods.jsp", Web.forwarded);
		// options forwards to the shared select XML page.
		Web.get(PAGE, "cmd", "options");
		assertEquals("/jsp/jvc/select_xml.jsp", Web.forwarded);
	}

	@Test
	public void refusesUnknownCommandsAndPages() throws Exception {
		// A well-formed but unknown name gets a message that includes the name.
		assertEquals("不存在Command[nosuch]",
				new JSONObject(Web.get(PAGE, "cmd", "nosuch", "callback", "none")).getString("message"));
		// A name with a hyphen is refused before lookup and gets a fixed message.
		assertEquals("非法Command", new JSONObject(Web.get(PAGE, "cmd", "a-b", "callback", "none")).getString("message"));
		// A missing page answers plain text, not JSON.
		assertEquals("Can't load page:nopage", Web.get("/nopage.page"));
	}
}
