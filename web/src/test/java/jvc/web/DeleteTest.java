/*
 * Inserts two X goods and deletes through the goods page's del command, checking by SQL that only
 * the keyed row goes. It also checks that a del with no key answers returnvalue -1 and changes the
 * row count not at all, and that a key which is not a plain column name deletes nothing.
 */
package jvc.web;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** DelAction deletes by key and refuses a delete without one. */
public class DeleteTest {
	private static final String PAGE = "/demo/goods.page";

	@Test
	public void deletesByKeyOnly() throws Exception {
		Web.sql("delete from Demo_Goods where code like 'X%'");
		Web.sql("insert into Demo_Goods(code,name) values ('X1','x1'),('X2','x2')");
		// key.code names the column and value of the delete.
		Web.get(PAGE, "cmd", "del", "key.code", "X1");
		assertEquals("X2", Web.value("select group_concat(code) from Demo_Goods where code like 'X%'"));
		String count = Web.value("select count(*) from Demo_Goods");
		// The count taken just before lets the test prove that nothing at all was deleted.
		JSONObject json = new JSONObject(Web.get(PAGE, "cmd", "del", "callback", "none"));
		assertEquals("-1", json.getString("returnvalue"));
		assertEquals(count, Web.value("select count(*) from Demo_Goods"));
		Web.get(PAGE, "cmd", "del", "key.upper(code)", "X2"); // not a column name: refused
		assertEquals("X2", Web.value("select group_concat(code) from Demo_Goods where code like 'X%'"));
	}
}
