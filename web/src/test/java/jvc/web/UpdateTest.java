/*
 * Checks the goods page's update, save and batch commands on rows U1 and U2, recreated before each
 * test. It covers single updates, upserts, batches paired by position with rollback, lists of keys
 * in one value, and refusal of key names that are not columns.
 */
package jvc.web;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** UpdateAction, ExUpdateAction (upsert) and UpdateBatchAction. */
public class UpdateTest {
	private static final String PAGE = "/demo/goods.page";

	@Before
	public void rows() {
		Web.sql("delete from Demo_Goods where code like 'U%'");
		Web.sql("insert into Demo_Goods(code,name,qty) values ('U1','u1',1),('U2','u2',2)");
	}

	@Test
	public void updatesUpsertsAndBatches() throws Exception {
		// price is bound as a double and reads back as 9.5.
		Web.get(PAGE, "cmd", "update", "key.code", "U1", "module.price.double", "9.5");
		assertEquals("9.5", Web.value("select price from Demo_Goods where code='U1'"));
		// save updates U2, which exists, and inserts U3, which does not, with its name and qty.
		Web.get(PAGE, "cmd", "save", "key.code", "U2", "module.qty.int", "20");
		Web.get(PAGE, "cmd", "save", "key.code", "U3", "module.name", "u3", "module.qty.int", "30");
		assertEquals("20", Web.value("select qty from Demo_Goods where code='U2'"));
		assertEquals("30", Web.value("select qty from Demo_Goods where code='U3'"));
		// Keys and values pair up by position: U1 gets 11 and U2 gets 22.
		Web.get(PAGE, "cmd", "batch", "key.code", "U1", "key.code", "U2", "module.qty.int", "11", "module.qty.int", "22");
		assertEquals("11,22", Web.value("select group_concat(qty order by code) from Demo_Goods where code in ('U1','U2')"));
		// a row without its name throws: the batch rolls back
		Web.get(PAGE, "cmd", "batch", "key.code", "U1", "key.code", "U2", "module.qty.int", "33", "module.qty.int", "44",
				"module.name", "x");
		// U1 stays at 11 rather than 33, so the first row's change was undone too.
		assertEquals("11", Web.value("select qty from Demo_Goods where code='U1'"));
	}

	@Test
	public void keysInListsAndOnlyColumnNames() throws Exception {
		// .in splits U1,U2, so both rows get 5.
		Web.get(PAGE, "cmd", "update", "key.code.in", "U1,U2", "module.qty.int", "5");
		assertEquals("5,5", Web.value("select group_concat(qty order by code) from Demo_Goods where code in ('U1','U2')"));
		// The key upper(code) is refused, so U1 keeps 5.
		Web.get(PAGE, "cmd", "update", "key.upper(code)", "U1", "module.qty.int", "6");
		assertEquals("5", Web.value("select qty from Demo_Goods where code='U1'"));
	}
}
