/*
 * Checks two fixes through the enrich and goods pages. HashIn fields are translated independently,
 * and Update combines key and mkey into a single WHERE clause.
 */
package jvc.web;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** HashIn translates each field on its own; Update's key and mkey share one WHERE. */
public class MendsTest {

	@Test
	public void hashInTranslatesEachFieldOnItsOwn() throws Exception {
		// Rows come back in order A001, A002.
		JSONArray res = new JSONObject(Web.get("/demo/enrich.page", "cmd", "hashinfields", "callback", "none")).getJSONArray("res");
		JSONObject a001 = res.getJSONObject(0), a002 = res.getJSONObject(1);
		assertEquals("first", a001.getString("codelabel"));
		assertEquals("Fruit", a002.getString("categorylabel"));
		assertEquals("", a002.getString("codelabel")); // no entry for A002: not the value of the field before
	}

	@Test
	public void updateJoinsKeyAndMkeyInOneWhere() throws Exception {
		Web.sql("delete from Demo_Goods where code like 'M4%'");
		Web.sql("insert into Demo_Goods(code,name,category) values ('M41','a','m4'),('M42','b','m4'),('M43','c','m4'),('M44','d','x')");
		try {
			// The WHERE is category m4 AND code among M41 and M44, which matches only M41, since
			// M44 is in category x.
			Web.get("/demo/goods.page", "cmd", "update", "key.category", "m4", "mkey.code", "M41", "mkey.code", "M44",
					"module.qty.int", "7", "callback", "none");
			assertEquals("7", Web.value("select qty from Demo_Goods where code='M41'"));
			// M42 and M43 share the category but not an mkey, and M44 shares neither, so all three
			// keep qty 0.
			assertEquals("0,0,0", Web.value("select group_concat(qty order by code) from Demo_Goods where code in ('M42','M43','M44')"));
		} finally {
			// The M4 rows are removed even when an assertion fails.
			Web.sql("delete from Demo_Goods where code like 'M4%'");
		}
	}
}
