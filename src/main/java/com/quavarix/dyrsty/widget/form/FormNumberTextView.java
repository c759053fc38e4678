/*
 * A numeric form row with a title, an editable value field and a unit label, filled from a
 * FormInfoBean element. setElementData copies the label and id, applies the required, placeholder,
 * limit and unit attributes, and then sets the value. setCanEdit enables the row and picks a style
 * through changView. Its first call is deferred 500 ms by a Timer and then posted back to the UI
 * thread. Tapping the row reveals and focuses the value, and losing focus restyles it through
 * changeFocusView. getVerifyEmpty and getValue give the validation result and the submit bean
 * keyed by the element id.
 */
package com.quavarix.dyrsty.widget.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FormInfoBean;
import com.quavarix.dyrsty.bean.FormSubmitBean;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FormNumberTextView extends LinearLayout {
    private View ll_container;
    private TextView tv_title;
    private TextView tv_unit;
    private EditText et_value;
    /**
     * Set only by the required attribute. changView uses it to show the marker and getVerifyEmpty
     * checks it, so it stays true even after setCanEdit(false) hides the marker.
     */
    private boolean isMustInput = false;
    private View iv_must_input;
    private String element_id;
    /**
     * True until the first setCanEdit call, which is the only call whose styling is delayed.
     */
    private Boolean isFirst = true;
    /**
     * Null until setCanEdit runs. The focus listener and the deferred task both unbox it, so
     * setCanEdit has to run before either can fire.
     */
    private Boolean isEdit;

    public FormNumberTextView(Context context) {
        super(context);
        init(context, null);
    }
    public FormNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public FormNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Cast to Activity in setCanEdit to reach the UI thread, so this view must be built with an
     * Activity context.
     */
    Context mContext;

    private void init(Context context, AttributeSet attrs){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_form_number_text, this);
        ll_container = findViewById(R.id.ll_container);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        et_value = (EditText) findViewById(R.id.et_value);
        iv_must_input = findViewById(R.id.iv_must_input);
        // The field starts disabled, and only setCanEdit(true) enables it.
        et_value.setEnabled(false);
        // Clicks only reach this listener while the row is enabled. The listener shows the value
        // and unit even if changView hid them, styles them as filled in and puts the cursor at the
        // end of any text.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                tv_title.setTextColor(Color.parseColor("#999999"));
                et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                et_value.setTextColor(Color.parseColor("#333333"));
                et_value.setVisibility(VISIBLE);
                tv_unit.setVisibility(VISIBLE);
                et_value.setFocusable(true);
                et_value.setFocusableInTouchMode(true);
                et_value.requestFocus();
                if(TextUtils.isEmpty(et_value.getText().toString())){
                    et_value.setSelection(0);
                }else {
                    et_value.setSelection(et_value.getText().toString().length());
                }
            }
        });
        et_value.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Read-only rows keep their current style when focus moves.
                if(!isEdit){
                    return;
                }
                if(hasFocus){
                    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                    tv_title.setTextColor(Color.parseColor("#3396FB"));
                    et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                    tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                    et_value.setTextColor(Color.parseColor("#333333"));
                }else{
                    changeFocusView();
                }
            }
        });

    }

    /**
     * Enables or disables the field and the row together. A disabled row ignores clicks, so it
     * cannot reveal the field.
     */
    public void setCanEdit(final Boolean canEdit){
        isEdit = canEdit;
        et_value.setEnabled(canEdit);
        setEnabled(canEdit);
        if(isFirst){
            // The first call waits 500 ms on a Timer thread and then posts changView to the UI
            // thread. The task reads isEdit when it runs, so the latest call inside that window
            // wins. Example: setCanEdit(false) followed by setCanEdit(true) 100 ms later styles
            // for true at once, and the timer then applies true again.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside this one-shot task ends the Timer's background thread
                    // after its single run.
                    timer.cancel();
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changView(isEdit);
                        }
                    });
                }
            };

            timer.schedule(timerTask,500);
        }else {
            changView(canEdit);
        }
        isFirst = false;
    }
    /**
     * Editable rows get the required marker if needed and a hint/text-based style. Read-only rows
     * get a grey title, have an empty value and unit hidden, and never show the marker.
     */
    private void changView(Boolean canEdit){
        if(canEdit){
            if(isMustInput){
                iv_must_input.setVisibility(View.VISIBLE);
            }
            changeFocusView();
        }else{
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            tv_title.setTextColor(Color.parseColor("#999999"));
            et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            et_value.setTextColor(Color.parseColor("#333333"));
            if(TextUtils.isEmpty(et_value.getText().toString())){
                et_value.setVisibility(GONE);
                tv_unit.setVisibility(GONE);
            }
            iv_must_input.setVisibility(View.GONE);
        }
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
     * Only required ("0" or "1"; any other value leaves the state as it was), placeholder, limit
     * (digits only, used as width in ems and as the maximum length) and unit are read. Empty
     * values and unknown names are skipped.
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
                        et_value.setHint(item.getValue());
                    }
                    break;
                case "limit":
                    if(!TextUtils.isEmpty(item.getValue()) && TextUtils.isDigitsOnly(item.getValue())) {
                        et_value.setEms(Integer.parseInt(item.getValue()));
                        et_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(item.getValue()))});
                    }
                    break;
                case "unit":
                    if(!TextUtils.isEmpty(item.getValue())){
                        tv_unit.setText(item.getValue());
                    }
                    break;
                    }
        }
    }
    /**
     * Picks one of three styles. The first two need empty text and differ by whether a hint is
     * set, and the third needs text, so exactly one applies. Example: with a hint and no text, the
     * second runs, giving an 18 dp title with hint and unit at 12 dp.
     */
    public void changeFocusView(){
        String etHintStr = null;
        if(et_value.getHint() != null) {
            etHintStr = et_value.getHint().toString();
        }
        // There is neither hint nor text, so the value and unit are hidden and the title fills the
        // row at 18 dp.
        if(TextUtils.isEmpty(etHintStr) && TextUtils.isEmpty(et_value.getText().toString())){
            et_value.setVisibility(View.GONE);
            tv_unit.setVisibility(GONE);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tv_title.setTextColor(Color.parseColor("#333333"));
            et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            et_value.setTextColor(Color.parseColor("#333333"));
        }
        if(!TextUtils.isEmpty(etHintStr) && TextUtils.isEmpty(et_value.getText().toString())){
            et_value.setVisibility(View.VISIBLE);
            tv_unit.setVisibility(VISIBLE);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tv_title.setTextColor(Color.parseColor("#333333"));
            et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            et_value.setTextColor(Color.parseColor("#333333"));
        }
        // With text, the title shrinks to grey 12 dp above an 18 dp value. This is the same style
        // the click and read-only paths use.
        if(!TextUtils.isEmpty(et_value.getText().toString())){
            et_value.setVisibility(View.VISIBLE);
            tv_unit.setVisibility(VISIBLE);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            tv_title.setTextColor(Color.parseColor("#999999"));
            et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            et_value.setTextColor(Color.parseColor("#333333"));
        }

    }
    /**
     * The value is set after setAttr, so any limit filter already applies to it. Example: limit
     * "3" with value "12345" leaves "123". A null value gives empty text.
     */
    public void setElementData(FormInfoBean.ElementBean bean){
        tv_title.setText(bean.getLabel());
        element_id = bean.getId();
        setAttr(bean.getAttr());
        et_value.setText(bean.getValue());
    }

    /**
     * Returns true, and shows a toast made of a fixed prefix and the title, only when the required
     * flag is set and the text is empty.
     */
    public boolean getVerifyEmpty(){
        Boolean isMust = this.isMustInput;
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
