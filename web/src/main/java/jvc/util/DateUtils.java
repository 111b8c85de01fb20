package jvc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Title:日期工具类<br>
 * Description:当前日期时间、格式化、月份计算<br>
 */
public class DateUtils {

    /** 当前时间 "yyyy-MM-dd HH:mm:ss" */
    public static String now() {
        return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** 当前日期 "yyyy-MM-dd" */
    public static String date() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    /** 当前年 "yyyy" */
    public static String year() {
        return formatDate(new Date(), "yyyy");
    }

    /** 当前月,两位 "MM" */
    public static String month() {
        return formatDate(new Date(), "MM");
    }

    /** "yyyy-MM-dd[ ...]" 转为日期,不能转换时返回 null */
    public static java.sql.Date toDate(String s) {
        return StringUtils.toDate(s);
    }

    /** date 为 null 时返回 null */
    public static String formatDate(Date date, String pattern) {
        if (date == null) return null;
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 日期 "yyyy-MM-dd" 加 months 个月,返回 "yyyy-MM-dd";月底按目标月的天数截,
     * 如 "2019-01-31" 加 1 为 "2019-02-28"。
     */
    public static String addMonth(String date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(toDate(date));
        c.add(Calendar.MONTH, months);
        return formatDate(c.getTime(), "yyyy-MM-dd");
    }

    /** date "yyyy-MM-dd" 所在月的天数 */
    public static int getDaysOfMonth(String date) {
        Calendar c = Calendar.getInstance();
        c.setTime(toDate(date));
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
