/*
 * Success passes a path string; failure passes nothing.
 */
package com.quavarix.dyrsty.callback;

public interface OnSelectCoverLisntener {

    void onSelectedSuccess(String path);

    void onSelectedFailed();
}
