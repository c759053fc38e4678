/*
 * Shows a recorded voice clip as a tappable bar with a seconds label. setVoiceUrl stores a web
 * URL, sets the label and widens the bar in proportion to the duration, with 60 seconds giving the
 * full view width. A tap starts the icon animation and plays the URL through MediaPlayUtil; on
 * completion the animation stops and the player is released. onPause and setVoiceHidden stop
 * playback from outside, and an optional delete icon appears once a listener is set.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.voice.MediaPlayUtil;

/**
 * 描述	     语音播放
 */
public class WJVoiceView extends LinearLayout {

    private TextView tvVoicePlayTime;
    private LinearLayout llVoicePlayPanel;
    private ImageView ivVoicePlayIcon;
    private OnClickListener listener;
    private AnimationDrawable voiceAnimation;
    private Context mContext;
    private View ivVoicePlayDelete;
    /**
     * Stays empty until setVoiceUrl accepts a URL; play returns early while it is empty, so taps
     * do nothing.
     */
    private String voiceUri = "";

    public WJVoiceView(Context context) {
        super(context);
        init(context, null);
    }

    public WJVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WJVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_wj_voice, this);

        tvVoicePlayTime = (TextView) findViewById(R.id.tv_voice_play_time);
        llVoicePlayPanel = (LinearLayout) findViewById(R.id.ll_voice_play_panel);
        ivVoicePlayIcon = (ImageView) findViewById(R.id.iv_voice_play_icon);
        ivVoicePlayDelete = findViewById(R.id.iv_voice_play_delete);
        llVoicePlayPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts before the external listener runs, and that listener receives
                // null instead of the clicked view.
                play();
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });


        // The icon's background must be an AnimationDrawable, otherwise this cast throws.
        voiceAnimation = (AnimationDrawable) ivVoicePlayIcon.getBackground();
    }

    public void setPlayClickListener(OnClickListener listener) {
        this.listener = listener;
    }


    private void play() {
        if (TextUtils.isEmpty(voiceUri)) {
            return;
        }

        startAnimation();
        // The helper is initialized with the application context on every tap, just before
        // playback.
        MediaPlayUtil.init(mContext.getApplicationContext());
        MediaPlayUtil.playSound(voiceUri,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopAnimation();
                        MediaPlayUtil.release();
                    }
                });
    }

    public void setVoiceUrl(@NonNull String url,final  int duration) {
        // Only strings matching Patterns.WEB_URL are accepted; anything else makes the whole call
        // a no-op, leaving the previous URL, label and width unchanged.
        if (Patterns.WEB_URL.matcher(url).matches()) {
        } else {
            return;
        }
        voiceUri = url;
        tvVoicePlayTime.setText(duration + "″");
        invalidateWidth(duration);
    }

    public void setVoiceHidden() {
        stopAnimation();
        MediaPlayUtil.release();
        // INVISIBLE keeps the view's layout space, unlike GONE.
        this.setVisibility(INVISIBLE);
    }

    //60s时候控件宽度最长;
    private void invalidateWidth(final int duration) {
        // Posting defers the sizing until after layout, when getWidth returns a measured value.
        llVoicePlayPanel.post(new Runnable() {
            @Override
            public void run() {
                // Multiplying before dividing keeps integer precision: with a 600 px view and 20
                // s, 20*600/60 = 200, whereas 20/60 would be 0. The panel only grows; a smaller
                // result leaves its width unchanged.
                int changeWidth = duration * getWidth() / 60;
                if (changeWidth > llVoicePlayPanel.getWidth()) {
                    ViewGroup.LayoutParams layoutParams = llVoicePlayPanel.getLayoutParams();
                    layoutParams.width = changeWidth;
                    llVoicePlayPanel.setLayoutParams(layoutParams);
                }
            }
        });
    }

    private void startAnimation() {
        ivVoicePlayIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (voiceAnimation != null) {
                    voiceAnimation.start();
                }
            }
        }, 50);
    }

    public void stopAnimation() {
        ivVoicePlayIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                    voiceAnimation.selectDrawable(0);
                }
            }
        }, 50);
    }

    public void setDeleteListener(OnClickListener listener) {
        // Setting a listener also makes the delete icon visible.
        ivVoicePlayDelete.setVisibility(VISIBLE);
        ivVoicePlayDelete.setOnClickListener(listener);
    }

    /**
     * Stops the animation and releases the player; the owning screen must call it.
     */
    public void onPause() {
        stopAnimation();
        MediaPlayUtil.release();
    }
}
