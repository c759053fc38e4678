/*
 * Camera control bar that inflates camera_fun and forwards taps on its capture, close, confirm and
 * cancel buttons to a CaptureListener2. Cancel and confirm start hidden; startTypeBtnAnimator
 * swaps them in for capture and close, and resetCaptureLayout swaps back. Taps are dropped while
 * no listener is set.
 */
package com.cjt2325.cameralibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.CaptureListener2;

public class FunctionLayout extends FrameLayout {

    private CaptureListener2 captureLisenter;                    //事件监听

    private ImageView btn_capture;
    private ImageView btn_cancel;
    private ImageView btn_confirm;
    private TextView btn_close;

    public void setCaptureLisenter(CaptureListener2 captureLisenter) {
        this.captureLisenter = captureLisenter;
    }


    public FunctionLayout(Context context) {
        this(context, null);
    }

    public FunctionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because initEvent hides cancel and confirm through the fields that
     * initView looks up.
     */
    public FunctionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initEvent();
    }

    public void initEvent() {
        btn_cancel.setVisibility(GONE);
        btn_confirm.setVisibility(GONE);

    }

    /**
     * Slides cancel and confirm into their laid-out places over 200 ms. With the capture button at
     * x = 300, cancel starts 300 px to the right and confirm 300 px to the left of its final spot.
     * Both stay unclickable until the animation ends, so a tap during the slide is ignored.
     */
    public void startTypeBtnAnimator() {
        btn_close.setVisibility(GONE);
        btn_capture.setVisibility(GONE);
        btn_cancel.setVisibility(VISIBLE);
        btn_confirm.setVisibility(VISIBLE);

        btn_cancel.setClickable(false);
        btn_confirm.setClickable(false);

        ObjectAnimator animator_cancel = ObjectAnimator.ofFloat(btn_cancel, "translationX", btn_capture.getX(), 0);
        ObjectAnimator animator_confirm = ObjectAnimator.ofFloat(btn_confirm, "translationX", -btn_capture.getX(), 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator_cancel, animator_confirm);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btn_cancel.setClickable(true);
                btn_confirm.setClickable(true);
            }
        });
        set.setDuration(200);
        set.start();
    }

    private void initView() {
        // FrameLayout skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        // Inflating into this view attaches the children, so the findViewById calls below can find
        // them.
        LayoutInflater.from(getContext()).inflate(R.layout.camera_fun, this);
        btn_capture = findViewById(R.id.btn_capture);
        btn_capture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (captureLisenter != null) {
                    captureLisenter.takePictures();
                }
            }
        });
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            if (captureLisenter != null) {
              captureLisenter.onClickClose();
            }
            }
        });
        btn_confirm  = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (captureLisenter != null) {
                    captureLisenter.onClickConfirm();
                }
            }
        });
        btn_cancel  = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (captureLisenter != null) {
                    captureLisenter.onClickCancel();
                }
            }
        });

    }


    /**
     * Changes visibility only; clickability is left to the animation's end listener.
     */
    public void resetCaptureLayout(){
        btn_cancel.setVisibility(GONE);
        btn_confirm.setVisibility(GONE);
        btn_close.setVisibility(VISIBLE);
        btn_capture.setVisibility(VISIBLE);
    }
}
