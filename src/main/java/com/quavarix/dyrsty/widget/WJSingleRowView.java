/*
 * A single settings-style row configured from XML attributes. It has a left title with an optional
 * icon, a right text with an optional image, a bottom divider and a required-field marker. init
 * reads every attribute into locals, inflates the row layout, and then applies those values to the
 * child views it finds. After construction, the setters can change the texts, the right image or
 * the click handler on the right text.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;

/**
 * 常用通过单列提示无法混用，此控件集合 标题 提示语 右边箭头 下边分割线
 */
public class WJSingleRowView extends LinearLayout {

    private TextView tvWjSingRowLeft;
    private TextView tvWjSingRowRight;
    private ImageView ivRightIcon;
    private Context mContext;

    public WJSingleRowView(Context context) {
        super(context);
        init(context, null);
    }

    public WJSingleRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public WJSingleRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults are converted to pixels because getDimension returns pixels. The sizes are
        // later applied in pixel units.
        int defaultMargin = DensityUtil.dp2px(context, 5);
        int defaultTextSize = DensityUtil.dp2px(context, 14);
        // The one-argument constructor passes null attrs. Each lookup then falls back to its
        // default, and both texts become null.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WJSingleRowView, 0, 0);
        String leftText = typedArray.getString(R.styleable.WJSingleRowView_left_text);
        int leftTextColor = typedArray.getColor(R.styleable.WJSingleRowView_left_text_color, context.getResources().getColor(R.color.color_text_middle));
        int leftIcon = typedArray.getResourceId(R.styleable.WJSingleRowView_left_icon, 0);
        // The value is truncated to an int because setCompoundDrawablePadding takes whole pixels.
        int leftIconMargin = (int) typedArray.getDimension(R.styleable.WJSingleRowView_left_icon_margin, defaultMargin);
        float leftTextSize = typedArray.getDimension(R.styleable.WJSingleRowView_left_text_size, defaultTextSize);

        String rightText = typedArray.getString(R.styleable.WJSingleRowView_right_text);
        int rightTextColor = typedArray.getColor(R.styleable.WJSingleRowView_right_text_color, context.getResources().getColor(R.color.color_text_middle));
        int rightIcon = typedArray.getResourceId(R.styleable.WJSingleRowView_right_icon, 0);
        float rightIconMargin = typedArray.getDimension(R.styleable.WJSingleRowView_right_icon_margin, defaultMargin);
        float rightTextSize = typedArray.getDimension(R.styleable.WJSingleRowView_right_text_size, defaultTextSize);


        boolean isShowBottomLine = typedArray.getBoolean(R.styleable.WJSingleRowView_is_show_bottom_line, true);
        boolean isShowLeftMust = typedArray.getBoolean(R.styleable.WJSingleRowView_is_show_left_must, false);
        // Recycled before inflating, because every value has already been copied into locals.
        typedArray.recycle();

        // Passing this as the root attaches the layout's children to this view. That lets the
        // findViewById calls on this view find them.
        View.inflate(context, R.layout.view_wj_sing_row, this);
        tvWjSingRowLeft = (TextView) findViewById(R.id.tv_wj_sing_row_left);
        tvWjSingRowRight = (TextView) findViewById(R.id.tv_wj_sing_row_right);
        ivRightIcon = (ImageView) findViewById(R.id.iv_right_icon);
        View viewBottomLine = findViewById(R.id.tv_wj_sing_row_bottom_line);
        View viewLeftMust = findViewById(R.id.tv_wj_sing_row_left_must);

        //左标题显示
        tvWjSingRowLeft.setText(leftText);
        tvWjSingRowLeft.setTextColor(leftTextColor);
        // Uses COMPLEX_UNIT_PX because leftTextSize is already in pixels. The default sp unit
        // would scale it a second time.
        tvWjSingRowLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        // A resource id of 0 means no left_icon was given. Otherwise the icon is drawn left of the
        // title at its intrinsic size, leftIconMargin pixels away.
        if (leftIcon != 0) {
            Drawable icon = getResources().getDrawable(leftIcon);
            tvWjSingRowLeft.setCompoundDrawablePadding(leftIconMargin);
            tvWjSingRowLeft.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        //右标题显示
        tvWjSingRowRight.setText(rightText);
        tvWjSingRowRight.setTextColor(rightTextColor);
        tvWjSingRowRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        // With no right_icon, the image becomes GONE and takes no space in the row.
        if (rightIcon != 0) {
            ivRightIcon.setVisibility(VISIBLE);
            ivRightIcon.setImageResource(rightIcon);
        } else {
            ivRightIcon.setVisibility(GONE);
        }


        //下边分割线
        if (isShowBottomLine) {
            viewBottomLine.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the space of the line. The same holds for the marker
            // below, so the row's size and alignment do not depend on these flags.
            viewBottomLine.setVisibility(View.INVISIBLE);
        }

        //左边必填
        if (isShowLeftMust) {
            viewLeftMust.setVisibility(View.VISIBLE);
        } else {
            viewLeftMust.setVisibility(View.INVISIBLE);
        }

    }

    public void setRightClickListener(OnClickListener listener) {
        // A null listener is ignored, so this method cannot clear a handler that was set earlier.
        if (tvWjSingRowRight != null && listener != null){
            tvWjSingRowRight.setOnClickListener(listener);
        }
    }

    public void setLeftText(CharSequence text){
        if (tvWjSingRowLeft != null){
            tvWjSingRowLeft.setText(text);
        }
    }

    /**
     * Returns the view itself, so callers can change properties that have no setter here.
     */
    public TextView getLeftText() {
        return tvWjSingRowLeft;
    }

    public void setRightText(CharSequence text) {
        if (tvWjSingRowRight != null) {
            tvWjSingRowRight.setText(text);
        }
    }

    /**
     * Only the image changes, not its visibility. If no right_icon attribute was given, the view
     * stays GONE.
     */
    public void setRightIcon(int icon){
        if (ivRightIcon != null){
            ivRightIcon.setImageResource(icon);
        }
    }

    public TextView getRightText() {
        return tvWjSingRowRight;
    }
}
