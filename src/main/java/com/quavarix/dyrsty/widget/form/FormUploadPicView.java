/*
 * A form field for attaching images, wrapping an AddImageGridLastButton grid that holds both
 * preloaded and newly picked pictures. setElementData sets the label and element id, applies the
 * "required" and "type" attributes, and preloads images from a JSON array of URLs in the element
 * value. setCanEdit then switches between an editable grid and a read-only one. The host activity
 * must pass its results through onActivityResult so the grid can receive picked images, and
 * getVerifyEmpty and getValue both work from the grid's submit URL string.
 */
package com.quavarix.dyrsty.widget.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FormInfoBean;
import com.quavarix.dyrsty.bean.FormSubmitBean;
import com.quavarix.dyrsty.bean.UploadPhotoBean;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;

import java.util.List;

/**
 * 描述 form表单上传图片
 */
public class FormUploadPicView extends LinearLayout {

    private TextView tvTitle;
    private AddImageGridLastButton mAigb;
    private View ll_must_input;
    private boolean isMustInput;
    private String element_id;
    private String type;

    public FormUploadPicView(Context context) {
        super(context);
        init(context, null);
    }

    public FormUploadPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormUploadPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_from_upload_pic, this);
        tvTitle = findViewById(R.id.tv_title);
        mAigb = findViewById(R.id.aigb);
        ll_must_input = findViewById(R.id.ll_must_input);
    }

    /**
     * Call after setElementData, because the required marker shown here depends on isMustInput set
     * by setAttr.
     */
    public void setCanEdit(Boolean canEdit) {
        if(canEdit){
            // Editable mode allows up to 9 images with deletion; read-only mode sets the limit to
            // 0 and disables deletion.
            mAigb.setMaximage(9);
            mAigb.setVisibility(VISIBLE);
            mAigb.setCanDelete(true);
        }else {
            mAigb.setMaximage(0);
            // In read-only mode an empty grid is removed from layout, while a grid with pictures
            // stays visible for viewing.
            if(mAigb.getPicsSize()==0){
                mAigb.setVisibility(GONE);
            }
            mAigb.setCanDelete(false);
        }
        if (canEdit) {
            if (isMustInput) {
                ll_must_input.setVisibility(View.VISIBLE);
            }
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvTitle.setTextColor(Color.parseColor("#333333"));
        } else {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvTitle.setTextColor(Color.parseColor("#999999"));

            ll_must_input.setVisibility(GONE);
        }
    }

    public void setTvTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    public List<UploadPhotoBean> getPicList() {
        return mAigb.getPicsList();
    }

    /**
     * Forwards the host's result to the grid, so picked images only arrive if the activity or
     * fragment routes its onActivityResult here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAigb.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * "required" values other than "0" and "1" leave the marker and flag as they were; "type" is
     * kept and passed to the grid as its group type.
     */
    private void setAttr(List<FormInfoBean.ElementBean.AttrBean> attr) {
        for (FormInfoBean.ElementBean.AttrBean attrBean : attr) {
            switch (attrBean.getName()) {
                case "required":
                    if ("0".equals(attrBean.getValue())) {
                        ll_must_input.setVisibility(GONE);
                        isMustInput = false;
                    } else if ("1".equals(attrBean.getValue())) {
                        ll_must_input.setVisibility(VISIBLE);
                        isMustInput = true;
                    }
                    break;
                case "type":
                    type = attrBean.getValue();
                    mAigb.setGroupType(type);
                    break;
            }
        }
    }

    public void setElementData(FormInfoBean.ElementBean elementBean) {
        tvTitle.setText(elementBean.getLabel());
        element_id = elementBean.getId();

        List<FormInfoBean.ElementBean.AttrBean> attrsBeanList = elementBean.getAttr();
        setAttr(attrsBeanList);

        // The value must be a JSON array of URL strings such as ["u1","u2"]; a null parse result
        // skips preloading.
        if (!TextUtils.isEmpty(elementBean.getValue())) {
            List<String> defaultUrls = JsonConverter.parseListFromJsonString(elementBean.getValue(),
                    String.class);
            if (defaultUrls != null) {
                mAigb.setNetImageUrl(defaultUrls);
            }
        }
    }

    public boolean getVerifyEmpty() {
        boolean isMust = isMustInput;
        // The grid's submit string counts as empty when it is empty or exactly "[]", the form of
        // an empty JSON array.
        boolean isEmpty = TextUtils.isEmpty(mAigb.getSubmitUrl()) || mAigb.getSubmitUrl().equals
                ("[]");
        if (isMust && isEmpty) {
            ToastView.showAutoDismiss(getContext(), "请填写" + tvTitle.getText().toString());
        }
        return isMust && isEmpty;
    }

    /**
     * The submitted value is the grid's submit URL string as produced by the grid, paired with the
     * id stored by setElementData.
     */
    public FormSubmitBean getValue() {
        FormSubmitBean submit = new FormSubmitBean();
        submit.setElement_id(element_id);
        submit.setValue(mAigb.getSubmitUrl());
        return submit;
    }
}
