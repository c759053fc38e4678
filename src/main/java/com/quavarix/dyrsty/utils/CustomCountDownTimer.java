/*
 * Shows a countdown in one TextView and hides a second view, then swaps them back when the time
 * runs out. The constructor switches visibility right away, so the swap happens on construction
 * rather than when start() is called.
 */
package com.quavarix.dyrsty.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class CustomCountDownTimer extends CountDownTimer {
    private final TextView btnRegainCode;
    private final TextView textCountDown;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode, TextView textCountDown) {
        super(millisInFuture, countDownInterval);
        this.btnRegainCode = btnRegainCode;
        this.textCountDown = textCountDown;
        btnRegainCode.setVisibility(View.GONE);
        textCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left, truncated by integer division: 4,999 ms shows as 4s.
        textCountDown.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // INVISIBLE keeps the countdown's layout space while the other view comes back.
        textCountDown.setVisibility(View.INVISIBLE);
        btnRegainCode.setVisibility(View.VISIBLE);
    }
}
