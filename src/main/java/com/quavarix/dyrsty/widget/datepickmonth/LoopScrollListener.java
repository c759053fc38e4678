package com.quavarix.dyrsty.widget.datepickmonth;

/**
 * Told by LoopView which item settled in the middle after the user scrolled it.
 */
public interface LoopScrollListener {

    /**
     * @param item index of the item in the LoopView's data list
     */
    void onItemSelect(int item);
}
