/*
 * Converts between epoch-millisecond instants and text in a fixed set of patterns, and computes
 * calendar-relative instants such as the start of the current week or month. Formatting goes
 * through get(long, pattern) and parsing through get(String, pattern), which returns 0 for empty
 * or unparseable text. Many helpers chain the two, parsing with one pattern and reformatting with
 * another, or formatting and parsing back to truncate an instant. Each call builds a new
 * SimpleDateFormat in the default time zone and locale, so no formatter state is shared between
 * calls, and the "now" helpers read the clock through nowLong.
 */
package com.tallavan.miposboss.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>Description    :时间工具类</p>
 */

public class TimeUtils {
    public final static long ONE_MINUTE = 60 * 1000L;
    public final static long ONE_HOUR = 3600 * 1000L;
    /**
     * Fixed lengths in milliseconds: ONE_DAY is 1000 * 86400 = 86,400,000; the L suffix makes each
     * product a long.
     */
    public final static long ONE_DAY = 1000 * 86400L;

    /**
     * Pattern strings for SimpleDateFormat; the forms without separators, such as DATE2 and
     * YEAR_MONTH2, give digit strings that sort in time order.
     */
    public enum SimpleDateFormatEnum {
        DATE_TIME("yyyy-MM-dd HH:mm:ss"),
        DATE_TIME2("yyyyMMddHHmmss"),
        DATE_TIME_NO_SEC("yyyy-MM-dd HH:mm"),
        DATE("yyyy-MM-dd"),
        DATE2("yyyyMMdd"), // 20180427
        TIME("HH:mm:ss"),
        YEAR("yyyy"),
        MONTH("MM"),
        DAY("dd"),
        HOUR("HH"),
        MINUTE("mm"),
        HOUR_MINUTE("HH:mm"),
        YEAR_MONTH("yyyy-MM"),
        YEAR_MONTH2("yyyyMM"), // 201804
        NO_YEAR_SEC("MM-dd HH:mm"),
        NO_YEAR("MM-dd HH:mm:ss"),
        MONTH_DAY("MM-dd");

        private String format;

        SimpleDateFormatEnum(String format) {
            this.format = format;
        }

        /**
         * A new formatter is built on every call because SimpleDateFormat instances are not
         * thread-safe; callers never share one.
         */
        public SimpleDateFormat getFormat() {
            return new SimpleDateFormat(format);
        }
    }

    //将时间long型按指定格式转成字符串
    public static String get(long millis, SimpleDateFormatEnum patterns) {
        SimpleDateFormat format = patterns.getFormat();
        return format.format(new Date(millis));
    }

    /**
     * The caller's pattern is used as given; an invalid pattern makes the SimpleDateFormat
     * constructor throw IllegalArgumentException.
     */
    public static String get(long millis, String patterns) {
        SimpleDateFormat format = new SimpleDateFormat(patterns);
        return format.format(new Date(millis));
    }

    //按指定格式解析时间字符串，返回Date.toString()；解析失败返回原字符串
    public static String getString(String date, SimpleDateFormatEnum patterns) {
        // Null comes back as null and the empty string as the empty string, without parsing.
        if (date == null || date.length() == 0) {
            return date;
        }
        try {
            // Date.toString uses its own fixed layout in the default time zone, so the result does
            // not follow the input pattern.
            return patterns.getFormat().parse(date).toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    //获取时间HH：mm:ss
    public static String getTime(long date) {
        return get(date, SimpleDateFormatEnum.TIME);
    }

    //获取时间HH：mm:ss
    public static long getTimeLong(String patterns) {
        // A time-only pattern sets no date fields, so the result is that clock time on the epoch's
        // first day in the default zone; in UTC "08:30:00" gives 30,600,000, and empty input gives
        // 0.
        return get(patterns, SimpleDateFormatEnum.TIME);
    }

    //获取时间HH：mm:ss
    public static long getTimeLong(long date) {
        // Drops the date by formatting to HH:mm:ss and parsing back, so instants on different days
        // with the same clock time give the same value; milliseconds are lost.
        return get(getTime(date), SimpleDateFormatEnum.TIME);
    }

    //将时间类型为long的格式化年
    public static long getYearLong(long millis) {
        // Formats only the year digits in the default time zone and hands the text to
        // ParseUtils.parseLong for the number.
        return ParseUtils.parseLong(get(millis, SimpleDateFormatEnum.YEAR));
    }

    //将时间类型为long的格式化月
    public static long getMonthLong(long millis) {
        // The two-digit month text, such as "04", goes to ParseUtils.parseLong; months here count
        // from 1, unlike Calendar.MONTH.
        return ParseUtils.parseLong(get(millis, SimpleDateFormatEnum.MONTH));
    }

    //将时间类型为long的格式化为日
    public static long getDayLong(long millis) {
        return ParseUtils.parseLong(get(millis, SimpleDateFormatEnum.DAY));
    }

    //将时间类型为long的格式化为小时
    public static long getHourLong(long millis) {
        // HH is the 24-hour field, so the text runs from "00" to "23".
        return ParseUtils.parseLong(get(millis, SimpleDateFormatEnum.HOUR));
    }

    //将时间类型为long的格式化为分钟
    public static long getMinuteLong(long millis) {
        return ParseUtils.parseLong(get(millis, SimpleDateFormatEnum.MINUTE));
    }

    //yyyy-MM-dd HH:mm:ss------》HH:mm
    public static String getHourMinute(String date) {
        // The input is parsed with DATE_TIME first; empty or non-matching text becomes instant 0,
        // which is then formatted like any other instant.
        return get(get(date), SimpleDateFormatEnum.HOUR_MINUTE);
    }

    //HH:mm:ss------》HH:mm
    public static String getTimeHourMinute(String date) {
        // Goes through getTimeLong, so the input is read as HH:mm:ss and its seconds are dropped
        // on output.
        return get(getTimeLong(date), SimpleDateFormatEnum.HOUR_MINUTE);
    }

    //将时间long型转成字符串型HH:mm
    public static String getTimeHourMinute(long date) {
        return get(date, SimpleDateFormatEnum.HOUR_MINUTE);
    }

    //将时间long型转成字符串型HH:mm
    public static String getHourMinute(long date) {
        return get(date, SimpleDateFormatEnum.HOUR_MINUTE);
    }

    //将时间long型转成字符串型yyyy-MM
    public static String getYearMonth(long date) {
        return get(date, SimpleDateFormatEnum.YEAR_MONTH);
    }

    //将时间long型转成字符串型yyyy
    public static String getYear(long date) {
        return get(date, SimpleDateFormatEnum.YEAR);
    }

    //将时间long型转成字符串型yyyy-MM-dd
    public static String getDate(long date) {
        return get(date, SimpleDateFormatEnum.DATE);
    }

    //将时间字符串yyyy-MM-dd转成long型
    public static long getDate(String date) {
        // Yields local midnight at the start of that day, or 0 for empty or unparseable text.
        return get(date, SimpleDateFormatEnum.DATE);
    }

    //将时间字符串yyyy-MM-dd HH:mm:ss转成字符串型yyyy-MM-dd
    public static String getDateString(String date) {
        // Unlike getDateStringV2, which splits on a space, this parses the text with DATE_TIME and
        // formats the instant again.
        return get(get(date), SimpleDateFormatEnum.DATE);
    }

    //将时间long型转成字符串型yyyyMMdd
    public static String getDate2(long date) {
        return get(date, SimpleDateFormatEnum.DATE2);
    }

    //将时间long型转成字符串型yyyyMM
    public static String getYearMonth2(long date) {
        return get(date, SimpleDateFormatEnum.YEAR_MONTH2);
    }

    //将时间long型转成long型yyyy-MM-dd
    public static long getDateLong(long date) {
        // Truncates an instant to local midnight by formatting to yyyy-MM-dd and parsing back:
        // 14:30 on a day gives 00:00 of that day.
        return get(getDate(date), SimpleDateFormatEnum.DATE);
    }

    //将时间long型转成字符串yyyy-MM-dd HH:mm:ss
    public static String getDateTime(long time) {
        return get(time, SimpleDateFormatEnum.DATE_TIME);
    }


    //将时间long型转成MM-dd HH:mm
    public static String getNoYearSec(long time) {
        return get(time, SimpleDateFormatEnum.NO_YEAR_SEC);
    }

    //yyyy-MM-dd HH:mm:ss-----》MM-dd HH:mm
    public static String getNoYearSec(String time) {
        // Text that CheckUtils.isEmpty reports as empty returns "" at once instead of formatting
        // instant 0.
        if (CheckUtils.isEmpty(time)) {
            return "";
        }
        return get(get(time), SimpleDateFormatEnum.NO_YEAR_SEC);
    }

    //获取当前时间MM-dd HH:mm
    public static String nowNoYearSec() {
        // Reads the clock once through nowLong and formats it in the default time zone.
        return get(nowLong(), SimpleDateFormatEnum.NO_YEAR_SEC);
    }

    //yyyy-MM-dd HH:mm:ss------》MM-dd HH:mm:ss
    public  static  String  getNoYear(String  date){
        if (CheckUtils.isEmpty(date)) {
            return "";
        }
        return get(get(date), SimpleDateFormatEnum.NO_YEAR);
    }

    //将时间long型转成MM-dd
    public  static  String  getMonthDay(long time){
        return get(time,SimpleDateFormatEnum.MONTH_DAY);
    }

    //将时间字符串按指定格式转成时间long型，解析失败返回0
    public static long get(String date, SimpleDateFormatEnum patterns) {
        if (date == null || date.length() == 0) {
            return 0;
        }
        try {
            return patterns.getFormat().parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();

            return 0;
        }

    }

    /**
     * 将时间字符串格式yyyy-MM-dd HH:mm:ss转成时间long型
     * @param date
     * @return
     */
    public static long get(String date) {
        return get(date, SimpleDateFormatEnum.DATE_TIME);
    }

    /**
     * 获取当前时间长整型
     *
     * @return
     */
    public static long nowLong() {
        return System.currentTimeMillis();
    }

    //获取当前时间类型为long的格式化：HH：mm：ss
    public static long nowTimeLong() {
        // Like getTimeLong, the current clock time is placed on the epoch's first day, so the
        // value only grows through one day.
        return get(nowTime(), SimpleDateFormatEnum.TIME);
    }

    //获取今天的时间（long型）
    public static long nowDateLong() {
        // Today's local midnight, found by formatting the current instant as yyyy-MM-dd and
        // parsing it back.
        return get(nowDate(), SimpleDateFormatEnum.DATE);
    }

    //获取昨天的时间（long型）
    public static long yesterdayDateLong() {
        // Subtracts the fixed ONE_DAY length from today's midnight.
        return (nowDateLong() - ONE_DAY);
    }

    //获取当前时间HH:mm:ss
    public static String nowTime() {
        return get(nowLong(), SimpleDateFormatEnum.TIME);
    }

    //获取当前时间yyyy-MM-dd
    public static String nowDate() {
        return get(nowLong(), SimpleDateFormatEnum.DATE);
    }

    //获取当前时间yyyyMMdd
    public static String nowDate2() {
        return get(nowLong(), SimpleDateFormatEnum.DATE2);
    }

    //获取当前时间年
    public static String nowYear() {
        return get(nowLong(), SimpleDateFormatEnum.YEAR);
    }

    //获取当前时间月
    public static String nowMonth() {
        return get(nowLong(), SimpleDateFormatEnum.MONTH);
    }

    //获取当前时间日
    public static String nowDay() {
        return get(nowLong(), SimpleDateFormatEnum.DAY);
    }

    //获取当前时间yyyyMM
    public static String nowYearMonth2() {
        return getYearMonth2(nowLong());
    }

    //获取当前时间yyyy - MM - dd HH:mm:ss
    public static String nowDateTime() {
        return get(nowLong(), SimpleDateFormatEnum.DATE_TIME);
    }

    //获取当前时间yyyyMMddHHmmss
    public static String nowDateTime2() {
        return get(nowLong(), SimpleDateFormatEnum.DATE_TIME2);
    }

    //将时间long型转成yyyy-MM-dd HH:mm
    public static String getDateTimeNoSec(long time) {
        return get(time, SimpleDateFormatEnum.DATE_TIME_NO_SEC);
    }

    //将时间string型转成yyyy-MM-dd HH:mm
    public static String getDateTimeNoSec(String time) {
        if (CheckUtils.isEmpty(time)) {
            return "";
        }
        return get(get(time), SimpleDateFormatEnum.DATE_TIME_NO_SEC);
    }

    //按指定格式解析时间字符串，返回月MM
    public static String getMonth(String date, SimpleDateFormatEnum patterns) {
        // Parses with the caller's pattern, then formats MM; unparseable text gives instant 0,
        // whose month is returned.
        return get(get(date, patterns), SimpleDateFormatEnum.MONTH);
    }

    //按指定格式解析时间字符串，返回日dd
    public static String getDay(String date, SimpleDateFormatEnum patterns) {
        return get(get(date, patterns), SimpleDateFormatEnum.DAY);
    }

    /**
     * 获取前几个月的时间（long型）
     */
    public static long getBeforeMonthLong(int num) {
        // Calendar.add keeps the time of day, carries into the year, and clamps the day: from the
        // 31st of March, one month back lands on the last day of February.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -num);
        long beginTime = calendar.getTimeInMillis();
        return beginTime;
    }

    /**
     * 获取指定时间前几个月的时间（long型）
     */
    public static long getBeforeMonthLong(long time, int num) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The same month arithmetic starting from the given instant; a negative num moves forward.
        calendar.add(Calendar.MONTH, -num);
        long longTime = calendar.getTimeInMillis();
        return longTime;
    }

    /**
     * 获取前几天的时间（long型）
     */
    public static long getBeforeDayLong(int num) {
        Calendar calendar = Calendar.getInstance();
        // Only the date moves by num days; the current time of day is kept.
        calendar.add(Calendar.DAY_OF_MONTH, -num);
        long longTime = calendar.getTimeInMillis();
        return longTime;
    }

    /**
     * 获取以后几个月的时间
     */
    public static long getAfterMonthLong(int num) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, +num);
        long longTime = calendar.getTimeInMillis();
        return longTime;
    }

    /**
     * 获取本周一(0点时间)
     */
    public static long currentWeek() {
        Calendar calendar = Calendar.getInstance();
        // Resets the time of day to 00:00:00 on today's date before the weekday is changed.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // The Monday is picked inside the Calendar's current week, which is made to start on
        // Monday, so a Sunday gives the Monday before it in any locale.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取本月第一天(0点时间)
     */
    public static long currentMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // For the Gregorian calendar getActualMinimum of DAY_OF_MONTH is 1, so this moves to the
        // 1st at the midnight set above.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    //yyyy-MM-dd HH:mm:ss 转成 yyyy-MM-dd
    public static String getDateStringV2(String str) {
        // Null gives ""; otherwise the text before the first space is returned, so a DATE_TIME
        // string yields its yyyy-MM-dd part and text without a space comes back whole.
        if (str == null) {
            return "";
        }
        // String.split drops trailing empty strings but keeps leading ones: input that starts with
        // a space gives an empty first element, and a string of only spaces gives an empty array,
        // which the check guards before data[0].
        String[] data = str.split(" ");
        if (!CheckUtils.isEmpty(data)) {
            return data[0];
        }
        return "";
    }

    /**
     * 获取当天为周几 1-7
     */
    public static int nowWeek() {
        Calendar c = Calendar.getInstance();
        int week = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is Sunday=1 through Saturday=7 whatever day the locale's week starts on, so
        // it maps to Monday=1 through Sunday=7: Sunday 1 becomes 0 and then 7, and Monday 2
        // becomes 1.
        week--;
        if (week == 0) {
            week = 7;
        }
        return week;
    }
}
