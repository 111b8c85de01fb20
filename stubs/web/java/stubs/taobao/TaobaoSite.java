// Replacement for the two remote pages TaobaoSearch reads, which cannot be reached from here: the
// goods search page (a page holding "g_page_config = {...};", 44 goods a page by sales, offset s)
// and the rate list (JSONP "aaa({...})", 20 rates a page). It serves them from the few goods and
// rates it holds, on 127.0.0.1. TaobaoSearch is pointed at it by the SM_SystemConfig keys
// TaobaoSearchUrl and TaobaoRateUrl, which main prints. Run it with
//   mvn -q -pl web org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.mainClass=stubs.taobao.TaobaoSite -Dexec.args=8091
// or in-process with new TaobaoSite(0) (any free port, see getPort()).
package stubs.taobao;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TaobaoSite {
    static final int GOODS_PAGE = 44;
    static final int RATE_PAGE = 20;

    /** goods: nid, user_id, raw_title, nick, sales */
    static final Object[][] GOODS = {
        {"1001", "2001", "简约现代衣柜 推拉门 卧室", "木作旗舰店", 5200},
        {"1002", "2002", "北欧衣柜 组装 卧室", "北欧家居", 1800},
        {"1003", "2003", "儿童衣柜 小户型", "童趣家具", 60},
        {"1101", "2001", "实木书桌 电脑桌", "木作旗舰店", 900},
        {"1102", "2004", "学生书桌 简易", "学习用品店", 30},
    };
    /** rates: itemId, id, rateContent, auctionSku, rateDate, appended content (or null) */
    static final String[][] RATES = {
        {"1001", "50011", "质量很好，安装师傅很专业，颜色和图片一样", "颜色分类:白色", "2019-05-03 10:00:00", "用了一个月，质量不错，没有味道"},
        {"1001", "50012", "安装很快，质量一般，有点味道", "颜色分类:胡桃色", "2019-05-02 09:30:00", null},
        {"1001", "50013", "颜色好看，空间很大，物流很快", "颜色分类:白色", "2019-05-01 20:15:00", null},
        {"1002", "50021", "板材有味道，安装师傅态度好", "颜色分类:原木色", "2019-04-28 11:00:00", null},
        {"1002", "50022", "质量不错，性价比高", "颜色分类:原木色", "2019-04-27 08:00:00", null},
        {"1101", "51011", "书桌很稳，安装简单", "尺寸:120cm", "2019-05-05 18:00:00", null},
        {"1101", "51012", "桌面有划痕，客服处理很快", "尺寸:100cm", "2019-05-04 12:00:00", null},
    };

    private final HttpServer server;

    public TaobaoSite(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", this::search);
        server.createContext("/list_detail_rate.htm", this::rates);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getSearchUrl() {
        return "http://127.0.0.1:" + getPort() + "/search";
    }

    public String getRateUrl() {
        return "http://127.0.0.1:" + getPort() + "/list_detail_rate.htm";
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String key = q.containsKey("q") ? q.get("q") : "";
        // Only q and s are read here; any other parameter, a sort order among them, is ignored, so
        // goods always come most-sold first and a request without q matches every title.
        int from = q.containsKey("s") ? Integer.parseInt(q.get("s")) : 0;
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object[] g : GOODS) {
            if (((String) g[2]).contains(key)) {
                found.add(g);
            }
        }
        found.sort((a, b) -> (Integer) b[4] - (Integer) a[4]);
        JSONArray auctions = new JSONArray();
        for (int i = from; i < found.size() && i < from + GOODS_PAGE; i++) {
            Object[] g = found.get(i);
            JSONObject a = new JSONObject();
            a.put("nid", g[0]);
            a.put("user_id", g[1]);
            a.put("raw_title", g[2]);
            a.put("nick", g[3]);
            a.put("view_sales", g[4] + "人付款");
            auctions.put(a);
        }
        JSONObject config = new JSONObject().put("mods",
                new JSONObject().put("itemlist", new JSONObject().put("data", new JSONObject().put("auctions", auctions))));
        answer(ex, "<html><head><script>\n    g_page_config = " + config + ";\n    g_srp_loadCss();\n</script></head><body></body></html>");
    }

    private void rates(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        int page = q.containsKey("currentPage") ? Integer.parseInt(q.get("currentPage")) : 1;
        List<String[]> found = new ArrayList<String[]>();
        for (String[] r : RATES) {
            // Rates are picked by itemId alone here; sellerId is not checked but only copied into
            // each rate, and currentPage counts 20 rates a page from 1, so page 2 for item 1001
            // (three rates) is empty.
            if (r[0].equals(q.get("itemId"))) {
                found.add(r);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * RATE_PAGE; i < found.size() && i < page * RATE_PAGE; i++) {
            String[] r = found.get(i);
            JSONObject rate = new JSONObject();
            rate.put("id", r[1]);
            rate.put("itemId", r[0]);
            rate.put("sellerId", q.get("sellerId"));
            rate.put("rateContent", r[2]);
            rate.put("auctionSku", r[3]);
            rate.put("rateDate", r[4]);
            if (r[5] != null) {
                rate.put("appendComment", new JSONObject().put("content", r[5]).put("commentId", r[1] + "1"));
            }
            list.put(rate);
        }
        answer(ex, q.get("callback") + "(" + new JSONObject().put("rateDetail", new JSONObject().put("rateList", list)) + ")");
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        TaobaoSite site = new TaobaoSite(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("TaobaoSearchUrl=" + site.getSearchUrl());
        System.out.println("TaobaoRateUrl=" + site.getRateUrl());
    }
}
