/*
 * Converts between timestamp strings, epoch milliseconds and display text: relative "ago" labels,
 * countdown labels, same-year or same-week short forms, next or previous day or month, and day
 * comparisons. Most methods parse input with the yyyy-MM-dd HH:mm:ss or yyyy-MM-dd pattern and
 * build a new SimpleDateFormat or Calendar on each call, so no formatter is shared between calls;
 * results follow the device's default time zone and locale. dateToStamp is the common parser
 * behind the same-day, range and lunar helpers. The private toSeconds chain does the unit
 * arithmetic for the relative and countdown labels. Parse failures are caught, and each method
 * maps them to its own fallback value.
 */
package com.quavarix.dyrsty.utils;

import android.util.Log;

import com.haopinjia.base.common.utils.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
    /**
     * DATE_TODAY and DATE_YMD are the same patterns getDayAndWeek builds inline, and DATE_FULL_STR
     * is the pattern the next/previous day and month helpers parse and format with.
     */
    public static final String DATE_MD_E = "MM月dd日 E";
    public static final String DATE_YMD_E = "yyyy年MM月dd日 E";
    public static final String DATE_YMD_STR_E = "yyyy-MM-dd E";
    public static final String DATE_YYYY_MM_DD_EE = "yyyy年MM月dd日  E";
    public static final String DATE_TODAY = "今天 E  HH:mm";
    public static final String DATE_YMD = "MM-dd  E  HH:mm";
    public static final String DATE_FULL_STR = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TODAY_E = "今天 E";
    public static final String DATE_MM_DD_EE = "MM-dd  E";
    public static final String DATE_MM_DD_TODAY = "MM-dd 今天";
    /**
     * Millisecond lengths used as thresholds by the relative and countdown labels; the *_AGO and
     * *_AFTER strings are suffixes appended to the computed count.
     */
    private static final long ONE_DAY = 86400000L;
    private static final String ONE_DAY_AFTER = "天后开启";
    private static final String ONE_DAY_AGO = "天前";
    private static final long ONE_HOUR = 3600000L;
    private static final String ONE_HOUR_AFTER = "小时后开启";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final long ONE_MINUTE = 60000L;
    private static final String ONE_MINUTE_AFTER = "分后开启";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_SECOND_AFTER = "秒后开启";
    private static final String ONE_SECOND_AGO = "秒前";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one; Calendar numbers Sunday as 1, so index 0 is
     * Sunday.
     */
    private static final String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 时间转换为(分钟前、小时前、天前)(截取年月日)
     * @param time
     * @return
     */
    public static String getRencentTime(String time) {
        String ftime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from parsing, including unparsable text, leaves date null and returns the
        // fixed unknown-time text instead of throwing.
        if (date == null) return "未知时间";

        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        // A future moment gives a negative difference and is shown in the absolute yyyy-MM-dd
        // HH:mm form rather than as a relative label.
        if (diff < 0) {
            ftime = getFormaterDate(date);
            return ftime;
        }
        if (diff < ONE_MINUTE) {
            r = toSeconds(diff);
            // The r <= 0 guard keeps the count at least 1: for example, 400 ms gives toSeconds 0
            // and shows 1 plus ONE_SECOND_AGO.
            ftime = r <= 0 ? 1 + ONE_SECOND_AGO : r + ONE_SECOND_AGO;
        } else if (diff < 45 * ONE_MINUTE) {
            //45分钟内,按分钟计算
            r = toMinutes(diff);
            ftime = r <= 0 ? 1 + ONE_MINUTE_AGO : r + ONE_MINUTE_AGO;
        } else if (diff < ONE_DAY) {
            r = toHours(diff);
            ftime = r <= 0 ? 1 + ONE_HOUR_AGO : r + ONE_HOUR_AGO;
        } else if (diff < 7 * ONE_DAY) {
            // Whole days, truncated, for 1 to 6 days; at 7 days or more the absolute date is shown
            // instead.
            r = toDays(diff);
            ftime = r <= 0 ? 1 + ONE_DAY_AGO : r + ONE_DAY_AGO;
        } else {
            ftime = getFormaterDate(date);
        }
        return ftime;
    }

    /**
     * 时间转换为易读格式(今天、星期、月日、年月日)
     * @param time
     * @return
     */
    public static String getEasyReadTime(String time) {
        String ftime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) return "未知时间";
        // Both calendars count WEEK_OF_MONTH with Monday as the first day of the week, so the
        // same-week test below treats Monday through Sunday as one week.
        Calendar serverCal = Calendar.getInstance();
        serverCal.setFirstDayOfWeek(Calendar.MONDAY);
        serverCal.setTime(date);
        int serverYear = serverCal.get(Calendar.YEAR);//年
        int serverMonth = serverCal.get(Calendar.MONTH) + 1;//月
        int serverWeek = serverCal.get(Calendar.WEEK_OF_MONTH);//星期
        int serverDay = serverCal.get(Calendar.DATE);//天数

        Calendar nowCal = Calendar.getInstance();
        nowCal.setFirstDayOfWeek(Calendar.MONDAY);
        nowCal.setTime(new Date());
        int nowYear = nowCal.get(Calendar.YEAR);//年
        int nowMonth = nowCal.get(Calendar.MONTH) + 1;//月
        int nowWeek = nowCal.get(Calendar.WEEK_OF_MONTH);//星期
        int nowDay = nowCal.get(Calendar.DATE);//天数

        if (serverYear == nowYear) {//相同年
            // Same week also requires the same year and month, so a week that crosses a month
            // boundary is not treated as one week; such dates fall through to MM-dd HH:mm.
            if (serverMonth == nowMonth && serverWeek == nowWeek) {//相同周则显示星期+时间
                if (serverDay == nowDay) {
                    ftime = "今天 " + new SimpleDateFormat("HH:mm").format(date);
                } else {
                    // Any other day in the current week, before or after today, shows its weekday
                    // name from weeks[] followed by HH:mm.
                    int day = serverCal.get(Calendar.DAY_OF_WEEK);
                    String str = weeks[day - 1];
                    ftime = str + " " + new SimpleDateFormat("HH:mm").format(date);
                }
            } else {//日期前面补0
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                ftime = sdf.format(date);
            }
        } else {//其它则显示日期
            // Dates in any other year fall back to getFormaterDate.
            ftime = getFormaterDate(date);
        }
        return ftime;
    }

    /**
     * 同年返回 MM-dd，否则返回 yyyy-MM-dd
     * @param time
     * @return
     */
    public static String getTydyMonthAndDay(String time) {
        String ftime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) return "未知时间";
        Calendar serverCal = Calendar.getInstance();
        serverCal.setFirstDayOfWeek(Calendar.MONDAY);
        serverCal.setTime(date);
        int serverYear = serverCal.get(Calendar.YEAR);//年
        int serverMonth = serverCal.get(Calendar.MONTH) + 1;//月
        int serverWeek = serverCal.get(Calendar.WEEK_OF_MONTH);//星期
        int serverDay = serverCal.get(Calendar.DATE);//天数

        Calendar nowCal = Calendar.getInstance();
        nowCal.setFirstDayOfWeek(Calendar.MONDAY);
        nowCal.setTime(new Date());
        int nowYear = nowCal.get(Calendar.YEAR);//年
        int nowMonth = nowCal.get(Calendar.MONTH) + 1;//月
        int nowWeek = nowCal.get(Calendar.WEEK_OF_MONTH);//星期
        int nowDay = nowCal.get(Calendar.DATE);//天数

        // Only the year decides between the short and the full pattern: any date in the current
        // year gives MM-dd.
        if (serverYear == nowYear) {//相同年
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            ftime = sdf.format(date);
        } else {//其它则显示日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            ftime = sdf.format(date);
        }
        return ftime;
    }

    /**
     * 同年返回 MM.dd，否则返回 yyyy.MM.dd
     * @param time
     * @return
     */
    public static String getDotMonthAndDay(String time) {
        String ftime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) return "未知时间";
        Calendar serverCal = Calendar.getInstance();
        serverCal.setFirstDayOfWeek(Calendar.MONDAY);
        serverCal.setTime(date);
        int serverYear = serverCal.get(Calendar.YEAR);//年
        int serverMonth = serverCal.get(Calendar.MONTH) + 1;//月
        int serverWeek = serverCal.get(Calendar.WEEK_OF_MONTH);//星期
        int serverDay = serverCal.get(Calendar.DATE);//天数

        Calendar nowCal = Calendar.getInstance();
        nowCal.setFirstDayOfWeek(Calendar.MONDAY);
        nowCal.setTime(new Date());
        int nowYear = nowCal.get(Calendar.YEAR);//年
        int nowMonth = nowCal.get(Calendar.MONTH) + 1;//月
        int nowWeek = nowCal.get(Calendar.WEEK_OF_MONTH);//星期
        int nowDay = nowCal.get(Calendar.DATE);//天数

        // Same year test as getTydyMonthAndDay, with dots as separators.
        if (serverYear == nowYear) {//相同年
            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
            ftime = sdf.format(date);
        } else {//其它则显示日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            ftime = sdf.format(date);
        }
        return ftime;
    }

    /**
     * 同年返回 MM月dd日，否则返回 yyyy年MM月dd
     * @param time
     * @return
     */
    public static String getChinaMonthAndDay(String time) {
        String ftime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in the other same-year formatters, unparsable input returns the unknown-time text.
        if (date == null) return "未知时间";
        Calendar serverCal = Calendar.getInstance();
        serverCal.setFirstDayOfWeek(Calendar.MONDAY);
        serverCal.setTime(date);
        int serverYear = serverCal.get(Calendar.YEAR);//年
        int serverMonth = serverCal.get(Calendar.MONTH) + 1;//月
        int serverWeek = serverCal.get(Calendar.WEEK_OF_MONTH);//星期
        int serverDay = serverCal.get(Calendar.DATE);//天数

        Calendar nowCal = Calendar.getInstance();
        nowCal.setFirstDayOfWeek(Calendar.MONDAY);
        nowCal.setTime(new Date());
        int nowYear = nowCal.get(Calendar.YEAR);//年
        int nowMonth = nowCal.get(Calendar.MONTH) + 1;//月
        int nowWeek = nowCal.get(Calendar.WEEK_OF_MONTH);//星期
        int nowDay = nowCal.get(Calendar.DATE);//天数

        if (serverYear == nowYear) {//相同年
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            ftime = sdf.format(date);
        } else {//其它则显示日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd");
            ftime = sdf.format(date);
        }
        return ftime;
    }

    /**
     * 获取活动倒数时间
     * @param endTime
     * @param nowTime
     * @return
     */
    public static String getCountDownTime(long endTime, long nowTime) {
        String ftime = "";
        // Remaining time in ms; zero or negative means the moment has passed, and the empty string
        // is returned.
        long offTime = endTime - nowTime;
        if (offTime <= 0) {//到时间
            return ftime;
        }
        long r = 0;
        if (offTime < ONE_MINUTE) {
            r = toSeconds(offTime);
            ftime = r <= 0 ? 1 + ONE_SECOND_AFTER : r + ONE_SECOND_AFTER;
        } else if (offTime < ONE_HOUR) {
            // Unlike getRencentTime, minutes are used all the way up to one hour: 90,000 ms gives
            // toMinutes 1, so the result is 1 plus ONE_MINUTE_AFTER.
            r = toMinutes(offTime);
            ftime = r <= 0 ? 1 + ONE_MINUTE_AFTER : r + ONE_MINUTE_AFTER;
        } else if (offTime < ONE_DAY) {
            r = toHours(offTime);
            ftime = r <= 0 ? 1 + ONE_HOUR_AFTER : r + ONE_HOUR_AFTER;
        } else if (offTime < 20 * ONE_DAY) {//20天以内显示
            // 1 to 19 whole days, truncated, so 36 hours gives 1 day; 20 days or more returns the
            // empty string, the same result as an expired countdown, so the two cannot be told
            // apart by the result.
            r = toDays(offTime);
            ftime = r <= 0 ? 1 + ONE_DAY_AFTER : r + ONE_DAY_AFTER;
        } else {//其它
            ftime = "";
        }
        return ftime;
    }

    /**
     * 剩余毫秒数转换为倒数时间，20天以上返回空
     * @param startTime
     * @return
     */
    public static String getCountDownTime(long startTime) {
        String ftime = "";
        // Same ladder as the two-argument overload, except the remaining milliseconds are passed
        // in directly instead of computed from end and now.
        if (startTime <= 0) {//到时间
            return ftime;
        }
        long r = 0;
        if (startTime < ONE_MINUTE) {
            r = toSeconds(startTime);
            ftime = r <= 0 ? 1 + ONE_SECOND_AFTER : r + ONE_SECOND_AFTER;
        } else if (startTime < ONE_HOUR) {
            r = toMinutes(startTime);
            ftime = r <= 0 ? 1 + ONE_MINUTE_AFTER : r + ONE_MINUTE_AFTER;
        } else if (startTime < ONE_DAY) {
            r = toHours(startTime);
            ftime = r <= 0 ? 1 + ONE_HOUR_AFTER : r + ONE_HOUR_AFTER;
        } else if (startTime < 20 * ONE_DAY) {//20天以内显示
            r = toDays(startTime);
            ftime = r <= 0 ? 1 + ONE_DAY_AFTER : r + ONE_DAY_AFTER;
        } else {//其它
            ftime = "";
        }
        return ftime;
    }

    /**
     * Shared fallback for absolute display, with minute precision and no seconds.
     */
    public static String getFormaterDate(Date date) {//返回结果是含年月日时分的时间格式
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(date);
    }

    /**
     * Each unit is built on the one below it with integer division, so every step truncates toward
     * zero: 7,259,000 ms is 7,259 s, then 120 min, then 2 h.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    /**
     * Treats a month as 30 days.
     */
    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    /**
     * 判断是否今天
     * @param time
     * @return
     */
    public static boolean isToday(String time) {
        // DateFormat.parse(String) does not need to consume the whole string, so a full timestamp
        // also parses here by its yyyy-MM-dd prefix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);
            Calendar oneDay = Calendar.getInstance();
            oneDay.setTime(date);
            int serverYear = oneDay.get(Calendar.YEAR);//年
            int serverMonth = oneDay.get(Calendar.MONTH) + 1;//月
            int serverDay = oneDay.get(Calendar.DATE);//天
            Calendar serverCal = Calendar.getInstance();
            serverCal.setTime(new Date());
            int nowYear = serverCal.get(Calendar.YEAR);//年
            int nowMonth = serverCal.get(Calendar.MONTH) + 1;//月
            int nowDay = serverCal.get(Calendar.DATE);//天
            // Fields are compared in the default time zone, so the answer changes at local
            // midnight; a parse failure is logged and gives false.
            if (serverYear == nowYear && serverMonth == nowMonth && serverDay == nowDay) {//今天
                return true;
            }
        } catch (ParseException e) {
            Log.e("解析日期错误", "解析日期错误");
        }

        return false;
    }

    /**
     * 判断是否同一天
     * @param day
     * @param chat_day
     * @return
     */
    public static boolean isSameDayStamp(String day, String chat_day) {
        // dateToStamp returns 0 for text it cannot parse, so two unparsable strings both map to
        // the epoch and count as the same day.
        long oneDay = dateToStamp(day);
        long twoDay = dateToStamp(chat_day);
        Calendar oneDayCal = Calendar.getInstance();
        oneDayCal.setTime(new Date(oneDay));
        int oneYear = oneDayCal.get(Calendar.YEAR);//年
        int oneMonth = oneDayCal.get(Calendar.MONTH) + 1;//月
        int oneDays = oneDayCal.get(Calendar.DATE);//天

        Calendar twoDayCal = Calendar.getInstance();
        twoDayCal.setTime(new Date(twoDay));
        int twoYear = twoDayCal.get(Calendar.YEAR);//年
        int twoMonth = twoDayCal.get(Calendar.MONTH) + 1;//月
        int twoDays = twoDayCal.get(Calendar.DATE);//天

        if (oneYear == twoYear && oneMonth == twoMonth && oneDays == twoDays) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否是生日
     * @param time
     * @return
     */
    public static boolean isBirthday(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);
            Calendar oneDay = Calendar.getInstance();
            oneDay.setTime(date);
            int serverYear = oneDay.get(Calendar.YEAR);//年
            int serverMonth = oneDay.get(Calendar.MONTH) + 1;//月
            int serverDay = oneDay.get(Calendar.DATE);//天
            Calendar serverCal = Calendar.getInstance();
            serverCal.setTime(new Date());
            int nowYear = serverCal.get(Calendar.YEAR);//年
            int nowMonth = serverCal.get(Calendar.MONTH) + 1;//月
            int nowDay = serverCal.get(Calendar.DATE);//天
            // The year is ignored: only month and day must match today, so a date from any past
            // year on today's month and day returns true.
            if (serverMonth == nowMonth && serverDay == nowDay) {//今天
                return true;
            }
        } catch (ParseException e) {
            Log.e("解析日期错误", "解析日期错误");
        }

        return false;
    }

    public static String stampToMonthAndDay(String t) {
        String time = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
            // Text that is not a decimal long throws NumberFormatException, and the empty catch
            // turns that into an empty result.
            long longTime = new Long(t);
            Date date = new Date(longTime);
            time = dateFormat.format(date);
        } catch (Exception e) {

        }
        return time;
    }

    public static String stampToDate(long t) {
        String time = "";
        try {
            // Formats epoch milliseconds in the default time zone with second precision.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long longTime = new Long(t);
            Date date = new Date(longTime);
            time = dateFormat.format(date);
        } catch (Exception e) {

        }
        return time;
    }

    public static long dateToStamp(String s) {
        long ts = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Tries the full pattern first; a date-only string fails it and is retried with
            // yyyy-MM-dd, which gives local midnight of that day. If both fail the result is 0,
            // which callers cannot tell apart from the epoch itself.
            ts = sdf.parse(s).getTime();
        } catch (Exception e) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                ts = sdf.parse(s).getTime();
            } catch (Exception eg) {
                return 0;
            }
        }
        return ts;
    }


    public static String getDayAndWeek(String time) {
        String day = DateUtils.getDay(time);
        Date d = new Date();
        // If parsing fails, an empty string is returned rather than formatting the current
        // moment.
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        DateFormat df;
        // Today is detected by comparing strings: DateUtils.getDay's result against
        // DateUtils.getNowTime for yyyy-MM-dd. A match picks the DATE_TODAY pattern, anything else
        // DATE_YMD, and the weekday text from E follows the default locale.
        if (day.equals(DateUtils.getNowTime("yyyy-MM-dd"))) {
            df = new SimpleDateFormat("今天 E  HH:mm");
        } else {
            df = new SimpleDateFormat("MM-dd  E  HH:mm");
        }
        return df.format(d);
    }

    public static String getDayAndWeekFromDay(String time) {
        // Unlike getDayAndWeek, a parse failure here is only logged: d keeps the current moment,
        // so today's date and weekday are formatted.
        Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat df;
        // The today test uses exact string equality with DateUtils.getNowTime's yyyy-MM-dd result,
        // not the parsed date.
        if (time.equals(DateUtils.getNowTime("yyyy-MM-dd"))) {
            df = new SimpleDateFormat("今天 E");
        } else {
            df = new SimpleDateFormat("MM月dd日 E");
        }
        return df.format(d);
    }

    public static String getDayAndWeekMMdd(String time) {
        // Null returns an empty string before the equality check below would dereference it.
        if (time == null) return "";
        Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat df;
        if (time.equals(DateUtils.getNowTime("yyyy-MM-dd"))) {
            df = new SimpleDateFormat("MM-dd 今天");
        } else {
            df = new SimpleDateFormat("MM-dd  E");
        }
        return df.format(d);
    }

    public static String getlunarWeek(String time) {
        // Accepts full or date-only text through dateToStamp; unparsable text yields 0, so the
        // weekday and the LunarUtils day are those of the epoch.
        long aa = dateToStamp(time);
        Date date = new Date(aa);
        SimpleDateFormat sdf = new SimpleDateFormat("E");
        LunarUtils lunarUtils = new LunarUtils(aa);
        String lunar_day = lunarUtils.getChinaDayString(lunarUtils.getDay());
        return sdf.format(date) + " " + lunar_day;
    }

    public static String getWeekAndLunr(String time) {
        long aa = dateToStamp(time);
        Date date = new Date(aa);
        SimpleDateFormat sdf = new SimpleDateFormat("E");
        LunarUtils lunarUtils = new LunarUtils(aa);
        String lunar_day = lunarUtils.getChinaDayString(lunarUtils.getDay());

        // Adds LunarUtils.getMonth and a month character between the weekday and the lunar day.
        return sdf.format(date) + " " + lunarUtils.getMonth() + "月" + lunar_day;
    }

    public static String getYearDayAndWeek(String time) {
        String day = DateUtils.getDay(time);
        Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        DateFormat df;
        // Same pattern as DATE_YMD_E; the weekday text follows the default locale, and parse
        // failure has already returned an empty string.
        df = new SimpleDateFormat("yyyy年MM月dd日 E");
        return df.format(d);
    }

    public static String getYearDayAndWeekStr(String time) {
        String day = DateUtils.getDay(time);
        Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            // There is no early return here: on failure d stays the current moment, so today's
            // date is formatted.
            e.printStackTrace();
        }
        DateFormat df;
        df = new SimpleDateFormat("yyyy-MM-dd E");
        return df.format(d);
    }

    /**
     * 获取两个时间之间间隔的天数
     * @param startDate
     * @param endDate
     * @return 天数
     */
    public static long getGapCount(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date fDate;
        try {
            fDate = sdf.parse(startDate);
            Date oDate = sdf.parse(endDate);
            // The millisecond difference is divided by one day with integer division, truncating
            // toward zero, and an end before the start gives a negative count: three days apart
            // gives 259,200,000 / 86,400,000 = 3. A parse failure returns 0, the same as equal
            // dates.
            return (oDate.getTime() - fDate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取今天的日期  yyyy-MM-dd
     * @return String time
     */
    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }

    /**
     * 获取今天的日期  yyyy-MM-dd HH:mm
     * @return String time
     */
    public static String getTodayDateMinut() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }

    /**
     * 获取今天的日期  yyyy年MM月dd日
     * @return String time
     */
    public static String getTodayDateHanzi() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }

    /**
     * 获取明天的日期  yyyy-MM-dd
     * @return String time
     */
    public static String getTomorrowDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar nextDay = Calendar.getInstance();//这个时间就是日期往后推一天的结果
        // Calendar.add carries into month and year, so the last day of a month moves to the first
        // day of the next.
        nextDay.add(Calendar.DAY_OF_MONTH, +1);
        String time = sdf.format(nextDay.getTime());
        return time;
    }

    /**
     * 获取当前日期的下个月日期
     * @param startTime 当前日期
     * @return 下个月日期
     */
    public static String getNextMonth(String startTime) {

        SimpleDateFormat format = new SimpleDateFormat(DATE_FULL_STR);
        // 得到日历
        Calendar calendar = Calendar.getInstance();
        String nextDate = "";
        try {
            // Calendar.add on MONTH keeps the day of month where possible and clamps it to the new
            // month's length, so day 31 becomes day 30 in a 30-day month; the time of day is kept.
            // Unparsable input returns an empty string.
            calendar.setTime(format.parse(startTime));
            // 当前月+1
            calendar.add(Calendar.MONTH, 1);
            // 得到下一个月
            nextDate = format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextDate;
    }

    /**
     * 获取当前日期的上个月日期
     * @param startTime 当前日期
     * @return 上个月日期
     */
    public static String getPrveMonth(String startTime) {

        SimpleDateFormat format = new SimpleDateFormat(DATE_FULL_STR);
        // 得到日历
        Calendar calendar = Calendar.getInstance();
        String nextDate = "";
        try {
            // Same clamping as getNextMonth, going back one month: day 31 stepped into a 28-day
            // month becomes day 28.
            calendar.setTime(format.parse(startTime));
            // 当前月-1
            calendar.add(Calendar.MONTH, -1);
            // 得到上一个月
            nextDate = format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextDate;
    }

    /**
     * 获取当前月份
     */
    public static String getCurrentMonth() {
        Calendar startDT = Calendar.getInstance();
        startDT.setTime(new Date()); // 设置时间为当前时间
        // MONTH is zero-based, so adding one gives 1 to 12; the result is not padded, so March
        // gives "3" rather than "03".
        int currentMonth = startDT.get(Calendar.MONTH) + 1;
        String month = "";
        if (currentMonth == 0) {
            month = "";
        } else {
            month += currentMonth + "";
        }
        return month;
    }

    /**
     * 获取当前日期的下一日日期
     * @param startTime 当前日期
     * @return 下一个日期
     */
    public static String getNextDay(String startTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FULL_STR);
        // 得到日历
        Calendar calendar = Calendar.getInstance();
        String nextDate = "";
        try {
            // Adding one day carries into month and year; the time of day is kept and the result
            // uses DATE_FULL_STR. Parse failure returns an empty string.
            calendar.setTime(format.parse(startTime));
            // 当前日+1
            calendar.add(Calendar.DATE, 1);
            // 得到下一个日期
            nextDate = format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextDate;
    }

    /**
     * 获取当前日期的前一日日期
     * @param startTime 当前日期
     * @return 前一个日期
     */
    public static String getPrveDay(String startTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FULL_STR);
        // 得到日历
        Calendar calendar = Calendar.getInstance();
        String nextDate = "";
        try {
            // Mirror of getNextDay going back one day, borrowing from the previous month or year
            // as needed.
            calendar.setTime(format.parse(startTime));
            // 当前日-1
            calendar.add(Calendar.DATE, -1);
            // 得到前一个日期
            nextDate = format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextDate;
    }

    /**
     * 获取当前日期所在月份最后一天的时间戳
     * @param startTime 当前日期
     * @return long 毫秒时间戳，解析失败返回 0
     */
    public static long getLastDayOfMonthStamp(String startTime) {
        SimpleDateFormat formatStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatStr.parse(startTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // getActualMaximum gives the real length of this month, 28 to 31 with leap years
            // included. The time of day from the input is kept, so the stamp is midnight only if
            // the input was.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            return calendar.getTime().getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取当前日期所在月份最后一天的日期
     * @param startTime 当前日期
     * @return String 返回格式为 yyyy-MM-dd
     */
    public static String getLastDayOfMonth(String startTime) {
        SimpleDateFormat formatStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatStr.parse(startTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            // Same computation as getLastDayOfMonthStamp, formatted without a time; parse failure
            // returns an empty string.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断当前所选日期是否在指定日期内
     * @param currentTime 当前要选的日期
     * @param startTime   指定开始日期
     * @param endTime     指定结束日期
     * @return
     */
    public static boolean isContainDate(String currentTime, String startTime, String endTime) {

        // Both bounds are exclusive, so a currentTime equal to startTime or endTime returns false.
        // Each string goes through dateToStamp, so full or date-only text is accepted and
        // unparsable text counts as 0.
        if (dateToStamp(currentTime) > dateToStamp(startTime)
                && dateToStamp(currentTime) < dateToStamp(endTime)) {
            return true;
        }
        return false;
    }

    /**
     * 比较选择的日期是否大于当前系统日期，正数,大于；0，等于；负数,小于
     * @param aa
     */
    public static int compareToDay(String aa) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String bb = getTodayDate();
        // DateUtils.getFormat rewrites the input first; both sides are then parsed with
        // yyyy-MM-dd, so any time of day after the date is ignored.
        aa = DateUtils.getFormat(aa);
        try {
            Date c1 = formatter.parse(bb);
            Date c2 = formatter.parse(aa);
            // Date.compareTo gives a negative, zero or positive result; a parse failure also
            // returns 0, the same answer as today.
            return c2.compareTo(c1);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }
}
