/*
 * A user card with an avatar on the left and text lines on the right. The avatar is an image
 * loaded from a URL as a circle, or the first character of the name when there is no URL. The
 * right side shows a name, a company line, a subtitle and an owner marker that callers show or
 * hide. XML attributes set text sizes and colors at inflation. setUserInfo fills in the content
 * and hides the company line and subtitle when their values are empty.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.utils.image.ImageManager;

/**
 * 通用 用户 头像
 * 左边为头像 | 不设置图片显示文字占位
 * 右边为人员信息 | 名字、职位、公司
 */

public class WJUserHeadImage extends LinearLayout {
    private ImageView ivHeadImg;
    private TextView tvNameImg;
    private TextView tvName;
    private TextView tvCompanyJob;
    private TextView tv_sub_title;
    private FrameLayout fl_container;
    private View llUserTextPanel;
    private TextView tv_owner;

    public WJUserHeadImage(Context context) {
        super(context);
        init(context, null);
    }

    public WJUserHeadImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WJUserHeadImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_user_head_image, this);
        ivHeadImg = (ImageView) findViewById(R.id.iv_wj_head_img);
        tvNameImg = (TextView) findViewById(R.id.tv_wj_name_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tv_owner = (TextView) findViewById(R.id.tv_owner);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        tvCompanyJob = (TextView) findViewById(R.id.tv_company_job);
        fl_container = (FrameLayout) findViewById(R.id.fl_container);
        llUserTextPanel = findViewById(R.id.ll_user_text_panel);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WJUserHeadImage, 0, 0);
        // Sizes come back in pixels, with defaults of 14dp for the name and 12dp for the company
        // line. They are applied in pixel units so they are not scaled twice.
        float tv_name_text_size = typedArray.getDimension(R.styleable.WJUserHeadImage_name_text_size
                , DensityUtil.dp2px(context, 14));
        // The position_* attributes style tvCompanyJob, which shows setUserInfo's company
        // argument. sub_title_text_color styles tv_sub_title, which shows the position argument.
        float tv_sub_title_text_size = typedArray.getDimension(R.styleable.WJUserHeadImage_position_text_size, DensityUtil.dp2px(context, 12));
        int tv_sub_title_text_color = typedArray.getColor(R.styleable.WJUserHeadImage_position_text_color, context.getResources().getColor(R.color.color_text_middle) );
        int tv_content_text_color = typedArray.getColor(R.styleable.WJUserHeadImage_sub_title_text_color, context.getResources().getColor(R.color.color_text_light));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,  tv_name_text_size);
        tvCompanyJob.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_sub_title_text_size);
        tvCompanyJob.setTextColor(tv_sub_title_text_color);
        tv_sub_title.setTextColor(tv_content_text_color);
        typedArray.recycle();
    }


    /**
     * These setters use the sp unit of setTextSize(float). A value of 14 here means 14sp, while
     * init applies pixels.
     */
    public void setTvNameTextSize (float size){
        tvName.setTextSize(size);
    }

    public void setPositionTextSize (float size){
        tvCompanyJob.setTextSize(size);
    }

    public TextView getTvCompanyJob() {
        return tvCompanyJob;
    }

    public void setSubTitleTextSize(float size) {
        tv_sub_title.setTextSize(size);
    }
    public void setSubTitleTextColor(int color){
        tv_sub_title.setTextColor(color);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and passes it straight to the
     * owner label.
     */
    public void  setOwer(int visible){
        tv_owner.setVisibility(visible);
    }

    public void setUserInfo(String imgUrl, String name, String company, String position) {
        setUserInfo(imgUrl, name, company, position, false);
    }

    public void setUserInfo(String imgUrl, String name, String company, String position, boolean isHtmlText) {
        // A null or empty URL shows the text placeholder instead. For example, the name "Alice"
        // shows "A", and a null or empty name shows nothing.
        if (TextUtils.isEmpty(imgUrl)) {
            ivHeadImg.setVisibility(GONE);
            tvNameImg.setVisibility(VISIBLE);

            tvNameImg.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1));
        } else {
            ivHeadImg.setVisibility(VISIBLE);
            tvNameImg.setVisibility(GONE);
            // Loading the URL and drawing it as a circle are handled by ImageManager.
            ImageManager.getInstance().showImageCircle(getContext(), imgUrl, ivHeadImg);
        }

        if (TextUtils.isEmpty(position)) {
            tv_sub_title.setVisibility(GONE);
        } else {
            tv_sub_title.setVisibility(VISIBLE);
            // With isHtmlText, only the subtitle is parsed as HTML. Name and company are always
            // plain text.
            if (isHtmlText) {
                tv_sub_title.setText(Html.fromHtml(position));
            } else {
                tv_sub_title.setText(position);
            }
        }

        // The name is set even when empty or null, so unlike the company line and subtitle its
        // view is never hidden here.
        tvName.setText(name);
        if (TextUtils.isEmpty(company)){
            tvCompanyJob.setVisibility(GONE);
        }else {
            tvCompanyJob.setVisibility(VISIBLE);
            tvCompanyJob.setText(company);
        }
    }

    /**
     * Width and height are in dp and are converted to pixels. They are written into the
     * container's existing layout params, which it has as an inflated child of this layout.
     */
    public void setImageSize(int width, int height) {
        fl_container.getLayoutParams().width = DensityUtil.dp2px(getContext(), width);
        fl_container.getLayoutParams().height = DensityUtil.dp2px(getContext(), height);
    }


    /**
     * The same listener goes on both the avatar image and the text panel, so a tap on either
     * triggers it.
     */
    public void setHeadImgNameClick(OnClickListener listener) {
        if (ivHeadImg != null) {
            ivHeadImg.setOnClickListener(listener);
        }
        if (llUserTextPanel != null) {
            llUserTextPanel.setOnClickListener(listener);
        }
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTv_sub_title() {
        return tv_sub_title;
    }
}
