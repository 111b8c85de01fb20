package jvc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** InsertAction, refusing an existing key; groups and autoid. */
public class InsertTest {
	private static final String PAGE = "/demo/goods.page";

	@Before
	public void clean() {
		Web.sql("delete from Demo_Goods where code like 'I%'");
	}

	@Test
	public void insertsThenRefusesTheSameKey() throws Exception {
		// The .double suffix types the price field, and it is stored as 1.5.
		JSONObject json = new JSONObject(Web.get(PAGE, "cmd", "add", "key.code", "I1", "module.name", "ink",
				"module.price.double", "1.5", "callback", "none"));
		assertEquals("1", json.getString("returnvalue"));
		assertEquals("1.5", Web.value("select price from Demo_Goods where code='I1'"));
		json = new JSONObject(Web.get(PAGE, "cmd", "add", "key.code", "I1", "module.name", "other", "callback", "none"));
		// The second add keeps name ink, so the existing row is not overwritten.
		assertEquals("2", json.getString("returnvalue"));
		assertEquals("ink", Web.value("select name from Demo_Goods where code='I1'"));
	}

	@Test
	public void insertsGroupsAndAutoIds() throws Exception {
		// Repeated group fields pair up by position (I2 with i2, I3 with i3), and module.category
		// ig goes on both rows.
		Web.get(PAGE, "cmd", "addgroup", "group.code", "I2", "group.code", "I3", "group.name", "i2", "group.name", "i3",
				"module.category", "ig");
		assertEquals("2", Web.value("select count(*) from Demo_Goods where category='ig'"));
		Web.get(PAGE, "cmd", "log", "module.note", "insert-test-a");
		Web.get(PAGE, "cmd", "log", "module.note", "insert-test-b");
		// max(id) picks the newest entry for each note, since Demo_Log is never cleaned here.
		int a = Integer.parseInt(Web.value("select max(id) from Demo_Log where note='insert-test-a'"));
		int b = Integer.parseInt(Web.value("select max(id) from Demo_Log where note='insert-test-b'"));
		assertTrue(b > a);
	}

	@Test
	public void aFailedRowFailsTheInsertAndOddNamesAreLeftOut() throws Exception {
		Web.sql("insert into Demo_Goods(code,name) values ('I5','i5')");
		// I5 exists already, so the first group row fails.
		JSONObject json = new JSONObject(Web.get(PAGE, "cmd", "addgroup", "group.code", "I5", "group.code", "I6",
				"group.name", "a", "group.name", "b", "callback", "none"));
		assertEquals("-1", json.getString("returnvalue")); // I5 exists: not a success because I6 went in
		// The non-column name upper(name) is dropped and the insert still succeeds.
		json = new JSONObject(Web.get(PAGE, "cmd", "add", "key.code", "I7", "module.name", "ink", "module.upper(name)", "INK",
				"callback", "none"));
		assertEquals("1", json.getString("returnvalue"));
	}
}
