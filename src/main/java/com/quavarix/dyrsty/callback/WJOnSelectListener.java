/*
 * Two callbacks, select and cancel, each given only an item position.
 */
package com.quavarix.dyrsty.callback;

public interface WJOnSelectListener {

    void onSelectItem(int position);

    void onCancelItem(int position);

}
