package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;
import android.os.Message;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

/**
 * Stand-in for the Baidu speech demo core's MessageStatusRecogListener: a StatusRecogListener that
 * also sends each event to the handler given, as a message whose what is the new status and whose
 * obj is a text describing the event.
 */
public class MessageStatusRecogListener extends StatusRecogListener {
    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrReady() {
        super.onAsrReady();
        send("引擎就绪，可以开始说话。");
    }

    @Override
    public void onAsrBegin() {
        super.onAsrBegin();
        send("检测到用户说话");
    }

    @Override
    public void onAsrEnd() {
        super.onAsrEnd();
        send("检测到用户说话结束");
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        super.onAsrPartialResult(results, recogResult);
        send("临时识别结果：" + (results.length > 0 ? results[0] : ""));
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        send("识别结果：" + (results.length > 0 ? results[0] : ""));
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        super.onAsrFinish(recogResult);
        send("识别一段话结束");
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        super.onAsrFinishError(errorCode, subErrorCode, descMessage, recogResult);
        send("识别错误，错误码：" + errorCode + " ," + subErrorCode + " ; " + descMessage);
    }

    @Override
    public void onAsrExit() {
        super.onAsrExit();
        send("识别引擎结束并空闲中");
    }

    private void send(String text) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, status, text));
        }
    }
}
