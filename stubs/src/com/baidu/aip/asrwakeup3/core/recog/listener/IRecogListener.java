package com.baidu.aip.asrwakeup3.core.recog.listener;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

/**
 * Stand-in for the Baidu speech demo core's IRecogListener: the calls a recogniser makes during a
 * take, in this order: ready, begin, partial results, end, then a final result and finish, or an
 * error; exit when it is idle again.
 */
public interface IRecogListener {
    void onAsrReady();

    void onAsrBegin();

    void onAsrEnd();

    void onAsrPartialResult(String[] results, RecogResult recogResult);

    void onAsrFinalResult(String[] results, RecogResult recogResult);

    void onAsrFinish(RecogResult recogResult);

    void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult);

    void onAsrExit();
}
