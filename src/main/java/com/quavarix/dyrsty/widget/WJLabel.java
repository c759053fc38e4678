/*
 * A rounded tag built around one TextView. setStatusContent turns a node type and stage into a
 * name from the app's dictionary config and draws an outlined tag. setTextAndColor draws a faintly
 * tinted fill instead. setUnifiedShow shows an overdue tag or a due-today tag from a planned end
 * date, or hides the text. Every styling call changes the text view's background, which must be a
 * GradientDrawable for the casts to work.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.utils.AppDictSPUtil;

public class WJLabel extends LinearLayout {

    private TextView tvWjLabel;

    public WJLabel(Context context) {
        super(context);
        init(context);
    }

    public WJLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WJLabel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_wj_label, this);
        tvWjLabel = findViewById(R.id.tv_wj_label);
    }

    /**
     * Type 1 reads the "build_node_status" config, type 2 "product_node_status", and any other
     * type "inspect_node_status". The stage picks the colour: 1 gives color_selected, 2 gives
     * color_3CBD27, anything else gives color_text_light. For example, type 2 with stage 2 gives
     * the product name for id 2 in color_3CBD27.
     */
    public void setStatusContent(int type, int stage,int radius) {
        ClueConfig buildClueConfig = AppDictSPUtil.getConfigItemByColumn(getContext(), "build_node_status");
        ClueConfig productClueConfig = AppDictSPUtil.getConfigItemByColumn(getContext(), "product_node_status");
        ClueConfig inspectClueConfig = AppDictSPUtil.getConfigItemByColumn(getContext(), "inspect_node_status");
        String name = "";
        if (type == 1) {
            name = buildClueConfig.getNameById(stage);
        } else if (type == 2) {
            name = productClueConfig.getNameById(stage);
        } else {
            name = inspectClueConfig.getNameById(stage);
        }
        int color = 0;
        if (stage==1) {
            color = R.color. color_selected;
        } else if(stage==2){
            color = R.color.color_3CBD27;
        }else {
            color = R.color.color_text_light;
        }
        setTextAndBg(name, color,radius);
    }

    private void setTextAndBg(String text, int color,int radius) {
        tvWjLabel.setVisibility(VISIBLE);
        tvWjLabel.setText(text);
        tvWjLabel.setTextColor(getResources().getColor(color));
        tvWjLabel.setPadding(DensityUtil.dp2px(getContext(), 10), DensityUtil.dp2px(getContext(), 4), DensityUtil.dp2px(getContext(), 10), DensityUtil.dp2px(getContext(), 4));
        // mutate() lets this label change its own drawable without changing other views that were
        // inflated with the same background.
        GradientDrawable drawable = (GradientDrawable) tvWjLabel.getBackground().mutate();
        // Outlined style: a 1dp stroke in the text colour over a white fill, with 10dp side and
        // 4dp top and bottom padding set above.
        drawable.setStroke(DensityUtil.dp2px(getContext(), 1), getResources().getColor(color));
        drawable.setColor(getResources().getColor(R.color.white));
        drawable.setCornerRadius(DensityUtil.dp2px(getContext(), radius));
    }

    public void setTextAndColor(CharSequence text, int textColorResourceId,int radius) {
        // The same colour resource is used for both the text and the fill.
        setTextAndColor(text,textColorResourceId,textColorResourceId,radius);
    }

    private void setTextAndColor(CharSequence text, int textColorResourceId,int resourceId,int radius) {
        tvWjLabel.setVisibility(VISIBLE);
        tvWjLabel.setText(text);
        tvWjLabel.setTextColor(getResources().getColor(textColorResourceId));
        GradientDrawable drawable = (GradientDrawable) tvWjLabel.getBackground().mutate();
        // An alpha of 25 out of 255 keeps the fill a faint tint of the text colour, so the text
        // stays readable on top of it.
        drawable.setAlpha(25);
        drawable.setColor(getResources().getColor(resourceId));
        drawable.setCornerRadius(DensityUtil.dp2px(getContext(), radius));
    }

    public void setTextSize(float textSize) {
        tvWjLabel.setTextSize(textSize);

    }

    /**
     * 设置需完工的label
     */
    public void setUnifiedShow(String plan_end_date) {
        tvWjLabel.setVisibility(VISIBLE);
        // A result of -1 shows an "逾期" tag with the day count from getDifferToDay, and 0 shows
        // "需完工". Any other result hides the label.
        if (DateUtils.compareToDay(plan_end_date) == -1) {
            setTextAndColor("逾期" + DateUtils.getDifferToDay(plan_end_date) + "天", R.color.color_wjlabel_delay,9);
        } else if (DateUtils.compareToDay(plan_end_date) == 0) {
            setTextAndColor("需完工", R.color.color_wjlabel_delay,9);
        } else {
            tvWjLabel.setVisibility(GONE);
        }
    }
}
