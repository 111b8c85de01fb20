/*
 * Converts strings to Integer, Double or Date and returns null instead of throwing when the text
 * does not fit. The one-argument date method passes to the three-argument one with a prefix-only
 * match.
 */
package jvc.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Title:格式检查工具类<br>
 * Description:把字符串转为整数、小数、日期,不合格式时返回 null<br>
 */
public class FormatUtils {

    public static Integer formatInt(String s) {
        try {
            // trim() lets " 42 " parse as 42. A null s throws NullPointerException inside the try,
            // so it also yields null.
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static Double formatDouble(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** "yyyy-MM-dd" 开头的日期 */
    public static Date formatDate(String s) {
        return formatDate(s, "yyyy-MM-dd", false);
    }

    /**
     * 按 pattern 转为日期,不接受越界的值(如 2月30日);whole 为 true 时整个串都须合格式,
     * 否则只看开头。
     */
    public static Date formatDate(String s, String pattern, boolean whole) {
        if (s == null) return null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        // This parse overload returns null on failure instead of throwing, and leaves pos just
        // after the consumed text. For "yyyy-MM-dd" followed by extra characters, the index stops
        // at 10.
        Date d = sdf.parse(s, pos);
        if (d == null) return null;
        // With whole set, any text left after the matched part makes the index shorter than the
        // length, so null is returned.
        if (whole && pos.getIndex() != s.length()) return null;
        return d;
    }
}
