/*
 * Bar with a left and a right button, built from view_wj_blue_button. init reads the two labels
 * from the WJBlueButton styleable attributes, inflates the layout and hides each button whose
 * label is empty. After that, the setters change each TextView's label, visibility, enabled state
 * and click listener. setOnClickListener is redirected to the right button. setRightBtnContent
 * turns the bar into a single gray label.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;

public class WJBlueButton extends LinearLayout {
    private TextView tvBlueBtnRight;
    private TextView tvBlueBtnLeft;
    private Context mContext;

    public WJBlueButton(Context context) {
        super(context);
        init(context, null);
    }

    public WJBlueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public WJBlueButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // The indices follow the order of the attributes in the WJBlueButton styleable: 0 is the
        // left label and 1 is the right label.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.WJBlueButton, 0, 0);
        // index 1: right button text, index 0: left button text
        String text = typedArray.getString(1);
        String leftText = typedArray.getString(0);

        // Recycled as soon as both strings are read; the TypedArray must not be touched after
        // this.
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_wj_blue_button, this);

        tvBlueBtnLeft = (TextView) findViewById(R.id.tv_blue_btn_left);
        tvBlueBtnRight = (TextView) findViewById(R.id.tv_blue_btn_right);

        // A null or empty label hides the button with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(leftText)) {
            tvBlueBtnLeft.setVisibility(GONE);
        } else {
            tvBlueBtnLeft.setVisibility(VISIBLE);
            tvBlueBtnLeft.setText(leftText);
        }
        if (TextUtils.isEmpty(text)) {
            tvBlueBtnRight.setVisibility(GONE);
        } else {
            tvBlueBtnRight.setVisibility(VISIBLE);
            tvBlueBtnRight.setText(text);
        }
    }

    /**
     * Overrides the View method, so a listener set on the whole widget lands on the right button
     * only. Null listeners are ignored, so an existing listener cannot be cleared through this
     * method.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (tvBlueBtnRight != null && l != null) {
            tvBlueBtnRight.setOnClickListener(l);
        }
    }

    public void setLeftClickListener(OnClickListener l) {
        if (tvBlueBtnLeft != null && l != null) {
            tvBlueBtnLeft.setOnClickListener(l);
        }
    }

    /**
     * The background follows the enabled state: the blue selector when enabled, the gray corner
     * shape when disabled. The left-button variant changes only the enabled flag.
     */
    public void setClickEnable(boolean enable) {
        tvBlueBtnRight.setEnabled(enable);
        if (enable) {
            tvBlueBtnRight.setBackgroundResource(R.drawable.selector_blue_corner_btn);
        } else {
            tvBlueBtnRight.setBackgroundResource(R.drawable.shape_gray_corner_3_bg);
        }
    }

    public void setLeftClickEnable(boolean enable) {
        tvBlueBtnLeft.setEnabled(enable);
    }

    /**
     * Keeps visibility in step with the label: null or empty text hides the left button, and any
     * other text shows it.
     */
    public void setLeftText(@Nullable CharSequence l) {
        if (tvBlueBtnLeft != null) {
            tvBlueBtnLeft.setText(l);
        }
        if (TextUtils.isEmpty(l)) {
            tvBlueBtnLeft.setVisibility(GONE);
        } else {
            tvBlueBtnLeft.setVisibility(VISIBLE);
        }

    }

    /**
     * Returns the left TextView itself, not its text, so callers can read or style it directly.
     */
    public TextView getLeftText() {
        return tvBlueBtnLeft;
    }

    /**
     * The right-button counterpart of setLeftText. Empty text hides the button and non-empty text
     * shows it.
     */
    public void setText(@Nullable CharSequence l) {
        if (tvBlueBtnRight != null) {
            if (TextUtils.isEmpty(l)) {
                tvBlueBtnRight.setVisibility(GONE);
            }else {
                tvBlueBtnRight.setVisibility(VISIBLE);
                tvBlueBtnRight.setText(l);
            }
            tvBlueBtnRight.setText(l);
        }
    }

    /**
     * Returns the right TextView itself, not its text.
     */
    public TextView getText() {
        return tvBlueBtnRight;
    }

    public void setLeftBtnVisible(boolean flag) {
        if (tvBlueBtnLeft != null) {
            tvBlueBtnLeft.setVisibility(flag ? VISIBLE : GONE);
        }
    }

    /**
     * Hides the left button and gives the right one a gray background and white text. It also
     * removes the right button's click listener. A later setClickEnable(true) restores the blue
     * background but does not restore a listener.
     */
    public void setRightBtnContent(String content) {
        if (tvBlueBtnLeft != null) {
            tvBlueBtnLeft.setVisibility(GONE);
        }
        tvBlueBtnRight.setBackground(getResources().getDrawable(R.drawable.shape_gray_corner_3_bg));
        tvBlueBtnRight.setText(content);
        tvBlueBtnRight.setTextColor(getResources().getColor(R.color.white));
        tvBlueBtnRight.setOnClickListener(null);
    }
}
