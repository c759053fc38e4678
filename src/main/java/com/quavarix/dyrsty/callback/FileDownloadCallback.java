/*
 * Two no-argument callbacks, onDone and onFailure, carrying no result data.
 */
package com.quavarix.dyrsty.callback;

public interface FileDownloadCallback {

    void onDone();
    void onFailure();

}
