/*
 * Unit checks on helpers used by the actions: CustomPage paging bounds, Json serialising repeated
 * keys, the XML text of ActionContent, Field binding a value by its type to a MyDB statement, and
 * JList/JObject lookups. Only fieldBindsByType needs the webapp config and a database.
 */
package jvc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;

import jvc.util.db.MyDB;
import jvc.util.db.page.CustomPage;
import jvc.web.action.ActionContent;
import jvc.web.module.Field;
import jvc.web.module.Json;

import org.junit.Test;

/** Rules the jobs rest on: page bounds, json accumulation, XML text, binding by field type. */
public class RulesTest {

	@Test
	public void customPageClampsPageAndEnd() {
		CustomPage page = new CustomPage();
		// 10 rows at 3 per page make ceil(10/3)=4 pages. Page 9 is clamped to 4, which starts at
		// (4-1)*3+1=10 and ends at min(12,10)=10.
		page.init(10, 3, 9); // beyond the last page: the last page, rows 10 to 10
		assertEquals(4, page.getCurPage());
		assertEquals(10, page.getStartIndex());
		assertEquals(10, page.getEndIndex());
		page.init(10, 0, 2); // no page size: everything on page 1
		assertEquals(1, page.getStartIndex());
		assertEquals(10, page.getEndIndex());
		assertEquals(1, page.getTotalPageCount());
	}

	@Test
	public void jsonAccumulatesRepeatedKeys() {
		Json json = new Json();
		// A repeated key becomes an array. The quote is escaped, while the Long and the boolean
		// stay unquoted.
		json.add("a", "x\"y");
		json.add("a", Long.valueOf(2));
		json.add("b", true);
		assertEquals("{\"a\":[\"x\\\"y\",2],\"b\":true}", json.toString());
		Json arr = new Json();
		// A null key adds an array element, and toArrString renders the nested Json as it is.
		arr.add(null, "p");
		arr.add(null, json);
		assertEquals("[\"p\"," + json + "]", arr.toArrString());
	}

	@Test
	public void xmlTextKeepsChinese() {
		ActionContent ac = new ActionContent();
		ac.setParam("name", "苹果");
		// The Chinese text must appear as-is in the output, not as entities.
		assertTrue(ac.toString(), ac.toString().contains("苹果"));
	}

	@Test
	public void fieldBindsByType() throws Exception {
		// MyDB needs the config that Web loads.
		new Web(); // loads the webapp config
		MyDB db = new MyDB();
		try {
			db.prepareStatement("select ?+1, ?, ?*2, ?");
			// The int 41 is bound as a number, so ?+1 gives 42.
			new Field("int", "a", "41").setWhere(db, 1);
			// A date that cannot be parsed is bound as SQL null.
			new Field("date", "b", "not a date").setWhere(db, 2);
			new Field("double", "c", "1.25").setWhere(db, 3);
			// The two-argument Field binds its text unchanged, | included.
			new Field("d", "x|y").setWhere(db, 4);
			ResultSet rs = db.executeQuery();
			rs.next();
			assertEquals(42, rs.getInt(1));
			assertNull(rs.getObject(2));
			assertEquals(2.5, rs.getDouble(3), 0);
			assertEquals("x|y", rs.getString(4));
		} finally {
			db.close();
		}
	}

	@Test
	public void jListAndJObjectKeepFieldNames() {
		jvc.module.JList list = new jvc.module.JList();
		jvc.module.JObject row = null;
		for (int i = 1; i <= 3; i++) {
			row = new jvc.module.JObject();
			row.put("Code", "C" + i);
			row.put("Name", "n" + i);
			list.addJObject(row);
		}
		// The expression spells code in lower case, yet it finds the row whose field is Code.
		assertEquals("n2", list.FindValue("Name", "code=='C2'"));
		assertEquals("n3", list.getSelectValue("Name", "Code", "C3"));
		list.setFilter("code!='C1'");
		assertEquals("C1,C2,C3", String.join(",", list.toArray("Code"))); // toArray starts again from the first row
		assertEquals(row.toJson(), row.clone().toJson());
		java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
		map.put("Code", "C9");
		jvc.module.JObject loaded = new jvc.module.JObject();
		// load copies map entries under their own names, so toJson shows Code.
		loaded.load(map);
		assertEquals("C9", loaded.get("Code"));
		assertEquals("{\"Code\":\"C9\"}", loaded.toJson());
	}
}
