package com.quavarix.dyrsty.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The Chinese lunar (农历) date of a moment, for the years 1900 to 2100: made with a time stamp
 * (ms), it gives the lunar month and day of the device's local date of that moment. Dates
 * outside the table are clamped to its first or last day.
 */
public class LunarUtils {
    /**
     * One value per lunar year from 1900 (new year 1900-01-31) to 2100, taken from the Chinese
     * calendar rules (ICU's ChineseCalendar). Bits 0-3: the leap month (0 = none; the leap month
     * follows the month of that number). Bits 4 up: one bit per month in the year's order, leap
     * month included, first month lowest; 1 = a long month of 30 days, 0 = 29 days.
     */
    private static final int[] LUNAR_INFO = {
            0x16d28, 0x07520, 0x0ea50, 0x164a5, 0x064b0, 0x0a9b0, 0x15564, 0x056a0, 0x0b590, 0x17522,
            0x07520, 0x1b256, 0x0b250, 0x0a4b0, 0x14ab5, 0x02ad0, 0x056b0, 0x0b693, 0x0da90, 0x1d927,
            0x0e920, 0x0d250, 0x1a4d6, 0x0a560, 0x02b60, 0x15b54, 0x06d40, 0x0ea90, 0x1e922, 0x0e920,
            0x0d266, 0x052b0, 0x0a570, 0x12b65, 0x0b5a0, 0x06d40, 0x0ec93, 0x07490, 0x16937, 0x0a930,
            0x052b0, 0x0a5b6, 0x0aad0, 0x056a0, 0x1b554, 0x0ba40, 0x0b490, 0x1a932, 0x0a950, 0x152d7,
            0x05360, 0x0aad0, 0x15aa5, 0x0db20, 0x0da40, 0x1d493, 0x0d4a0, 0x0a958, 0x0a970, 0x05560,
            0x0ab56, 0x0ad50, 0x06d20, 0x0ea54, 0x0ea50, 0x064a0, 0x0c973, 0x0a9b0, 0x155a7, 0x056a0,
            0x0b690, 0x17525, 0x0b520, 0x0b250, 0x164b4, 0x0a4b0, 0x14ab8, 0x02ad0, 0x056d0, 0x0b696,
            0x0da90, 0x0d920, 0x1d254, 0x0d250, 0x1a4da, 0x0a560, 0x02b60, 0x05b57, 0x06d50, 0x0ea90,
            0x1e925, 0x0e920, 0x0d260, 0x0a563, 0x0a570, 0x14d68, 0x035a0, 0x06d50, 0x0ec95, 0x07490,
            0x06930, 0x152b4, 0x052b0, 0x0a5b0, 0x155a2, 0x056a0, 0x1b557, 0x0ba40, 0x0b490, 0x1a935,
            0x0a950, 0x052d0, 0x0a6d4, 0x0ab50, 0x15aa9, 0x05d20, 0x0da50, 0x1d4a6, 0x0e4a0, 0x0c950,
            0x152e4, 0x05560, 0x0ab50, 0x15b22, 0x06d20, 0x0ea56, 0x0f250, 0x064a0, 0x0c975, 0x04ab0,
            0x055b0, 0x0ad63, 0x0b690, 0x1752b, 0x0b520, 0x0b250, 0x1a4b6, 0x0a4b0, 0x04ab0, 0x055b5,
            0x05ad0, 0x0b6a0, 0x1b522, 0x0d920, 0x1d257, 0x0d250, 0x0a550, 0x14ad5, 0x04b60, 0x05b50,
            0x0daa3, 0x0ec90, 0x1e928, 0x0e920, 0x0d260, 0x0a566, 0x0a570, 0x04d60, 0x06d54, 0x07550,
            0x07490, 0x0e933, 0x06930, 0x152b7, 0x052b0, 0x0a5b0, 0x155a5, 0x056a0, 0x0b650, 0x174a4,
            0x0b490, 0x1a958, 0x0a950, 0x052d0, 0x0aad6, 0x0ab50, 0x05aa0, 0x0ba54, 0x0da50, 0x0d4a0,
            0x1c953, 0x0c960, 0x194e7, 0x05560, 0x0ab50, 0x15b25, 0x06d20, 0x0ea50, 0x0e4a4, 0x068b0,
            0x0c978, 0x04ab0, 0x055b0, 0x0ad66, 0x0b6a0, 0x07520, 0x17254, 0x0b450, 0x0a8b0, 0x149b2,
            0x04ab0
    };
    private static final long DAY_MS = 86400000L;
    /** 1900-01-31, the first day of lunar year 1900, in days since 1970-01-01. */
    private static final long BASE_EPOCH_DAY = daysSinceEpoch(1900, Calendar.JANUARY, 31);

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int month;
    private int day;
    private boolean leap;

    public LunarUtils(long timeStamp) {
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(timeStamp);
        long offset = daysSinceEpoch(local.get(Calendar.YEAR), local.get(Calendar.MONTH),
                local.get(Calendar.DAY_OF_MONTH)) - BASE_EPOCH_DAY;
        if (offset < 0) {
            offset = 0;
        }
        int index = 0;
        while (index < LUNAR_INFO.length - 1 && offset >= yearDays(index)) {
            offset -= yearDays(index);
            index++;
        }
        int info = LUNAR_INFO[index];
        int leapMonth = info & 0xf;
        int months = leapMonth == 0 ? 12 : 13;
        int position = 0;
        while (position < months - 1 && offset >= monthDays(info, position)) {
            offset -= monthDays(info, position);
            position++;
        }
        if (offset >= monthDays(info, position)) {
            offset = monthDays(info, position) - 1;
        }
        day = (int) offset + 1;
        if (leapMonth != 0 && position == leapMonth) {
            month = leapMonth;
            leap = true;
        } else {
            month = leapMonth != 0 && position > leapMonth ? position : position + 1;
            leap = false;
        }
    }

    /** The lunar month's name without "月": "正", "二", ... "冬", "腊"; a leap month is "闰" + name. */
    public String getMonth() {
        return (leap ? "闰" : "") + MONTH_NAMES[month - 1];
    }

    /** The day of the lunar month, 1 to 30. */
    public int getDay() {
        return day;
    }

    /** The Chinese name of a lunar day: 初一 ... 初十, 十一 ... 二十, 廿一 ... 三十. */
    public String getChinaDayString(int day) {
        if (day < 1 || day > 30) {
            return "";
        }
        if (day <= 10) {
            return "初" + DAY_UNITS[day - 1];
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        String[] tens = {"十", "廿"};
        return tens[(day - 1) / 10 - 1] + DAY_UNITS[(day - 1) % 10];
    }

    private static int monthDays(int info, int position) {
        return (info >> (4 + position) & 1) == 1 ? 30 : 29;
    }

    private static int yearDays(int index) {
        int info = LUNAR_INFO[index];
        int months = (info & 0xf) == 0 ? 12 : 13;
        int days = 0;
        for (int i = 0; i < months; i++) {
            days += monthDays(info, i);
        }
        return days;
    }

    private static long daysSinceEpoch(int year, int month, int dayOfMonth) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, dayOfMonth);
        // Midnight UTC is a whole number of days, so the division is exact before 1970 too.
        return utc.getTimeInMillis() / DAY_MS;
    }
}
