package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng push SDK's UmengNotifyClickActivity, which a vendor channel opens when its
 * notification is clicked: when the intent carries the push as the string extra "body", onMessage
 * gets the intent once onCreate has finished.
 */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("body") != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onMessage(intent);
                }
            });
        }
    }

    /**
     * Subclasses read the push from the intent's "body" extra.
     */
    public void onMessage(Intent intent) {
    }
}
