/*
 * Fetches a URL by HTTP GET into a string, and reads the MAC address of the first suitable network
 * interface. getHtmlSource reads the whole response body into memory, decodes it with the given
 * charset, then closes the stream and disconnects. getHtmlSource2 calls it with fixed settings and
 * turns any failure into null.
 */
package jvc.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * Title:网络工具类<br>
 */
public class NetUtils {

    /**
     * GET 取网页内容。
     * @param url 地址
     * @param timeout 连接和读取的超时(毫秒)
     * @param charset 内容的字符编码
     * @param headers 请求头,可为 null
     */
    public static String getHtmlSource(String url, int timeout, String charset, Map headers) throws Exception {
        // openConnection only prepares the connection. The request is sent when getInputStream is
        // called, so timeouts and headers must be set before that.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (headers != null) {
            Iterator it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                // String.valueOf turns a null value into the text "null" rather than failing.
                conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        // For HTTP error statuses, getInputStream throws IOException, which reaches the caller
        // (getHtmlSource2 maps it to null).
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The whole byte array is decoded in one step, so a multi-byte character split across
            // two 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
            conn.disconnect();
        }
    }

    /** 按 UTF-8、10 秒超时取网页内容,出错时返回 null */
    public static String getHtmlSource2(String url) {
        try {
            return getHtmlSource(url, 10000, "UTF-8", null);
        } catch (Exception e) {
            return null;
        }
    }

    /** 第一块有硬件地址的非回环网卡的 MAC,形如 "00-1A-2B-3C-4D-5E";没有时返回空串 */
    public static String getMacAddress() {
        try {
            // Any SocketException from here or from the per-interface calls is caught below and
            // ends with an empty string.
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if (ni.isLoopback()) continue;
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a hardware address return null or an empty array and are
                // skipped.
                if (mac == null || mac.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    if (i > 0) sb.append("-");
                    // For a byte, %02X gives two upper-case hex digits and treats negative values
                    // as unsigned: (byte) -82 gives "AE".
                    sb.append(String.format("%02X", mac[i]));
                }
                // Returns on the first interface that qualifies. The order of interfaces comes
                // from the platform.
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
