package jvc.web;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Row enrichment (page demo.enrich) on the goods A001, A002 (fruit) and B001 (bakery). */
public class EnrichTest {

	private static JSONArray rows(String cmd) throws Exception {
		return new JSONObject(Web.get("/demo/enrich.page", "cmd", cmd, "callback", "none")).getJSONArray("res");
	}

	/** the field of each row, joined by | */
	private static String column(JSONArray rows, String field) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.length(); i++)
			sb.append(i > 0 ? "|" : "").append(rows.getJSONObject(i).get(field));
		return sb.toString();
	}

	@Test
	public void eachActionAddsItsFieldToTheRows() throws Exception {
		assertEquals("Fruit|Fruit|Bakery", column(rows("customhash"), "typename"));
		assertEquals("Fruit|Fruit|Bakery", column(rows("hash"), "categorylabel"));
		assertEquals("A001,A002|A001,A002|B001", column(rows("hashin"), "samecategory"));
		JSONArray groups = rows("grouphash"); // bakery, fruit
		assertEquals("[{\"code\":\"B001\",\"row\":\"1\"}]", groups.getJSONObject(0).getJSONArray("goods").toString());
		assertEquals(2, groups.getJSONObject(1).getJSONArray("goods").length());
		// GetSelectIn answers as its "success" says (@data: the IN list alone)
		assertEquals("('A001','A002','B001')", Web.get("/demo/enrich.page", "cmd", "selectin"));
		// columns category and categoryId: @categoryId takes its own value, not category's followed by "Id"
		JSONArray rows = rows("prefixcolumns");
		assertEquals("apple|banana|bread", column(rows, "goodsname"));
		assertEquals("apple|banana|bread", column(rows, "goodslabel"));
	}
}
