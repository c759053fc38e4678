package com.quavarix.dyrsty.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.quavarix.dyrsty.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SMS code countdown of the login and find-password pages. */
@RunWith(AppTestRunner.class)
public class CustomCountDownTimerTest {

    @Test
    public void countsDownInWholeSecondsThenGivesTheResendBack() {
        TextView resend = new TextView(RuntimeEnvironment.getApplication());
        TextView countDown = new TextView(RuntimeEnvironment.getApplication());
        countDown.setVisibility(View.INVISIBLE);

        CustomCountDownTimer timer = new CustomCountDownTimer(60000, 1000, resend, countDown);
        assertEquals(View.GONE, resend.getVisibility());
        assertEquals(View.VISIBLE, countDown.getVisibility());

        timer.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60s", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("59s", countDown.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.INVISIBLE, countDown.getVisibility());
        assertEquals(View.VISIBLE, resend.getVisibility());
    }
}
