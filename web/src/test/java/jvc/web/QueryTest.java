/*
 * Checks the goods page's list, listxml and cached commands against three Q rows inserted before
 * each test. It covers paging, descending order, OR filters, between, dropping names that are not
 * columns, and the cache keyed by filters.
 */
package jvc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** QueryAction with filters, order, paging and cache. */
public class QueryTest {
	private static final String PAGE = "/demo/goods.page";

	@Before
	public void rows() {
		Web.sql("delete from Demo_Goods where code like 'Q%'");
		Web.sql("insert into Demo_Goods(code,name,category) values ('Q1','q1','q'),('Q2','q2','q'),('Q3','q3','q')");
	}

	@Test
	public void filtersOrdersAndPages() throws Exception {
		// The filter is category q, ordered by code descending, two rows per page, page 2. Q3 and
		// Q2 fill page 1, so page 2 holds only Q1. The page data gives RecordsCount 3 and
		// TotalPageCount ceil(3/2)=2.
		String[] params = { "query.category", "q", "res.order", "order by code desc", "res.recordsperpage", "2",
				"res.curpage", "2", "callback", "none" };
		JSONObject json = new JSONObject(Web.get(PAGE, concat(params, "cmd", "list")));
		JSONArray res = json.getJSONArray("res");
		assertEquals(1, res.length());
		assertEquals("Q1", res.getJSONObject(0).getString("code"));
		JSONObject page = json.getJSONObject("res.page");
		assertEquals(3, page.getInt("RecordsCount"));
		assertEquals(2, page.getInt("TotalPageCount"));
		// The same parameters through listxml give the same page, written as attributes.
		String xml = Web.get(PAGE, concat(params, "cmd", "listxml"));
		assertTrue(xml, xml.contains("code=\"Q1\"") && !xml.contains("code=\"Q2\"") && xml.contains("RecordsCount=\"3\""));
	}

	@Test
	public void orFilterBindsEachValue() throws Exception {
		// The numbered suffixes .1 and .2 make two alternatives on code, Q1 and Q3, each bound as
		// its own value. These are combined with category q, giving 2 rows.
		JSONObject json = new JSONObject(Web.get(PAGE, "query.code.leftlike.str.1", "Q1", "query.code.leftlike.str.2", "Q3",
				"query.category", "q", "callback", "none"));
		assertEquals(2, json.getJSONArray("res").length());
	}

	@Test
	public void leavesOutFiltersAndOrdersOtherThanColumnNames() throws Exception {
		// Both upper(code) and the order using field() are dropped, so all 3 Q rows come back.
		JSONArray res = new JSONObject(Web.get(PAGE, "query.category", "q", "query.upper(code)", "Q2",
				"res.order", "order by field(code,'Q2','Q1','Q3')", "callback", "none")).getJSONArray("res");
		assertEquals(3, res.length());
		assertEquals("Q1", res.getJSONObject(0).getString("code")); // the page's order
		// between with one value: that value at both ends
		JSONObject json = new JSONObject(Web.get(PAGE, "query.category", "q", "query.qty.between.int", "0", "callback", "none"));
		assertEquals(3, json.getJSONArray("res").length());
	}

	@Test
	public void cachedQueryKeepsItsRows() throws Exception {
		// The length of the first answer is kept to compare after Q4 is added.
		int before = new JSONObject(Web.get(PAGE, "cmd", "cached", "callback", "none")).getJSONArray("cached").length();
		Web.sql("insert into Demo_Goods(code,name) values ('Q4','q4')");
		// The added Q4 does not show, because the cached rows are returned.
		assertEquals(before, new JSONObject(Web.get(PAGE, "cmd", "cached", "callback", "none")).getJSONArray("cached").length());
		// other filters: not the rows cached for the first ones
		assertEquals(1, new JSONObject(Web.get(PAGE, "cmd", "cached", "query.code", "Q1", "callback", "none")).getJSONArray("cached").length());
	}

	/**
	 * Appends b after a, so the shared params can be reused with either command.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
