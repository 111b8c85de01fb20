package jvc.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import jvc.util.AppUtils;
import jvc.util.DBUtils;
import stubs.taobao.TaobaoSite;

/**
 * The goods search against the replacement site (stubs.taobao.TaobaoSite): goods, rates, rate
 * key counts and word counts with a new word and a stop word. Takes half a minute: the crawler
 * pauses 10 to 20 s before each rate page.
 */
public class TaobaoSearchTest {
	static {
		AppUtils.AppPath = new File("src/main/webapp/WEB-INF").getAbsolutePath();
		AppUtils.reset();
	}

	@Test
	public void storesGoodsAndRatesAndCountsWords() throws Exception {
		TaobaoSite site = new TaobaoSite(0);
		try {
			for (String t : new String[] { "TaobaoProductKey", "TaobaoProduct", "TaobaoRate", "TaobaoRateKey", "WordNewKey", "WordStopKey" }) {
				DBUtils.execute("delete from " + t, new Object[0]);
			}
			DBUtils.execute("replace into SM_SystemConfig(keyName,keyValue) values(?,?),(?,?)",
					new Object[] { "TaobaoSearchUrl", site.getSearchUrl(), "TaobaoRateUrl", site.getRateUrl() });
			DBUtils.execute("insert into TaobaoProductKey(searchKeyId,searchKey,maxSales) values(?,?,?)", new Object[] { "k2", "书桌", 100 });
			DBUtils.execute("insert into TaobaoRateKey(searchKeyId,rateKey) values(?,?)", new Object[] { "k2", "安装" });
			DBUtils.execute("insert into WordNewKey(newKey) values(?)", new Object[] { "客服处理" });
			DBUtils.execute("insert into WordStopKey(stopKey) values(?)", new Object[] { "很稳" });

			TaobaoSearch.spiderTaobaoRate();

			// 1102 sells 30, under maxSales, and ends the goods pages
			assertEquals("1101", DBUtils.getString("select group_concat(itemId) from TaobaoProduct", new Object[0]));
			assertEquals(2, DBUtils.getInt("select count(*) from TaobaoRate where itemId=?", new Object[] { "1101" }));
			assertEquals(1, DBUtils.getInt("select resuleCount from TaobaoRateKey where rateKey=?", new Object[] { "安装" }));
			String rate = DBUtils.getString("select searchRate from TaobaoProductKey where searchKeyId=?", new Object[] { "k2" });
			assertTrue(rate, rate.contains("客服处理 1"));
			assertFalse(rate, rate.contains("很稳"));
		} finally {
			DBUtils.execute("delete from SM_SystemConfig where keyName in (?,?)", new Object[] { "TaobaoSearchUrl", "TaobaoRateUrl" });
			site.stop();
		}
	}
}
