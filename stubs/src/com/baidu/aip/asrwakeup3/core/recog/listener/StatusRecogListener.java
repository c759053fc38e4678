package com.baidu.aip.asrwakeup3.core.recog.listener;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

/**
 * Stand-in for the Baidu speech demo core's StatusRecogListener: a listener that keeps the
 * recogniser's status; subclasses call super and add their own handling.
 */
public class StatusRecogListener implements IRecogListener {
    public static final int STATUS_NONE = 2;
    public static final int STATUS_READY = 3;
    public static final int STATUS_SPEAKING = 4;
    public static final int STATUS_RECOGNITION = 5;
    public static final int STATUS_FINISHED = 6;

    protected int status = STATUS_NONE;

    @Override
    public void onAsrReady() {
        status = STATUS_READY;
    }

    @Override
    public void onAsrBegin() {
        status = STATUS_SPEAKING;
    }

    @Override
    public void onAsrEnd() {
        status = STATUS_RECOGNITION;
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    @Override
    public void onAsrExit() {
        status = STATUS_NONE;
    }
}
