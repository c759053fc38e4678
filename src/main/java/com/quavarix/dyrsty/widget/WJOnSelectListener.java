/*
 * Reports a confirmed pick or a cancel, each with the item's position.
 */
package com.quavarix.dyrsty.widget;

public interface WJOnSelectListener {
    /**
     * 选择并确定
     *
     * @param position
     */
    public void onSelectItem(int position);

    /**
     * 取消
     */
    public void onCancelItem(int position);
}
