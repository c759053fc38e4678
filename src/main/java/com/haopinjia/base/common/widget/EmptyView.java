/*
 * A centered vertical stack of image, title and subtitle for empty or failed content, with each
 * row hidden until it has something to show. Title and subtitle go through setText(), which hides
 * a row again when its text is null or empty. Both error setters write into the subtitle row.
 */
package com.haopinjia.base.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表为空或加载失败时显示的视图：一张图、一行标题、一行副标题，各自设置后才显示。
 */
public class EmptyView extends LinearLayout {

    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvSubTitle;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding is 60dp above and below and 20dp at the sides. The layout params set here are
        // replaced when a parent adds this view with params of its own.
        int padding = dp(60);
        setPadding(dp(20), padding, dp(20), padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ivImage = new ImageView(context);
        // The image stays hidden until a resource is set; once set, it stays visible.
        ivImage.setVisibility(GONE);
        addView(ivImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setVisibility(GONE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(16);
        addView(tvTitle, titleParams);

        tvSubTitle = new TextView(context);
        tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvSubTitle.setTextColor(Color.parseColor("#999999"));
        tvSubTitle.setGravity(Gravity.CENTER);
        tvSubTitle.setVisibility(GONE);
        LayoutParams subParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subParams.topMargin = dp(8);
        addView(tvSubTitle, subParams);
    }

    public void setEmptyViewImageResource(int resId) {
        ivImage.setImageResource(resId);
        ivImage.setVisibility(VISIBLE);
    }

    public void setEmptyViewTitle(String title) {
        setText(tvTitle, title);
    }

    public void setEmptyViewSubTitle(String subTitle) {
        setText(tvSubTitle, subTitle);
    }

    /**
     * 接口返回失败或无数据时的提示
     */
    public void setApiErrorView(String message) {
        // Shares the subtitle row, so it overwrites any subtitle set earlier.
        setText(tvSubTitle, message);
    }

    /**
     * 请求失败（网络层）时的提示
     */
    public void setNetErrorView(Throwable throwable) {
        // Shows the message that ToastView derives for the throwable. An empty result hides the
        // subtitle.
        setText(tvSubTitle, ToastView.getNetWorkExceptionMessage(throwable));
    }

    private void setText(TextView textView, String text) {
        textView.setText(text);
        // Null or empty text collapses the row with GONE, so the top margin above it takes no
        // space either.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
