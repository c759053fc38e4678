/*
 * Stand-in for the NCalendar library's NDate (com.necer.entity), which no registry serves: a chosen
 * calendar day with its lunar day.
 */
package com.necer.entity;

public class NDate {

    public LocalDate localDate;
    public Lunar lunar;

    public NDate(LocalDate localDate) {
        this.localDate = localDate;
        this.lunar = new Lunar(localDate);
    }
}
