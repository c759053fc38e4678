/*
 * A single-line or multi-line text form row filled from a FormInfoBean element. setElementData
 * copies the label and id, applies the required, placeholder, value, limit and newline attributes,
 * and then applies a non-empty bean value. setCanEdit only toggles the field. getVerifyEmpty
 * treats the row as required when the marker is visible, and getValue builds the submit bean.
 */
package com.quavarix.dyrsty.widget.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FormInfoBean;
import com.quavarix.dyrsty.bean.FormSubmitBean;

import java.util.List;

public class FormSingleLineTextView extends LinearLayout {
    private TextView tv_title;
    private EditText et_value;
    /**
     * Its visibility is the only record of the required state.
     */
    private ImageView iv_must_input;
    private String element_id;

    public FormSingleLineTextView(Context context) {
        super(context);
        init(context, null);
    }
    public FormSingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public FormSingleLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.view_form_single_text, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_value = (EditText) findViewById(R.id.et_value);
        iv_must_input = (ImageView) findViewById(R.id.iv_must_input);
        // The field starts disabled until setCanEdit(true).
        et_value.setEnabled(false);
    }

    /**
     * Only the field changes here. The marker, the title and the row's own enabled state stay as
     * they are.
     */
    public void setCanEdit(Boolean canEdit){
        et_value.setEnabled(canEdit);
    }


    public void setTitleText(String text){
        tv_title.setText(text);
    }
    public void setValueText(String value){
        et_value.setText(value);
    }

    public String getValueText(){
        return et_value.getText().toString();
    }

    /**
     * Attributes apply in list order, and that order matters. The length filter from "limit" only
     * truncates text set after it. Example: value "12345" listed after limit "3" shows "123",
     * while listed before it the text stays "12345".
     */
    private void setAttr(List<FormInfoBean.ElementBean.AttrBean> attr){
        for(FormInfoBean.ElementBean.AttrBean item: attr){
            switch (item.getName()){
                case "required":
                    if("0".equals(item.getValue())){
                        iv_must_input.setVisibility(View.GONE);
                    }else if("1".equals(item.getValue())){
                        iv_must_input.setVisibility(View.VISIBLE);
                    }
                    break;
                case "placeholder":
                    if(!TextUtils.isEmpty(item.getValue())){
                        et_value.setHint(item.getValue());
                    }
                    break;
                case "value":
                    if(!TextUtils.isEmpty(item.getValue())){
                        et_value.setText(item.getValue());
                    }
                    break;
                case "limit":
                    if(!TextUtils.isEmpty(item.getValue()) && TextUtils.isDigitsOnly(item.getValue())) {
                        et_value.setEms(Integer.parseInt(item.getValue()));
                        et_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(item.getValue()))});
                    }
                    break;
                // "0" keeps the field to one line and "1" allows several lines. Any other value
                // leaves it unchanged.
                case "newline":
                    if("0".equals(item.getValue())){
                        et_value.setSingleLine(true);
                    }else if("1".equals(item.getValue())){
                        et_value.setSingleLine(false);
                    }
                    break;
            }
        }
    }

    public void setElementData(FormInfoBean.ElementBean bean){
        tv_title.setText(bean.getLabel());
        element_id = bean.getId();
        setAttr(bean.getAttr());
        // A non-empty bean value replaces any text from the "value" attribute; an empty one keeps it.
        if(!TextUtils.isEmpty(bean.getValue())){
            et_value.setText(bean.getValue());
        }
    }

    /**
     * Returns true, and shows a toast made of a fixed prefix and the title, when the marker is
     * visible and the text is empty.
     */
    public boolean getVerifyEmpty(){
        Boolean isMust = this.iv_must_input.getVisibility() == View.VISIBLE;
        Boolean isEmpty = TextUtils.isEmpty(et_value.getText().toString());
        if(isMust && isEmpty){
            ToastView.showAutoDismiss(getContext(), "请填写"+tv_title.getText().toString());
        }
        return isMust && isEmpty;
    }

    /**
     * element_id stays null until setElementData has run.
     */
    public FormSubmitBean getValue(){
        FormSubmitBean bean = new FormSubmitBean();
        bean.setElement_id(element_id);
        bean.setValue(et_value.getText().toString());
        return bean;
    }
}
