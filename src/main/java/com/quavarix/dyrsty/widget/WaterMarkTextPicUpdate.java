/*
 * A form section made of a description field and a watermark image grid. At construction it reads
 * an optional hint and a required-marker flag from XML attributes, then inflates its layout. Photo
 * work such as results, paths, upload state and the serialized picture lists is delegated to
 * AddWaterMarkImageGridView, so the host must forward onActivityResult for the grid to receive
 * images.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.widget.gridimage.AddWaterMarkImageGridView;
import com.quavarix.dyrsty.widget.gridimage.SelectCoverForTopicDialogFragment;

import java.util.List;

/**
 * 描述	      带水印图片上传
 */

public class WaterMarkTextPicUpdate extends LinearLayout {
    private EditText                        etEditDes;
    private AddWaterMarkImageGridView       mAigb;
    private ImageView                       ivCamera;
    private SelectCoverForTopicDialogFragment selectCoverFragment;

    public WaterMarkTextPicUpdate(Context context) {
        super(context);
        init(context, null);
    }

    public WaterMarkTextPicUpdate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WaterMarkTextPicUpdate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With the one-argument constructor attrs is null, so the defaults apply: a null hint and
        // a showTag of false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTextPicUpdate, 0, 0);

        // 0: 提示文字, 1: 是否显示必填标记
        String hint = typedArray.getString(0);
        boolean showTag = typedArray.getBoolean(1, false);
        // Recycled once both values are read; the array must not be used afterwards.
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_wj_water_mark_text_pic_update, this);
        etEditDes = (EditText) findViewById(R.id.et_edit_des);
        View llMustInput = findViewById(R.id.ll_must_input);

        // An empty or missing hint keeps whatever hint the layout defines.
        if (!TextUtils.isEmpty(hint)) {
            etEditDes.setHint(hint);
        }
        llMustInput.setVisibility(showTag ? VISIBLE : GONE);

        // Every delegating method below dereferences mAigb, so the layout must contain this ID.
        mAigb=(AddWaterMarkImageGridView) findViewById(R.id.aigb);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host Activity must forward its results here so the grid receives picked or captured
        // images.
        this.mAigb.setActivityResult(requestCode,resultCode,data);
    }

    public void setPath(String paths, String paths1) {
         mAigb.setPhoto(paths, paths1);
    }

    public String getWaterMarkPicsObj() {
        return mAigb.getWaterMarkPicsObj();
    }
    public String getSrcPicsObj() {
        return mAigb.getSrcPicsObj();
    }

    public int getPicsSize() {
        return mAigb.getPicsSize();
    }

    public String getDescription() {
        return etEditDes.getText().toString();
    }


    /**
     * True while the grid reports at least one upload in progress; callers can check this before
     * submitting.
     */
    public boolean isUploading() {
        return mAigb.getUpLoadings() > 0;
    }

    public void setAcceptanceUrl(List<PhotoQualityBean> selected, List<PhotoQualityBean> waterSelected) {
        mAigb.setAcceptanceUrl(selected,waterSelected);
    }

    /**
     * Replaces the description text, for example to restore earlier input.
     */
    public void setEtEditDes(String lastInput) {
        etEditDes.setText(lastInput);
    }
}
