/*
 * Handles a tap on a push notification: the base UmengNotifyClickActivity calls onMessage with an
 * intent whose body extra holds the payload. It opens the main screen for a logged-in user and the
 * login screen otherwise. When logged in, it then routes to the payload's url, and it always
 * finishes itself.
 */
package com.quavarix.dyrsty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.umeng.message.UmengNotifyClickActivity;
import com.quavarix.dyrsty.bean.PushBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.ModularJumpUtil;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import org.json.JSONObject;

public class MipushActivity extends UmengNotifyClickActivity {

    private static String TAG = MipushActivity.class.getName();

    private TextView mipushTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);
        mipushTextView = (TextView) findViewById(R.id.mipushTextView);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        if (LoginUtil.isUserLogin(this)) {
            MainActivity.startActivity(this,0,0);
        } else {
            LoginActivity.startActivity(this);
        }
        try {
            if (LoginUtil.isUserLogin(this)) {
                // The body extra is expected to look like {"body":{"custom":"..."}}, where custom
                // is itself a JSON string parsed into PushBean. A missing key or a parse error is
                // caught and logged, leaving only the screen opened above.
                JSONObject obcject = new JSONObject(body);
                JSONObject bodyJson = obcject.getJSONObject("body");
                PushBean bean = JsonConverter.parseObjectFromJsonString(bodyJson.optString("custom"), PushBean.class);
                ModularJumpUtil.modularJump(this, bean.getUrl());
            }
        } catch (Exception e) {
            Log.e("applycount error", e.toString());
        }

        // Called whether or not routing succeeded, so this activity does not stay in the back
        // stack.
        finish();
    }
}
