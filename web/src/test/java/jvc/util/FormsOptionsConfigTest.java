/*
 * Exercises form, option, config and validation helpers against the database and the webapp's
 * WEB-INF configuration. A static block points AppUtils at WEB-INF before any test runs, and a
 * proxy-built request feeds form parameters to FormUtils. The option tests compare the generated
 * HTML exactly, spacing and quote style included.
 */
package jvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import jvc.module.JObject;
import jvc.util.report.FormUtils;

/**
 * Forms, options and config against MariaDB and the webapp's config: FormUtils, OptionsUtils, ConfigUtils, CheckUtils.
 * The rows they read (form demo_note, data sources fruit and level, config title and maxRows) come
 * from schema.sql.
 */
public class FormsOptionsConfigTest {
	static {
		// The relative path resolves against the working directory, so these tests expect to be
		// started from the web module.
		AppUtils.AppPath = new File("src/main/webapp/WEB-INF").getAbsolutePath();
		AppUtils.reset();
	}

	/**
	 * A dynamic proxy stands in for the request. getParameterValues returns the whole array,
	 * getParameter the first value or null when the name is absent, and getCharacterEncoding
	 * returns UTF-8. Every other method returns null, so one with a primitive return type would
	 * fail if called.
	 */
	private static HttpServletRequest request(Map<String, String[]> params) {
		return (HttpServletRequest) Proxy.newProxyInstance(FormsOptionsConfigTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
					if (m.getName().equals("getParameterValues")) return params.get(a[0]);
					if (m.getName().equals("getParameter")) return params.containsKey(a[0]) ? params.get(a[0])[0] : null;
					return m.getName().equals("getCharacterEncoding") ? "UTF-8" : null;
				});
	}

	@Test
	public void formAddInsertsTheFieldsOfItsFormAndRefusesAnUnknownForm() {
		// Removes any earlier note with this title, so the row read back below is the one this add
		// inserts.
		DBUtils.execute("delete from Demo_Note where title=?", new Object[] { "test note" });
		Map<String, String[]> params = new HashMap<String, String[]>();
		params.put("k.formName", new String[] { "demo_note" });
		params.put("title", new String[] { "test note" });
		// Two values for one field; the assertion expects them stored joined by a comma, as
		// "red,blue".
		params.put("tags", new String[] { "red", "blue" });
		params.put("noteDate", new String[] { "2024-05-06" });
		assertEquals(1, FormUtils.add(request(params)).getInt("code"));
		JObject row = DBUtils.getJObject("select * from Demo_Note where title=?", new String[] { "test note" });
		assertEquals("red,blue", row.getString("tags"));
		assertEquals("2024-05-06", row.getString("noteDate"));

		// The same parameters under an unknown form name must be refused, reported as code 0.
		params.put("k.formName", new String[] { "nosuch" });
		assertEquals(0, FormUtils.add(request(params)).getInt("code"));
	}

	@Test
	public void optionsFromDataSourceSqlTextAndPlainText() {
		String fruit = OptionsUtils.loadFromDataSource("fruit", "A002");
		assertTrue(fruit, fruit.contains("<option value=\"A001\">apple</option>"));
		assertTrue(fruit, fruit.contains("<option value=\"A002\" selected >banana</option>"));
		assertFalse(fruit, fruit.contains("bread"));
		// The two data sources give two markup styles. fruit uses double quotes with "selected "
		// before ">", while level uses single quotes with two spaces after "<option". Each
		// expected string copies its style exactly.
		assertEquals("<option  value='1' >low</option><option  value='2' selected>middle</option>"
				+ "<option  value='3' >high</option>", OptionsUtils.loadFromDataSource("level", "2"));
		assertEquals("", OptionsUtils.loadFromDataSource("nosuch", "1"));
		// In strToOptions "|" separates options and "," separates value from label; an item with
		// no label, "2", uses its value as the label.
		assertEquals("<option  value='1' >A</option><option  value='2' selected>2</option>",
				OptionsUtils.strToOptions("1,A|2", "2"));
	}

	@Test
	public void configReadsSystemConfigTable() {
		assertEquals("jvc demo", ConfigUtils.getString("title"));
		assertEquals(20, ConfigUtils.getInt("maxRows"));
		// A missing key gives null, not an empty string.
		assertNull(ConfigUtils.getString("nosuch"));
	}

	@Test
	public void checkUsesValidatorPropertiesAndRealDates() {
		assertTrue(CheckUtils.check("mobile", "13800138000"));
		assertFalse(CheckUtils.check("mobile", "1380013800x"));
		assertFalse("an unknown rule", CheckUtils.check("nosuch", "1"));
		// February 30 does not exist, so isDate checks the calendar and not only the pattern; it
		// accepts a time without seconds, while isTimestamp needs the seconds.
		assertFalse(CheckUtils.isDate("2019-02-30"));
		assertTrue(CheckUtils.isDate("2019-02-28 10:00"));
		assertFalse(CheckUtils.isTimestamp("2019-02-28 10:00"));
		assertTrue(CheckUtils.isTimestamp("2019-02-28 10:00:00"));
	}
}
