package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {

    /**
     * The camera could not be opened or gave no picture.
     */
    void onError();

    void AudioPermissionError();
}
