/*
 * A date form row that shows a title and a date text and fills them from a FormInfoBean element.
 * Tapping an enabled row opens WJDateDialogSimple at day or minute precision; a picked date is
 * written to the row, and the dialog's clear action empties it. setElementData applies the
 * attributes, including a "defaultdt" that can resolve "now" to today through DateTimeUtils, and
 * then the bean value. setCanEdit shows or hides the picker icon, enables the row and restyles it.
 * getVerifyEmpty and getValue give the validation result and the submit bean.
 */
package com.quavarix.dyrsty.widget.form;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FormInfoBean;
import com.quavarix.dyrsty.bean.FormSubmitBean;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.widget.WJDateDialogSimple;

import java.util.List;

public class FormSelectDateView extends LinearLayout {
    private TextView tv_title;
    private TextView tv_date;
    private View iv_date;
    //选项中的分钟精度，
    private boolean isShowMinutes = false;//默认到日
    /**
     * Set by the required attribute, but read only by setCanEdit. Validation uses the marker's
     * visibility instead.
     */
    private boolean isMustInput;
    private View iv_must_input;
    private String element_id;
    /**
     * setAttr writes a non-empty defDate into tv_date after its loop. With no defaultdt attribute
     * this stays empty and any text set from the "value" attribute is kept.
     */
    private String defDate = "";
    /**
     * When true, the dialog is given the current date text through setClearText before it opens.
     */
    private boolean clearData;

    public FormSelectDateView(Context context) {
        super(context);
        init(context, null);
    }
    public FormSelectDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public FormSelectDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.view_form_select_date, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_date = findViewById(R.id.iv_date);
        iv_must_input = findViewById(R.id.iv_must_input);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row takes focus before the dialog opens, which moves focus off any other
                // field.
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
                WJDateDialogSimple wjDateDialogSimple = new WJDateDialogSimple(getContext());
                if(clearData){
                    wjDateDialogSimple.setClearText(tv_date.getText().toString());
                }
                wjDateDialogSimple.show(isShowMinutes, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String date) {
                        // A picked date marks the value as set, so it stays visible when the row
                        // later turns read-only.
                        isSetValue = true;
                        tv_date.setText(date);
                    }
                });
                wjDateDialogSimple.setOnClearListener(new WJDateDialogSimple.OnClearListener() {
                    @Override
                    public void onClear() {
                        // Clearing empties the text but leaves isSetValue true.
                        tv_date.setText("");
                    }
                });
            }
        });

    }

    public void setCanClearDate(boolean canClearDate){
        clearData = canClearDate;
    }
    /**
     * True once the bean value or the dialog has supplied a date. Nothing here resets it to false.
     */
    private boolean isSetValue = false;
    /**
     * setEnabled(false) stops clicks on the row, so a read-only row cannot open the dialog.
     */
    public void setCanEdit(Boolean canEdit){
        if(canEdit){
            iv_date.setVisibility(View.VISIBLE);
            setEnabled(true);
        }else{
            iv_date.setVisibility(View.GONE);
            setEnabled(false);
        }
        if(canEdit){
            tv_date.setVisibility(View.VISIBLE);
            if(isMustInput){
                iv_must_input.setVisibility(View.VISIBLE);
            }


            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            tv_title.setTextColor(Color.parseColor("#333333"));
            tv_date.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tv_date.setTextColor(Color.parseColor("#333333"));
        }else{
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            tv_title.setTextColor(Color.parseColor("#999999"));

            tv_date.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tv_date.setTextColor(Color.parseColor("#333333"));



            // Only a date never set by the bean or the dialog is hidden. A date that was set and
            // then cleared keeps its empty view.
            if(!isSetValue){
                tv_date.setVisibility(GONE);
            }
            iv_must_input.setVisibility(View.GONE);
        }
    }


    public void setTitleText(String text){
        tv_title.setText(text);
    }

    public String getDateText(){
        return tv_date.getText().toString();
    }

    /**
     * Attributes apply in list order, and defDate is applied after the loop so it overrides
     * "value". Any precision other than "0" turns minutes on. defDate is a field, so it keeps a
     * default from an earlier call that is not overridden.
     */
    private void setAttr(List<FormInfoBean.ElementBean.AttrBean> attr){
        for(FormInfoBean.ElementBean.AttrBean item: attr){
            switch (item.getName()){
                case "required":
                    if("0".equals(item.getValue())){
                        iv_must_input.setVisibility(View.GONE);
                        isMustInput=false;
                    }else if("1".equals(item.getValue())){
                        iv_must_input.setVisibility(View.VISIBLE);
                        isMustInput = true;
                    }
                    break;
                case "placeholder":
                    if(!TextUtils.isEmpty(item.getValue())){
                        tv_date.setHint(item.getValue());
                    }
                    break;
                case "value":
                    if(!TextUtils.isEmpty(item.getValue())){
                        tv_date.setText(item.getValue());
                    }
                    break;
                case "limit":
                    if(!TextUtils.isEmpty(item.getValue()) && TextUtils.isDigitsOnly(item.getValue())) {
                        tv_date.setEms(Integer.parseInt(item.getValue()));
                    }
                    break;
                case "precision":
                    if(item.getValue().equals("0")){
                        isShowMinutes = false;
                    }else {
                        isShowMinutes = true;
                    }
                    break;
                case "defaultdt":
                    defDate = item.getValue();
                    break;
            }
        }
        // Example: defaultdt "now" with precision "1" shows DateTimeUtils.getTodayDateMinut(), and
        // with precision "0" it shows getTodayDate(). Any other non-empty default is shown as
        // written.
        if(defDate.equals("now")){
            if(isShowMinutes){
                tv_date.setText(""+DateTimeUtils.getTodayDateMinut());
            }else {
                tv_date.setText(""+DateTimeUtils.getTodayDate());
            }
        }else if(!TextUtils.isEmpty(defDate)){
            tv_date.setText(""+defDate);
        }
    }


    /**
     * Precedence is: attribute "value", then defaultdt, then a non-empty bean value, which also
     * marks the date as set.
     */
    public void setElementData(FormInfoBean.ElementBean bean){
        tv_title.setText(bean.getLabel());
        element_id = bean.getId();
        setAttr(bean.getAttr());
        if(!TextUtils.isEmpty(bean.getValue())){
            isSetValue=true;
            tv_date.setText(bean.getValue());
        }
    }

    /**
     * The required state is read from the marker's visibility, so after setCanEdit(false) hides
     * it, an empty required date passes.
     */
    public boolean getVerifyEmpty(){
        Boolean isMust = this.iv_must_input.getVisibility() == View.VISIBLE;
        Boolean isEmpty = TextUtils.isEmpty(tv_date.getText().toString());
        if(isMust && isEmpty){
            ToastView.showAutoDismiss(getContext(), "请填写"+tv_title.getText().toString());
        }
        return isMust && isEmpty;
    }

    public FormSubmitBean getValue(){
        FormSubmitBean bean = new FormSubmitBean();
        bean.setElement_id(element_id);
        bean.setValue(tv_date.getText().toString());
        return bean;
    }
}
