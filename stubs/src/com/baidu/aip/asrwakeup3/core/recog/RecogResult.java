package com.baidu.aip.asrwakeup3.core.recog;

/**
 * Stand-in for the Baidu speech demo core's RecogResult: the recognised candidates of one partial
 * or final result, or the error of a failed take.
 */
public class RecogResult {
    private final String[] resultsRecognition;
    private final int error;
    private final String desc;

    RecogResult(String[] resultsRecognition, int error, String desc) {
        this.resultsRecognition = resultsRecognition;
        this.error = error;
        this.desc = desc;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public boolean hasError() {
        return error != 0;
    }

    public int getError() {
        return error;
    }

    public String getDesc() {
        return desc;
    }
}
