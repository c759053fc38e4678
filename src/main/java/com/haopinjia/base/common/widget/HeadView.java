/*
 * Builds a title bar in code on a FrameLayout: a left group with a back icon and text, a centered
 * title, and a right group with two icon buttons and a text button. Each button starts hidden. The
 * setters make a button visible and attach a click listener passed through wrap(), where a null
 * listener clears the previous one. All children are created in init(), so the getters return
 * non-null views right after construction.
 */
package com.haopinjia.base.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面标题栏：左侧返回按钮（加可选文字），居中标题，右侧文字按钮与两个图片按钮。
 * 子视图在代码里建好，布局里只需 android: 属性；未设背景时为白色，高 48dp。
 * 按钮在设置图片或文字之前是隐藏的。
 */
public class HeadView extends FrameLayout {

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_ACTIVE = Color.parseColor("#3F7DF6");
    private static final int COLOR_INACTIVE = Color.parseColor("#999999");

    private LinearLayout llLeft;
    private ImageView ivLeftBtn;
    private TextView tvLeft;
    private TextView tvTitle;
    private ImageView ivRightTwoBtn;
    private ImageView ivRightOneBtn;
    private TextView tvRightOne;

    public interface OnButtonClickListener {
        void onClick(View v);
    }

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // This runs after the super constructor has applied the XML attributes, so a background
        // set in the layout is kept and only a missing one becomes white.
        setMinimumHeight(dp(48));
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        // 左：返回按钮 + 文字
        llLeft = new LinearLayout(context);
        llLeft.setOrientation(LinearLayout.HORIZONTAL);
        llLeft.setGravity(Gravity.CENTER_VERTICAL);
        // The whole left group (icon, text and 12dp side padding) is the click target set in
        // setLeftBtn.
        llLeft.setPadding(dp(12), 0, dp(12), 0);
        ivLeftBtn = new ImageView(context);
        ivLeftBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivLeftBtn.setVisibility(GONE);
        llLeft.addView(ivLeftBtn, new LinearLayout.LayoutParams(dp(24), dp(24)));
        tvLeft = createText(context, 15, COLOR_TEXT);
        llLeft.addView(tvLeft, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The left group is pinned to the start, the title is centered and the right group is
        // pinned to the end. All are vertically centered in a 48dp band.
        addView(llLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        // 中：标题
        tvTitle = createText(context, 17, COLOR_TEXT);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // 80dp margins on both sides keep the title symmetric around the center. Text beyond the
        // remaining width is cut with an ellipsis, because of createText's single-line setting.
        titleParams.leftMargin = dp(80);
        titleParams.rightMargin = dp(80);
        addView(tvTitle, titleParams);

        // 右：第二个图片按钮、第一个图片按钮、文字按钮
        LinearLayout llRight = new LinearLayout(context);
        llRight.setOrientation(LinearLayout.HORIZONTAL);
        llRight.setGravity(Gravity.CENTER_VERTICAL);
        llRight.setPadding(0, 0, dp(4), 0);
        // Because of this add order, the text button sits rightmost on screen, the first icon sits
        // next to it and the second icon sits leftmost.
        ivRightTwoBtn = createImageButton(context);
        llRight.addView(ivRightTwoBtn, new LinearLayout.LayoutParams(dp(40), dp(48)));
        ivRightOneBtn = createImageButton(context);
        llRight.addView(ivRightOneBtn, new LinearLayout.LayoutParams(dp(40), dp(48)));
        tvRightOne = createText(context, 15, COLOR_TEXT);
        tvRightOne.setGravity(Gravity.CENTER);
        tvRightOne.setPadding(dp(8), 0, dp(10), 0);
        tvRightOne.setVisibility(GONE);
        llRight.addView(tvRightOne, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        addView(llRight, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private TextView createText(Context context, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    private ImageView createImageButton(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The padding shrinks the 40×48dp cell to a 24dp square for the icon. CENTER_INSIDE scales
        // a larger icon down into that square but never enlarges a smaller one.
        imageView.setPadding(dp(8), dp(12), dp(8), dp(12));
        imageView.setVisibility(GONE);
        return imageView;
    }

    /**
     * Adapts the bar's own listener type to View.OnClickListener. Null maps to null, so
     * setOnClickListener clears the old handler.
     */
    private static OnClickListener wrap(final OnButtonClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * @param colorResId 颜色资源 id
     */
    public void setTitleColor(int colorResId) {
        // Takes a color resource id, not a color value, unlike setLeftTextColor, which takes the
        // color itself.
        tvTitle.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * 左侧返回按钮：图片与点击（点图标或左侧文字都触发）
     */
    public void setLeftBtn(int resId, OnButtonClickListener listener) {
        ivLeftBtn.setImageResource(resId);
        ivLeftBtn.setVisibility(VISIBLE);
        // The listener sits on llLeft, not on the icon, so tapping the left text or its padding
        // also triggers it.
        llLeft.setOnClickListener(wrap(listener));
    }

    public ImageView getLeftBtn() {
        return ivLeftBtn;
    }

    public void setLeftTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    public void setLeftTextGone() {
        tvLeft.setVisibility(GONE);
    }

    /**
     * 右侧文字按钮，只改文字（点击保持之前设置的）
     */
    public void setRightText(String text) {
        tvRightOne.setText(text);
        tvRightOne.setVisibility(VISIBLE);
    }

    public void setRightText(String text, OnButtonClickListener listener) {
        setRightText(text);
        // setRightText makes the button visible first. A null listener removes the previous click
        // handler.
        tvRightOne.setOnClickListener(wrap(listener));
    }

    public TextView getRightOneTextView() {
        return tvRightOne;
    }

    public void setRightTextGone() {
        tvRightOne.setVisibility(GONE);
    }

    /**
     * 右侧文字按钮的状态：true 可点、显示为主题色；false 不可点、显示为灰色
     */
    public void setRightTextStatue(boolean active) {
        // A disabled view delivers no clicks, so the listener stays attached but does not fire
        // until the view is enabled again. The text color follows the state.
        tvRightOne.setEnabled(active);
        tvRightOne.setTextColor(active ? COLOR_ACTIVE : COLOR_INACTIVE);
    }

    public void setRightOneBtn(int resId, OnButtonClickListener listener) {
        ivRightOneBtn.setImageResource(resId);
        ivRightOneBtn.setVisibility(VISIBLE);
        ivRightOneBtn.setOnClickListener(wrap(listener));
    }

    public void setRightOneBtnGone() {
        ivRightOneBtn.setVisibility(GONE);
    }

    public void setRightTwoBtnGone() {
        ivRightTwoBtn.setVisibility(GONE);
    }

    /**
     * Rounds dp to the nearest pixel. For example, 48dp at density 2.75 is 132 + 0.5, which casts
     * to 132 px.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
