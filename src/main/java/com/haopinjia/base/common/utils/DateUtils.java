/*
 * Parses server date strings by trying three patterns in turn, then formats them or compares their
 * calendar days. Each public reader goes through the private parse, so all accept the same three
 * forms and return "" or 0 on bad input. Day counts go through daysBetween, which compares the
 * local midnights of both dates rather than raw millisecond gaps.
 */
package com.haopinjia.base.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务端的日期是 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd" 形式的字符串，
 * 这里的方法都接受这三种写法；解析失败时格式化方法返回 ""，天数差返回 0。
 * 全部使用设备默认时区。
 */
public class DateUtils {

    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DAY = "yyyy-MM-dd";

    /**
     * Milliseconds in a 24-hour day; turns the gap between two midnights into a day count.
     */
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 and Saturday is 7.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 按给定格式解析，失败返回 null
     */
    public static Date parse(String date, String pattern) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict parsing rejects out-of-range fields; for example month 13 fails instead of
            // rolling into the next year.
            format.setLenient(false);
            // Surrounding spaces are trimmed; SimpleDateFormat.parse still accepts extra text
            // after a match.
            return format.parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 依次按 年月日时分秒、年月日时分、年月日 解析
     */
    private static Date parse(String date) {
        // Longest pattern first: parse ignores trailing text, so trying yyyy-MM-dd first would
        // accept a full timestamp and drop its time.
        Date d = parse(date, FORMAT_FULL);
        if (d == null) {
            d = parse(date, FORMAT_MINUTE);
        }
        if (d == null) {
            d = parse(date, FORMAT_DAY);
        }
        return d;
    }

    private static String format(Date date, String pattern) {
        // A failed parse arrives here as null, which is how bad input becomes an empty string.
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getNowTime() {
        return getNowTime(FORMAT_FULL);
    }

    /**
     * 当前时间，按给定格式
     */
    public static String getNowTime(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * 当天是星期几，如 "星期一"
     */
    public static String getWeek() {
        Calendar calendar = Calendar.getInstance();
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 日期部分 yyyy-MM-dd
     */
    public static String getDay(String date) {
        // Same result as getYMD and getFormat(String): any of the three input forms reduced to its
        // date.
        return format(parse(date), FORMAT_DAY);
    }

    /**
     * 年月日 yyyy-MM-dd
     */
    public static String getYMD(String date) {
        return format(parse(date), FORMAT_DAY);
    }

    /**
     * 转为 yyyy-MM-dd
     */
    public static String getFormat(String date) {
        return format(parse(date), FORMAT_DAY);
    }

    /**
     * 转为给定格式
     */
    public static String getFormat(String date, String pattern) {
        return format(parse(date), pattern);
    }

    /**
     * 去掉秒：yyyy-MM-dd HH:mm
     */
    public static String getRemoveSecond(String date) {
        // A date-only input gets 00:00 as its time, since parsing leaves the unset fields at
        // midnight.
        return format(parse(date), FORMAT_MINUTE);
    }

    /**
     * 易读的时间：今天 HH:mm、昨天 HH:mm、同年 MM-dd HH:mm，否则 yyyy-MM-dd HH:mm
     */
    public static String getReaderDate(String date) {
        Date d = parse(date);
        if (d == null) {
            return "";
        }
        // Counts calendar days, not 24-hour spans: yesterday at 23:50, seen at 00:10 today, is 1
        // day and shows as yesterday.
        int days = daysBetween(d, new Date());
        if (days == 0) {
            return "今天 " + format(d, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format(d, "HH:mm");
        }
        Calendar target = Calendar.getInstance();
        target.setTime(d);
        // Future dates also reach this check, because only 0 and 1 were handled above.
        if (target.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format(d, "MM-dd HH:mm");
        }
        return format(d, FORMAT_MINUTE);
    }

    /**
     * 两个日期相差的天数 end - start（只比较日期部分），解析失败返回 0
     */
    public static int getDifferDay(String start, String end) {
        Date s = parse(start);
        Date e = parse(end);
        if (s == null || e == null) {
            return 0;
        }
        // Positive when end falls on a later day than start.
        return daysBetween(s, e);
    }

    /**
     * 从给定日期到今天的天数：今天 - date，过去的日期为正
     */
    public static int getDifferToDay(String date) {
        Date d = parse(date);
        if (d == null) {
            return 0;
        }
        // A future date gives a negative value.
        return daysBetween(d, new Date());
    }

    /**
     * 与今天比较：早于今天 -1，今天 0，晚于今天 1；解析失败返回 0
     */
    public static int compareToDay(String date) {
        Date d = parse(date);
        if (d == null) {
            return 0;
        }
        // Counted from today to the date, so a later date is positive; only the sign is kept.
        int days = daysBetween(new Date(), d);
        return days < 0 ? -1 : (days == 0 ? 0 : 1);
    }

    /**
     * 两个时刻所在日期之间的天数 to - from
     */
    private static int daysBetween(Date from, Date to) {
        // Both ends are moved to local midnight first, so the time of day never changes the count.
        long start = startOfDay(from);
        long end = startOfDay(to);
        // 夏令时的日子不足或超过 24 小时，四舍五入到整天
        return (int) Math.round((end - start) / (double) ONE_DAY);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
