/*
 * Reads the client address, parameters and preferred language from a servlet request. getUTF and
 * getAString re-decode values as UTF-8 through StringUtils.getEncoding, but only when the request
 * has no character encoding set.
 */
package jvc.util;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Title:请求工具类<br>
 */
public class RequestUtils {

    /** 客户端 IP:有代理头 X-Forwarded-For 时取其第一个地址,否则取 getRemoteAddr() */
    public static String getIp(ServletRequest request) {
        if (request instanceof HttpServletRequest) {
            String ip = ((HttpServletRequest) request).getHeader("X-Forwarded-For");
            // The header is used unless it is blank or the literal "unknown". For a header value
            // "A, B", only A is returned, trimmed.
            if (StringUtils.isNotBlank(ip) && !ip.equalsIgnoreCase("unknown")) {
                return ip.split(",")[0].trim();
            }
        }
        // Requests that are not HTTP requests come straight here.
        return request.getRemoteAddr();
    }

    /** 参数值,不存在时返回空串 */
    public static String getString(HttpServletRequest request, String name) {
        return StringUtils.nulltoBlank(request.getParameter(name));
    }

    /** 参数值按 UTF-8 取:请求未设字符编码(按 ISO-8859-1 解出)时重新按 UTF-8 解码 */
    public static String getUTF(HttpServletRequest request, String name) {
        String s = getString(request, name);
        // A set encoding means the container already decoded the parameters with it, so the value
        // is returned unchanged.
        if (request.getCharacterEncoding() != null) return s;
        return StringUtils.getEncoding(s, "UTF-8");
    }

    /** 同名参数的全部值(按 getUTF 的规则),以逗号连接;不存在时返回空串 */
    public static String getAString(HttpServletRequest request, String name) {
        String[] values = request.getParameterValues(name);
        if (values == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(",");
            // Applies the getUTF rule to each value. Values "a" and "b" give "a,b", and a value
            // that itself contains a comma cannot be told apart after joining.
            sb.append(request.getCharacterEncoding() != null ? values[i] : StringUtils.getEncoding(values[i], "UTF-8"));
        }
        return sb.toString();
    }

    /** 请求头 Accept-Language 的首选语言,如 "en";没有该头时返回 null */
    public static String getLanguage(HttpServletRequest request) {
        if (request.getHeader("Accept-Language") == null) return null;
        // getLocale would return the server default when the header is absent, which is why the
        // check above returns null first.
        return request.getLocale().getLanguage();
    }
}
