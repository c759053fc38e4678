/*
 * Stand-in for the Joda-Time LocalDate that the NCalendar library's NDate carries (Joda-Time is not
 * on this project's class path): a calendar day with the getters the app reads.
 */
package com.necer.entity;

import java.util.Calendar;

public final class LocalDate {

    private final int year;
    private final int monthOfYear;
    private final int dayOfMonth;
    private final int dayOfWeek;

    /**
     * @param monthOfYear 1 to 12
     */
    public LocalDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, monthOfYear - 1, dayOfMonth);
        // Calendar counts Sunday as 1; ISO (and Joda) count Monday as 1 and Sunday as 7.
        int dow = c.get(Calendar.DAY_OF_WEEK) - 1;
        this.dayOfWeek = dow == 0 ? 7 : dow;
    }

    public int getYear() {
        return year;
    }

    /**
     * 1 (January) to 12.
     */
    public int getMonthOfYear() {
        return monthOfYear;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * 1 (Monday) to 7 (Sunday).
     */
    public int getDayOfWeek() {
        return dayOfWeek;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalDate)) {
            return false;
        }
        LocalDate other = (LocalDate) o;
        return year == other.year && monthOfYear == other.monthOfYear && dayOfMonth == other.dayOfMonth;
    }

    @Override
    public int hashCode() {
        return (year * 100 + monthOfYear) * 100 + dayOfMonth;
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", year, monthOfYear, dayOfMonth);
    }
}
