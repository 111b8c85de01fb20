/*
 * Crawls Taobao search results and Tmall review pages into the TaobaoProduct and TaobaoRate
 * tables, then derives per-keyword statistics from the stored review text. spiderTaobaoRate drives
 * the run: it calls spiderProduct for each search key not yet crawled today, then spiderRate for
 * each product whose reviews were not crawled today, and finally caltkeyCount and caltkeyCount2.
 * The page fetchers getProductInfo and getRateInfo only download and cut the JSON out of each
 * response. Parsing happens in the spider methods, and handleRate stores follow-up comments under
 * derived ids.
 */
package jvc.util.http;

import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jvc.module.JList;
import jvc.util.ConfigUtils;
import jvc.util.DBUtils;
import jvc.util.DateUtils;
import jvc.util.LogUtils;
import jvc.util.NetUtils;
import jvc.util.RandomUtils;
import jvc.util.StringUtils;
import jvc.util.db.Insert;
import jvc.util.db.Query;
import jvc.util.db.Update;

import org.apdplat.word.WordFrequencyStatistics;
import org.apdplat.word.dictionary.impl.DoubleArrayDictionaryTrie;
import org.apdplat.word.recognition.StopWord;
import org.apdplat.word.segmentation.SegmentationAlgorithm;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoSearch {
	/**
	 * Returns the g_page_config JSON text of one sales-sorted search page, or null on any failure.
	 * The offset s advances 44 items per page, so pageid 3 requests s=88.
	 */
	public static String getProductInfo(String searchKey, int pageid) {
		try {
			// A blank TaobaoCookie setting falls back to the built-in cookie value so the request
			// always carries a cookie header.
			String Cookie = ConfigUtils.getString("TaobaoCookie");
			if (StringUtils.isBlank(Cookie)) {
				Cookie = "TAOBAO_COOKIE_PLACEHOLDER";
			}
			Map headers = new HashMap();
			headers.put("user-agent",
					" Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.121 Safari/537.36");
			headers.put("upgrade-insecure-requests", "1");
			headers.put("cookie", Cookie);

			// 搜索页地址,SM_SystemConfig 中的 TaobaoSearchUrl 可改指别处
			String url = ConfigUtils.getString("TaobaoSearchUrl");
			if (StringUtils.isBlank(url)) {
				url = "https://s.taobao.com/search";
			}
			String html = NetUtils.getHtmlSource(url + "?sort=sale-desc&q="
					+ StringUtils.urlEncode(searchKey) + "&bcoffset=0&p4ppushleft=%2C44&s=" + (pageid - 1) * 44, 10000,
					"utf-8", headers);
			// cut the g_page_config JSON object out of the page
			int i = html.indexOf("g_page_config = {") + 17;
			int j = html.indexOf("};", i - 1) + 2;
			html = html.substring(i - 1, j);
			return html;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns one page of an item's reviews as JSON text, or null on any failure.
	 */
	public static String getRateInfo(String itemId, String sellerId, int pageid) {
		try {
			String Cookie = ConfigUtils.getString("TaobaoCookie");
			if (StringUtils.isBlank(Cookie)) {
				Cookie = "TAOBAO_COOKIE_PLACEHOLDER";
			}
			Map headers = new HashMap();
			headers.put("user-agent",
					" Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.121 Safari/537.36");
			headers.put("upgrade-insecure-requests", "1");
			headers.put("cookie", Cookie);

			// 评价页地址,SM_SystemConfig 中的 TaobaoRateUrl 可改指别处
			String url = ConfigUtils.getString("TaobaoRateUrl");
			if (StringUtils.isBlank(url)) {
				url = "https://rate.tmall.com/list_detail_rate.htm";
			}
			// The callback name is fixed to aaa so that the wrapper can be found by that literal
			// below.
			String html = NetUtils.getHtmlSource(url + "?itemId=" + itemId
					+ "&sellerId=" + sellerId + "&order=3&currentPage=" + pageid + "&callback=aaa", 10000, "utf-8", headers);
			// strip the JSONP callback wrapper
			int i = html.indexOf("aaa({") + 5 - 1;
			int j = html.lastIndexOf(")");
			html = html.substring(i, j);
			return html;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns true when paging ends normally and false when any page fails. The caller marks the
	 * product as rated only on true, so a failed run is retried on the next pass.
	 */
	public static boolean spiderRate(String itemId, String sellerId, Date rateDate) {
		// Reads at most 99 pages, pausing 10 to 20 seconds before each request.
		for (int i = 1; i < 100; i++) {
			try {
				Thread.sleep(10000 + RandomUtils.getNextRandomInt(10000));
				String info = getRateInfo(itemId, sellerId, i);
				LogUtils.error(info);
				JSONObject obj = new JSONObject(info);
				obj = obj.getJSONObject("rateDetail");
				JSONArray items = obj.getJSONArray("rateList");
				// An empty rateList means the last page has been passed.
				if (items.length() == 0) {
					break;
				}
				for (int j = 0; j < items.length(); j++) {
					obj = items.getJSONObject(j);
					String rateContent = obj.getString("rateContent");
					String auctionSku = obj.getString("auctionSku");
					rateContent = StringUtils.replaceEmoji(rateContent);
					String rateDateS = obj.getString("rateDate");
					String id = obj.getString("id");
					if (DBUtils.exists("select * from TaobaoRate where id=?", new String[] { id })) {
						// Reaching an already stored review older than the product's last crawl
						// date means everything beyond it was stored earlier, so crawling stops
						// early with success.
						if (rateDate != null && rateDate.getTime() > DateUtils.toDate(rateDateS).getTime()) {
							LogUtils.error("return " + rateDate + " rateDate=" + rateDateS);
							return true;
						}
					} else {
						Insert insert = new Insert("TaobaoRate");
						insert.setValue("id", id);
						insert.setValue("itemId", itemId);
						insert.setValue("sellerId", sellerId);
						insert.setValue("rateContent", rateContent);
						insert.setValue("auctionSku", auctionSku);
						insert.setValue("rateDate", rateDateS);
						insert.execute();
						// obj still holds the review object here, so follow-up comments are stored
						// right after their parent row.
						handleRate(obj);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		return true;
	}

	/**
	 * Stores follow-up comments as extra TaobaoRate rows with id parentId_commentId and an empty
	 * auctionSku. appendComment may arrive as an array or as a single object. Each block tries one
	 * shape and silently swallows the error from the other shape, so only the matching block
	 * inserts. An insert failure inside the array stops the remaining entries.
	 */
	public static void handleRate(JSONObject rate) {
		if (!rate.has("appendComment")) {
			return;
		}
		try {
			JSONArray items = rate.getJSONArray("appendComment");
			for (int i = 0; i < items.length(); i++) {
				try {
					JSONObject a = items.getJSONObject(i);
					String rateContent = a.getString("content");
					String commentId = a.getString("commentId");
					Insert insert = new Insert("TaobaoRate");
					insert.setValue("id", rate.getString("id") + "_" + commentId);
					insert.setValue("itemId", rate.getString("itemId"));
					insert.setValue("sellerId", rate.getString("sellerId"));
					insert.setValue("rateContent", rateContent);
					insert.setValue("auctionSku", "");
					insert.setValue("rateDate", rate.getString("rateDate"));
					insert.execute();
				} catch (Exception ex) {
					break;
				}
			}
		} catch (Exception e) {
		}
		try {
			JSONObject a = rate.getJSONObject("appendComment");
			String rateContent = a.getString("content");
			String commentId = a.getString("commentId");
			Insert insert = new Insert("TaobaoRate");
			insert.setValue("id", rate.getString("id") + "_" + commentId);
			insert.setValue("itemId", rate.getString("itemId"));
			insert.setValue("sellerId", rate.getString("sellerId"));
			insert.setValue("rateContent", rateContent);
			insert.setValue("rateDate", rate.getString("rateDate"));
			insert.setValue("auctionSku", "");
			insert.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Stores products for a search key page by page until a product sells fewer than maxSales.
	 * Because the search is sorted by sales descending, every later product would also fall below
	 * the limit, so the method returns at once. A page that fails to fetch or parse is printed and
	 * skipped, and the loop moves to the next page.
	 */
	public static void spiderProduct(String searchKey, int maxSales) {
		for (int i = 1; i < 100; i++) {
			String info = getProductInfo(searchKey, i);
			try {
				JSONObject obj = new JSONObject(info);
				obj = obj.getJSONObject("mods");
				obj = obj.getJSONObject("itemlist");
				obj = obj.getJSONObject("data");
				JSONArray items = obj.getJSONArray("auctions");
				for (int j = 0; j < items.length(); j++) {
					obj = items.getJSONObject(j);
					String itemId = obj.getString("nid");
					String sellerId = obj.getString("user_id");
					String raw_title = obj.getString("raw_title");
					String nick = obj.getString("nick");
					String view_sales = obj.getString("view_sales");
					// Removes the two text suffixes around the buyer count so that only the number
					// is left for StringUtils.toInt.
					view_sales = view_sales.replaceAll("人付款", "").replaceAll("人收货", "");
					int sales = StringUtils.toInt(view_sales);
					if (sales < maxSales) {
						return;
					}
					// itemId together with searchKey identifies the row, so the same item found
					// under two keys is kept twice.
					Update up = new Update("TaobaoProduct");
					up.setKey("itemId", itemId);
					up.setKey("searchKey", searchKey);
					up.setValue("sellerId", sellerId);
					up.setValue("lastTime", DateUtils.now());
					up.setValue("view_sales", sales);
					up.setValue("raw_title", raw_title);
					up.setValue("nick", nick);
					up.execute(true);
				}
				// Waits 20 to 30 seconds between pages that succeeded.
				Thread.sleep(20000 + RandomUtils.getNextRandomInt(10000));

			} catch (Exception e) {
				System.out.println(info);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a word-frequency summary of all review text for each search key crawled today. The
	 * dictionary's custom words are first replaced with the WordNewKey rows, and the WordStopKey
	 * rows are added to the stop-word set without duplicates.
	 */
	public static void caltkeyCount2() {
		JList  keys=DBUtils.getJList("select * from WordNewKey");
		JList  sttopkeys=DBUtils.getJList("select * from WordStopKey");
		DoubleArrayDictionaryTrie.CustomerWord.clear();
		DoubleArrayDictionaryTrie.CustomerWord.addAll(Arrays.asList(keys.toArray("newKey")));
		while (sttopkeys.next()) {
			if(StopWord.stopwords.contains(sttopkeys.getString("stopKey"))) {
				continue;
			}
			StopWord.stopwords.add(sttopkeys.getString("stopKey"));
		}
		
		JList searchkeys = DBUtils.getJList("select * from  TaobaoProductKey where  searchDate='" + DateUtils.date() + "'");
		while (searchkeys.next()) {
			WordFrequencyStatistics wordFrequencyStatistics = new WordFrequencyStatistics();
			wordFrequencyStatistics.setRemoveStopWord(true);
			wordFrequencyStatistics.setSegmentationAlgorithm(SegmentationAlgorithm.MinimalWordCount);
			JList pkeys = DBUtils.getJList("select * from TaobaoProduct where searchKey=? ",
					new String[] { searchkeys.getString("searchKey") });
			Query query=new Query();
			query.setPageSize(100);
			query.setSql("select rateContent from TaobaoRate where itemId in(" + pkeys.toAString("itemId", "'") + ")  ");
			JList list=query.execute();
			if(list==null) {
				continue;
			}
			// If the review total equals the count stored on the last run, no reviews were added,
			// so the costly segmentation is skipped.
			if(searchkeys.getInt("searchRateCount")==query.getTotal()){
				continue;
			}
			// Page 1 was already fetched above, so only pages from 2 onward are requested again.
			for(int i=1;i<query.getPageCount()+1;i++) {
				if(i>1) {
					query.setPage(i);
					list=query.execute();
				}
				if(list==null) {
					continue;
				}
				while(list.next()) {
					wordFrequencyStatistics.seg(list.getString("rateContent"));
				}
			}
			// A non-positive searchMaxRateCount falls back to 20 entries in the dump.
			int max=searchkeys.getInt("searchMaxRateCount");
			if(max<=0) {
				max=20;
			}
			String dump=wordFrequencyStatistics.dump2(max);
			Update up = new Update("TaobaoProductKey");
			up.setKey("searchkeyId", searchkeys.getString("searchkeyId"));
			// Line breaks become <BR> so the stored summary can be shown as HTML.
			up.setValue("searchRate", dump.replaceAll("\r\n", "<BR>"));
			up.setValue("searchRateCount",query.getTotal());
			up.execute();
		}

	}

	/**
	 * For each search key crawled today, counts the reviews of its products that contain each
	 * configured rateKey as a substring. A rateKey of "fast" matches any rateContent containing
	 * "fast". The count is stored in resuleCount together with the time.
	 */
	public static void caltkeyCount() {

		JList searchkeys = DBUtils.getJList("select * from  TaobaoProductKey where  searchDate='" + DateUtils.date() + "'");
		while (searchkeys.next()) {
			String searchKeyId=searchkeys.getString("searchKeyId");
			String searchKey=searchkeys.getString("searchKey");
			JList ruleKeys = DBUtils.getJList("select * from  TaobaoRateKey where  searchKeyId=?",
					new String[] { searchKeyId });
			while (ruleKeys.next()) {
				JList pkeys = DBUtils.getJList("select * from TaobaoProduct where searchKey=? ",
						new String[] { searchKey });
				// Skips keys without products, since an empty in() list could not be queried.
				if (pkeys == null || pkeys.size() == 0) {
					continue;
				}
				String rateKey=ruleKeys.getString("rateKey");
				int count = DBUtils.getInt(
						"select count(*) from TaobaoRate where itemId in(" + pkeys.toAString("itemId", "'")
								+ ") and rateContent like ? ",
						new String[] { "%" + rateKey + "%" });
				Update up = new Update("TaobaoRateKey");
				up.setKey("searchKeyId", searchKeyId);
				up.setKey("rateKey", rateKey);
				up.setValue("lastTime", DateUtils.now());
				up.setValue("resuleCount", count);
				up.execute();
			}
		}

	}

	/**
	 * Order matters here. Step one sets searchDate to today, and both counting methods select only
	 * keys with today's searchDate, so they must run after the crawl.
	 */
	public static void spiderTaobaoRate() {
		JList searchkeys = DBUtils.getJList("select * from  TaobaoProductKey where  searchDate is null or searchDate<>'"+DateUtils.date()+"'");
		while (searchkeys.next()) {
			spiderProduct(searchkeys.getString("searchKey"), searchkeys.getInt("maxSales"));
			Update up = new Update("TaobaoProductKey");
			up.setKey("searchKey", searchkeys.getString("searchKey"));
			up.setValue("searchDate", DateUtils.date());
			up.execute();
		}
		// Products whose rateDate is today are skipped, so a rerun on the same day only retries
		// products whose review crawl failed.
		JList pkeys = DBUtils.getJList("select * from  TaobaoProduct where  rateDate is null or rateDate<>'"+DateUtils.date()+"'");
		System.out.println("select * from  TaobaoProduct where  rateDate is null or rateDate<>'"+DateUtils.date()+"'");
		System.out.println(pkeys.toJson());
		while (pkeys.next()) {
			LogUtils.error("spiderRate: itemId" + pkeys.getString("itemId") + " sellerId:" + pkeys.getString("sellerId"));
			if (spiderRate(pkeys.getString("itemId"), pkeys.getString("sellerId"), pkeys.getDate("rateDate"))) {
				Update up = new Update("TaobaoProduct");
				up.setKey("itemId", pkeys.getString("itemId"));
				up.setKey("sellerId", pkeys.getString("sellerId"));
				up.setValue("rateDate", DateUtils.date());
				up.execute();
			}
		}
		LogUtils.error("caltkeyCount ");
		caltkeyCount();
		caltkeyCount2();
	}
	public static void main(String[] args) throws Exception {
		System.out.println("G");
	}

}
