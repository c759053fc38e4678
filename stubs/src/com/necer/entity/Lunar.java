/*
 * Stand-in for the NCalendar library's Lunar (com.necer.entity), which no registry serves: the
 * Chinese lunar day of a date, worked out with the platform's android.icu ChineseCalendar.
 */
package com.necer.entity;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

public class Lunar {

    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** The lunar day as written on calendars: 初一 … 初十, 十一 … 二十, 廿一 … 廿九, 三十. */
    public String lunarDayStr;

    public Lunar(LocalDate date) {
        Calendar solar = Calendar.getInstance();
        solar.clear();
        solar.set(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth(), 12, 0);
        ChineseCalendar chinese = new ChineseCalendar(solar.getTime());
        lunarDayStr = dayString(chinese.get(ChineseCalendar.DAY_OF_MONTH));
    }

    private static String dayString(int day) {
        switch (day) {
            case 10:
                return "初十";
            case 20:
                return "二十";
            case 30:
                return "三十";
            default:
                return DAY_TENS[day / 10] + DAY_UNITS[day % 10 - 1];
        }
    }
}
