/*
 * Checks that the goods page's exec command binds its parameters in order, and that the sum
 * command runs as a query returning one row of totals.
 */
package jvc.web;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** ExecuteAction runs parameterised SQL; ExcuteAction the same, here as a query. */
public class ExecuteTest {
	private static final String PAGE = "/demo/goods.page";

	@Test
	public void bindsParamsInOrder() throws Exception {
		Web.sql("delete from Demo_Goods where code like 'E6%'");
		Web.sql("insert into Demo_Goods(code,name,category,price,qty) values ('E61','e61','e6',1000,1),('E62','e62','e6',1000,2)");
		// Adds 5 to E61's qty: 1+5=6.
		Web.get(PAGE, "cmd", "exec", "add", "5", "code", "E61");
		assertEquals("6", Web.value("select qty from Demo_Goods where code='E61'"));
		// Both E6 rows cost 1000, above minprice 999, and their qty 6+2 comes back as one sums row
		// of 8.
		JSONArray sums = new JSONObject(Web.get(PAGE, "cmd", "sum", "minprice", "999", "callback", "none")).getJSONArray("sums");
		assertEquals(1, sums.length());
		assertEquals("8", sums.getJSONObject(0).getString("qty"));
	}
}
