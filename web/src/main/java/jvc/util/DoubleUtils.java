package jvc.util;

import java.text.DecimalFormat;

/**
 * Title:小数工具类<br>
 * Description:包含小数的基本处理操作,比如格式化为字符串等<br>
 */
public class DoubleUtils {
    /** 通用 */
    private  final static DecimalFormat FORMAT_THOUSANDS = new DecimalFormat("###,##0.##");
    /** 通用 */
    private  final static DecimalFormat nf = new DecimalFormat("###,##0.00");
    /** 通用 */
    private  final static DecimalFormat FORMAT_INT = new DecimalFormat("###,##0");

    /**
     * 将字符串(可带千分位)转换为小数
     * @param str 原始值
     * @return double
     */
    public static double strToDouble(String str) {

        return strToDouble(str, 0);
    }

    /**
     * 将字符串(可带千分位)转换为小数
     * @param str 原始值
     * @param df 默认
     * @return double
     */
    public static double strToDouble(String str, double df) {
        try {
            if (str == null) {
                return df;
            }
            if (str.length() == 0) {
                return df;
            }
            // Commas are removed as thousands separators, e.g. "1,234.5" gives 1234.5. Empty or
            // unparsable text yields df.
            str = str.replaceAll(",", "");
            return Double.parseDouble(str);
        } catch (Exception e) {
            return df;
        }
    }


    /**
     * 格式化为不带0的字符串
     * @param d Double
     * @return String
     */
    public static String formatToNoZero(double d) {
        return formatToNoZero(String.valueOf(d));
    }

    /**
     * 格式化为不带0的字符串
     * @param s String
     * @return String
     */
    public static String formatToNoZero(String s) {
        // Strips trailing zeros and then a dangling point: "12.500" gives "12.5" and "3.0" gives
        // "3". Input without a point, or with an exponent, is returned as it is ("100", "1.0E10").
        if (s.indexOf('.') < 0 || s.indexOf('E') >= 0 || s.indexOf('e') >= 0) {
            return s;
        }
        while (true) {
            if (s.endsWith("0")) {
                s = s.substring(0, s.length() - 1);
            } else {
                break;
            }
        }
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * 格式化为带2位小数的格式(不带单位)
     * @param ds 原始值
     * @return String
     */
    public static String formatToMoney(String ds) {
        // Null or empty input gives "0.00"; unparsable text is returned unchanged.
        if (ds == null || ds.equals("")) {
            return "0.00";
        }
        try {
            ds = formatToMoney(Double.parseDouble(ds));
        } catch (Exception e) {
            return ds;
        }
        return ds;
    }

    private static synchronized String format(DecimalFormat df, double d) {
        // The formats above are shared by every thread and DecimalFormat is not thread-safe, so
        // one thread at a time formats.
        try {
            return df.format(d);
        } catch (Exception ex) {
            // If formatting throws, the plain String.valueOf form is returned instead.
            return String.valueOf(d);
        }
    }

    /**
     * 格式化为带2位小数的格式(不带单位)
     * @param d 原始值
     * @return String
     */
    public static String formatToMoney(double d) {
        // Rounds to cents before formatting, e.g. 1234.567 becomes 123457 cents, then 1234.57,
        // shown as "1,234.57".
        d = Math.round(d * 100);
        d = d / 100;
        return format(nf, d);
    }


    /**
     * 格式化为整数(带千分位)
     * @param d 原始值
     * @return String
     */
    public static String formatToInt(double d) {
        return format(FORMAT_INT, d);
    }

    /**
     * 根据pattern格式化
     * @param d  double
     * @param pattern  pattern
     * @return String
     */
    public static String format(double d, String pattern) {
        return format(new DecimalFormat(pattern), d);
    }

    /**
     * 根据pattern格式化
     * @param str double 字符串
     * @param pattern pattern
     * @return String
     */
    public static String format(String str, String pattern) {
        if (str == null || str.length() == 0) {
            return "";
        }
        return format(strToDouble(str), pattern);
    }

    /**
     * 通过经纬度获取距离(单位：千米)
     * @param lat1 lat1
     * @param lng1 lng1
     * @param lat2 lat2
     * @param lng2 lng2
     * @return double
     */
    public static double getMapDistance(double lat1, double lng1, double lat2, double lng2) {

        // x is π/180 for degrees to radians, and 0.008726646 is half of it, giving the sine of
        // half the difference as in the haversine formula. With radius 6378137 m, one degree of
        // latitude comes to about 111.3 km.
        double x = 0.0174533;

        double a = Math.sin((lat2 - lat1) * 0.008726646);
        a = Math.pow(a, 2);
        double b = Math.cos(lat2 * x) * Math.cos(lat1 * x);
        double c = Math.sin((lng2 - lng1) * 0.008726646);
        c = Math.pow(c, 2);
        c = b * c + a;
        a = Math.asin(Math.sqrt(c));

        return a * 6378137 * 2 / 1000;    //返回的单位是千米
    }

    /**
     * 将小数格式化为(千分位). 如0.2 转为0.2;0.987 转为0.99
     * @param d 金额
     * @return
     */
    public static String thousands(double d) {
        // Shows at most two decimals with no trailing zeros: 0.987 gives "0.99" and 12222 gives
        // "12,222".
        return format(FORMAT_THOUSANDS, d);
    }

    public static void main(String[] args) {
        System.out.println(thousands(12222));
    }

}
