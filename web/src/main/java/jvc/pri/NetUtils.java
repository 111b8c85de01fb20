package jvc.pri;

/**
 * Title:网络工具类<br>
 * Description:与 jvc.util.NetUtils 相同的两个方法(SafeFilter、jvc.pri.AppUtils 使用)。<br>
 */
public class NetUtils {

    /** 按 UTF-8、10 秒超时取网页内容,出错时返回 null */
    public static String getHtmlSource2(String url) {
        return jvc.util.NetUtils.getHtmlSource2(url);
    }

    /** 本机第一块非回环网卡的 MAC,形如 "00-1A-2B-3C-4D-5E";没有时返回空串 */
    public static String getMacAddress() {
        return jvc.util.NetUtils.getMacAddress();
    }
}
