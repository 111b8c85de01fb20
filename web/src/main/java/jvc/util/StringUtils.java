/*
 * Static string helpers used by the other utilities. They cover blank checks and lenient
 * conversions to numbers, booleans and SQL date and time types, which fall back to a default or
 * null instead of throwing. They also cover the named-format dispatcher format(), ISO-8859-1
 * re-decoding and small escaping helpers. The conversions take any Object: Number or Date values
 * are used directly, anything else is parsed from toString().
 */
package jvc.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Title:字符串工具类<br>
 * Description:类型转换、格式化、编码转换等<br>
 */
public class StringUtils {

    public static boolean isBlank(String s) {
        // trim() removes characters up to and including the space, so whitespace-only strings
        // count as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** null 转为空串,其余取 toString() */
    public static String nulltoBlank(Object o) {
        return o == null ? "" : o.toString();
    }

    public static int toInt(Object o) {
        return toInt(o, 0);
    }

    /** 数字取整数部分;空或不能转换时返回 df */
    public static int toInt(Object o, int df) {
        // Numbers are narrowed with intValue(), so a Double 3.9 gives 3.
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            // A null o throws NullPointerException here, which is caught and gives df. The string
            // "3.9" fails parseInt and also gives df, unlike a Double 3.9.
            return Integer.parseInt(o.toString().trim());
        } catch (Exception e) {
            return df;
        }
    }

    public static long toLong(Object o) {
        return toLong(o, 0);
    }

    public static long toLong(Object o, long df) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            // Same rules as toInt, with long range.
            return Long.parseLong(o.toString().trim());
        } catch (Exception e) {
            return df;
        }
    }

    public static double toDouble(Object o) {
        return toDouble(o, 0);
    }

    public static double toDouble(Object o, double df) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            // parseDouble also accepts forms such as "1e3", which gives 1000.0.
            return Double.parseDouble(o.toString().trim());
        } catch (Exception e) {
            return df;
        }
    }

    /** "true"(不分大小写)或 "1" 为真 */
    public static boolean toBoolean(String s) {
        if (s == null) return false;
        s = s.trim();
        // Anything else, including "yes" or "2", is false.
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    /** java.util.Date 或 "yyyy-MM-dd[ ...]";不能转换时返回 null */
    public static Date toDate(Object o) {
        // A Timestamp is also a java.util.Date and takes this path; its millisecond value is
        // copied into a java.sql.Date.
        if (o instanceof java.util.Date) return new Date(((java.util.Date) o).getTime());
        try {
            String s = o.toString().trim();
            // Keeps only the first 10 characters, so "yyyy-MM-dd HH:mm:ss" reaches Date.valueOf as
            // the date alone. Text in any other shape makes valueOf throw
            // IllegalArgumentException, which gives null.
            if (s.length() > 10) s = s.substring(0, 10);
            return Date.valueOf(s);
        } catch (Exception e) {
            return null;
        }
    }

    /** java.util.Date 或 "yyyy-MM-dd HH:mm:ss[.f]","yyyy-MM-dd" 取零点;不能转换时返回 null */
    public static Timestamp toTimestamp(Object o) {
        if (o instanceof Timestamp) return (Timestamp) o;
        if (o instanceof java.util.Date) return new Timestamp(((java.util.Date) o).getTime());
        try {
            String s = o.toString().trim();
            // A 10-character string is taken as a bare date and given midnight, because
            // Timestamp.valueOf needs a time part.
            if (s.length() == 10) s = s + " 00:00:00";
            return Timestamp.valueOf(s);
        } catch (Exception e) {
            return null;
        }
    }

    /** "HH:mm:ss",带日期时取空格后的部分;不能转换时返回 null */
    public static Time toTime(Object o) {
        if (o instanceof java.util.Date) return new Time(((java.util.Date) o).getTime());
        try {
            String s = o.toString().trim();
            // For "yyyy-MM-dd HH:mm:ss.SSS" this keeps "HH:mm:ss.SSS".
            if (s.indexOf(' ') > 0) s = s.substring(s.indexOf(' ') + 1);
            // Time.valueOf does not accept fractional seconds, so everything from the first dot on
            // is dropped.
            if (s.indexOf('.') > 0) s = s.substring(0, s.indexOf('.'));
            return Time.valueOf(s);
        } catch (Exception e) {
            return null;
        }
    }

    public static String format(int i, String fmt) {
        return format(String.valueOf(i), fmt);
    }

    /**
     * 按 fmt 格式化:urlencode/urldecode(UTF-8),urlencodegbk/urldecodegbk(GBK),
     * byte500(截到不超过500字节),其余作为数字格式(DecimalFormat,如"0.00"、"000000")。
     * fmt 为空时原样返回;s 不是数字或转换出错时返回原串;s 为 null 时返回空串。
     */
    public static String format(String s, String fmt) {
        if (s == null) return "";
        if (isBlank(fmt)) return s;
        try {
            if (fmt.equalsIgnoreCase("urlencode")) return URLEncoder.encode(s, "UTF-8");
            if (fmt.equalsIgnoreCase("urldecode")) return URLDecoder.decode(s, "UTF-8");
            if (fmt.equalsIgnoreCase("urlencodegbk")) return URLEncoder.encode(s, "GBK");
            if (fmt.equalsIgnoreCase("urldecodegbk")) return URLDecoder.decode(s, "GBK");
            if (fmt.equalsIgnoreCase("byte500")) {
                int i = 0, bytes = 0;
                while (i < s.length()) {
                    // Counts UTF-8 bytes one char at a time. A Chinese character takes 3 bytes, so
                    // a run of them is cut after 166 characters (498 bytes), because a 167th would
                    // make 501.
                    int n = s.substring(i, i + 1).getBytes(StandardCharsets.UTF_8).length;
                    if (bytes + n > 500) break;
                    bytes += n;
                    i++;
                }
                return s.substring(0, i);
            }
            // Any other fmt is used as a DecimalFormat pattern, so "0.00" turns "3.14159" into
            // "3.14". A bad pattern or non-numeric s throws, and the catch below returns s
            // unchanged.
            return new DecimalFormat(fmt).format(Double.parseDouble(s.trim()));
        } catch (Exception e) {
            return s;
        }
    }

    public static String urlEncode(String s) {
        return format(s, "urlencode");
    }

    /** 去掉脚本:把 < 和 > 转为实体 */
    public static String tripScript(String s) {
        if (s == null) return null;
        // Example: "<b>" becomes "&lt;b&gt;".
        return s.replace("<", "&lt;").replace(">", "&gt;");
    }

    /** 把按 ISO-8859-1 读出的串按 encoding 重新解码;encoding 为空时原样返回 */
    public static String getEncoding(String s, String encoding) {
        if (s == null || isBlank(encoding)) return s;
        try {
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so this recovers the
            // raw bytes and decodes them with encoding. An unsupported encoding name throws, and s
            // is returned unchanged.
            return new String(s.getBytes("ISO-8859-1"), encoding);
        } catch (Exception e) {
            return s;
        }
    }

    public static String toGBK(String s) {
        return toGBK(s, "GBK");
    }

    public static String toGBK(String s, String encoding) {
        return getEncoding(s, encoding);
    }

    /** 不分大小写替换全部 from */
    public static String ignoreCaseReplace(String s, String from, String to) {
        if (s == null) return null;
        // Pattern.quote makes from literal, so "." matches only a dot. quoteReplacement keeps $
        // and \ in to literal.
        return Pattern.compile(Pattern.quote(from), Pattern.CASE_INSENSITIVE).matcher(s)
                .replaceAll(Matcher.quoteReplacement(to));
    }

    /** 去掉基本平面以外的字符(emoji 等) */
    public static String replaceEmoji(String s) {
        if (s == null) return null;
        // A high surrogate followed by a low surrogate encodes one character above U+FFFF.
        // Removing each such pair drops all of those characters.
        return s.replaceAll("[\\ud800-\\udbff][\\udc00-\\udfff]", "");
    }

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    /** 加单引号作为 SQL 字符串,内部的单引号双写 */
    public static String addSingleQuoteMark(String s) {
        // Example: it's becomes 'it''s'. A null s throws NullPointerException.
        return "'" + s.replace("'", "''") + "'";
    }
}
