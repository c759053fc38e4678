/*
 * Stand-in for the NCalendar library's OnCalendarChangedListener (com.necer), which no registry
 * serves: told of the chosen date and of switches between month and week view.
 */
package com.necer.listener;

import com.necer.entity.NDate;

public interface OnCalendarChangedListener {

    /**
     * @param isClick true when the user tapped the day, false when code or a swipe chose it
     */
    void onCalendarDateChanged(NDate date, boolean isClick);

    /**
     * @param isMonthSate true for month view, false for week view
     */
    void onCalendarStateChanged(boolean isMonthSate);
}
