/*
 * A press-and-hold voice input control that turns speech into text. Touching down shows a
 * listening label and animation and tells the callback input has started. It then either starts
 * the recognizer at once or asks for the microphone and storage permissions first. Releasing or
 * cancelling restores the idle look, tells the callback input ended and stops the recognizer.
 * Partial and final text from the recognizer listener reach the same callback. The host Activity
 * must forward permission results to onRequestPermissionsResult and call onDestroy to release the
 * recognizer.
 */
package com.quavarix.dyrsty.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.StatusRecogListener;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.voice.IVoiceCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述	     语音输入
 */
public class WJVoiceInputView extends LinearLayout {
    /**
     * Marks this view's permission request; onRequestPermissionsResult ignores results carrying
     * any other code.
     */
    private static final int RECORD_AUDIO_REQUEST_CODE = 4371; //录音权限
    private TextView tvVoiceInput;
    private ImageView ivVoiceInput;
    private ImageView ivVoiceInputAnimation;
    private AnimationDrawable voiceAnimation;
    public static String TAG = "WJVoiceInputView";

    /**
     * Optional receiver of start/end events and recognized text; every use checks for null, so the
     * view works with no callback set.
     */
    private IVoiceCallBack iVoiceCallBack;
    private Context mContext;

    //===============================================百度录音
    private MyRecognizer myRecognizer;


    public WJVoiceInputView(Context context) {
        super(context);
        init(context, null);
    }

    public WJVoiceInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WJVoiceInputView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // The lookups below depend on these IDs existing in the inflated layout, and the cast
        // needs the animation image's background to be an AnimationDrawable, otherwise a
        // ClassCastException is thrown.
        LayoutInflater.from(context).inflate(R.layout.view_wj_voice_input, this);
        tvVoiceInput = (TextView) findViewById(R.id.tv_voice_input);
        ivVoiceInput = (ImageView) findViewById(R.id.iv_voice_input);
        ivVoiceInputAnimation = (ImageView) findViewById(R.id.iv_voice_input_animation);
        voiceAnimation = (AnimationDrawable) ivVoiceInputAnimation.getBackground();
        // The recognizer is built once per view, before any touch can arrive; nothing in this
        // class releases it except onDestroy.
        initRecord();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for DOWN claims the gesture, so the later UP or CANCEL comes back here;
        // other actions such as MOVE reach the final return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (iVoiceCallBack != null) {
                iVoiceCallBack.voiceInputStart();
            }
            tvVoiceInput.setText("正在听");
            ivVoiceInputAnimation.setVisibility(VISIBLE);
            ivVoiceInput.setVisibility(GONE);
            startAnimation();
            // Recording is not started directly: initPermission starts it now, or
            // onRequestPermissionsResult starts it if access is granted while the view is held.
            initPermission();
            // The pressed flag also serves as the still-held test in onRequestPermissionsResult,
            // so a grant after release does not start recording.
            setPressed(true);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (iVoiceCallBack != null) {
                iVoiceCallBack.voiceInputEnd();
            }
            tvVoiceInput.setText("按住语音录入转文字");
            ivVoiceInputAnimation.setVisibility(GONE);
            ivVoiceInput.setVisibility(VISIBLE);
            stopAnimation();
            // Called on every release, including when recording never started because a permission
            // request was still pending.
            stopRecord();
            setPressed(false);
            return true;
        }
        return false;
    }

    private void startAnimation() {
        // The start is posted with a 50 ms delay; stopAnimation uses the same delay, so on a quick
        // press and release the start runs first and the stop second, in the order they were
        // posted.
        ivVoiceInputAnimation.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (voiceAnimation != null) {
                    voiceAnimation.start();
                }
            }
        }, 50);
    }

    public void stopAnimation() {
        ivVoiceInputAnimation.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                    // Selecting frame 0 puts the image back on its first frame instead of wherever
                    // the animation stopped.
                    voiceAnimation.selectDrawable(0);
                }
            }
        }, 50);
    }

    public void initRecord() {
        StatusRecogListener listener = new StatusRecogListener() {
            @Override
            public void onAsrReady() {
                super.onAsrReady();
            }

            @Override
            public void onAsrPartialResult(String[] results, RecogResult recogResult) {
                super.onAsrPartialResult(results, recogResult);
                // Only the first candidate string is forwarded, and an empty array is skipped.
                if (iVoiceCallBack != null && results.length > 0) {
                    iVoiceCallBack.sentPartialText(results[0]);

                }
            }

            @Override
            public void onAsrFinalResult(String[] results, RecogResult recogResult) {
                super.onAsrFinalResult(results, recogResult);
                if (iVoiceCallBack != null && results.length > 0) {
                    iVoiceCallBack.sentFinishText(results[0]);
                }
            }

            @Override
            public void onAsrFinish(RecogResult recogResult) {
                super.onAsrFinish(recogResult);
            }
        };
        // The listener reads iVoiceCallBack when each result arrives, so a callback set after
        // construction still receives text.
        myRecognizer = new MyRecognizer(getContext(),listener);
    }

    public void setCallBack(IVoiceCallBack callBack) {
        this.iVoiceCallBack = callBack;
    }

    private void startRecord() {
        // The same two fixed parameters are sent on every start.
        Map<String, Object> params = new HashMap();

        params.put("vad.endpoint-timeout", 0);
        params.put("pid", 15362);

        myRecognizer.start(params);
    }

    private void stopRecord() {
        myRecognizer.stop();
    }

    /**
     * Nothing in this class calls this; the owner must call it when the view is no longer used.
     */
    public void onDestroy() {
        if (myRecognizer != null) {
            myRecognizer.release();
        }
    }

    private void initPermission() {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        // Below API 23 permissions are granted at install time, so recording starts straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mContext, perm)) {
                    toApplyList.add(perm);
                    // 进入到这里代表没有权限.
                }
            }
            // Only missing permissions are requested. mContext must be an Activity when a request
            // is made, because it is cast for requestPermissions.
            String tmpList[] = new String[toApplyList.size()];
            if (!toApplyList.isEmpty()) {
                ActivityCompat.requestPermissions(((Activity) mContext), toApplyList.toArray(tmpList), RECORD_AUDIO_REQUEST_CODE);
            } else {//权限有了，执行自己的操作
                startRecord();
            }
        } else {//权限有了，执行自己的操作
            startRecord();
        }
    }

    /**
     * Results hold one or two entries, matching how many permissions were missing; recording
     * starts only if every entry is granted and the view is still held down.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A View gets no permission callback of its own, so the host Activity must pass its result
        // here.
        if (requestCode == RECORD_AUDIO_REQUEST_CODE) {
            if ((grantResults != null && grantResults.length > 0)) {
                if (grantResults.length == 1 && grantResults[0] == (PackageManager.PERMISSION_GRANTED)) {
                    if (isPressed()) startRecord();
                } else if (grantResults.length == 2 && (grantResults[0] == (PackageManager.PERMISSION_GRANTED)) && (grantResults[1] == (PackageManager.PERMISSION_GRANTED))) {
                    if (isPressed()) startRecord();
                } else {
                    // Any denial, including a mix of granted and denied, shows the toast; an empty
                    // result array, as from an interrupted request, shows it too.
                    ToastView.showAutoDismiss(mContext, "语音识别需要您开启对应权限，\n请同意开启后再试");
                }
            } else {
                ToastView.showAutoDismiss(mContext, "语音识别需要您开启对应权限，\n请同意开启后再试");
            }
        }
    }

}
