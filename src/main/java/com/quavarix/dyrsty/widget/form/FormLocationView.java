/*
 * A form field that holds an address and its map coordinates, filled by a map point picker rather
 * than by typing. Tapping the field stores a fresh request flag and opens SelectMapPointActivity
 * with the current coordinates. The picker's result arrives later as a SelectMapSiteEvent on the
 * EventBus, and only an event carrying the same flag updates this field. The view is registered
 * with the EventBus only while it is attached to a window. setElementData loads the label,
 * attributes and a stored JSON value, and getValue writes the address and coordinates back out in
 * the same JSON shape.
 */
package com.quavarix.dyrsty.widget.form;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FormInfoBean;
import com.quavarix.dyrsty.bean.FormSubmitBean;
import com.quavarix.dyrsty.bean.LocationViewBean;
import com.quavarix.dyrsty.callback.SelectMapSiteEvent;
import com.quavarix.dyrsty.pages.select.SelectMapPointActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormLocationView extends LinearLayout {

    private TextView tv_title;
    private TextView et_value;
    private ImageView iv_must_input;
    private boolean isMustInput;
    private ImageView iv_location;
    /**
     * Identifies the latest picker request from this view, so several location fields on one
     * screen each take only their own result.
     */
    private String flag;
    private String element_id;

    /**
     * These stay null until a stored value or a picker result supplies them, and they are passed
     * to the picker as they are, null included.
     */
    private Double latitude;
    private Double longitude;


    public FormLocationView(Context context) {
        super(context);
        init(context, null);
    }

    public FormLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.view_form_location, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_value = (TextView) findViewById(R.id.et_value);
        iv_must_input = (ImageView) findViewById(R.id.iv_must_input);
        iv_location = (ImageView) findViewById(R.id.iv_location);

        // The address line is display-only and changes only through a picker result or through
        // code.
        et_value.setEnabled(false);


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();

                // A new flag on every tap means a result for an earlier tap no longer matches,
                // e.g. a result for flag "1000" is ignored once a later tap has set "2000".
                flag = "" + System.currentTimeMillis();
                //跳转到地图选点页面
                SelectMapPointActivity.startActivity(getContext(), latitude, longitude, flag);
            }
        });

    }


    public void setCanEdit(Boolean canEdit) {
        // Disabling the container stops its click listener from running, so a read-only field
        // cannot open the picker.
        setEnabled(canEdit);

        if (canEdit) {
            et_value.setVisibility(VISIBLE);
            iv_location.setVisibility(VISIBLE);
            if (isMustInput) {
                iv_must_input.setVisibility(View.VISIBLE);
            }
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv_title.setTextColor(Color.parseColor("#333333"));

            et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            et_value.setTextColor(Color.parseColor("#333333"));

        } else {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv_title.setTextColor(Color.parseColor("#999999"));

            et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            et_value.setTextColor(Color.parseColor("#333333"));

            // Read-only mode hides an empty address line, leaving only the title.
            if (TextUtils.isEmpty(et_value.getText().toString())) {
                et_value.setVisibility(GONE);
            }
            iv_must_input.setVisibility(View.GONE);
            iv_location.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String value) {
        tv_title.setText(value);
    }

    public void setValueText(String value) {
        et_value.setText(value);
    }

    public String getValueText() {
        return et_value.getText().toString();
    }

    private void setAttr(List<FormInfoBean.ElementBean.AttrBean> attr) {
        for (FormInfoBean.ElementBean.AttrBean attrBean : attr) {
            String attrName = attrBean.getName();
            switch (attrName) {
                case "required":
                    String required = attrBean.getValue();
                    // Only "0" and "1" change the required state; other values leave it as it was.
                    if ("0".equals(required)) {
                        iv_must_input.setVisibility(View.GONE);
                        isMustInput = false;
                    } else if ("1".equals(required)) {
                        iv_must_input.setVisibility(View.VISIBLE);
                        isMustInput = true;
                    }
                    break;
                case "value":
                    if (!TextUtils.isEmpty(attrBean.getValue())) {
                        et_value.setText(attrBean.getValue());
                    }
                    break;
                case "placeholder":
                    if (!TextUtils.isEmpty(attrBean.getValue())) {
                        et_value.setHint(attrBean.getValue());
                    }
                    break;
                case "limit":
                    // A digits-only limit sets the address line's width in ems; it does not cap
                    // the text length.
                    if (!TextUtils.isEmpty(attrBean.getValue()) && TextUtils.isDigitsOnly(attrBean.getValue())) {
                        int limit = Integer.parseInt(attrBean.getValue());
                        et_value.setEms(limit);
                    }
                    break;
            }
        }
    }

    public void setElementData(FormInfoBean.ElementBean elementBean) {
        tv_title.setText(elementBean.getLabel());
        element_id = elementBean.getId();
        setAttr(elementBean.getAttr());
        // The stored value is expected as JSON with an address and a location holding longitude
        // and latitude strings. Any failure, such as a null or malformed value or a non-numeric
        // coordinate, is ignored and keeps whatever was set before it. For example, the address
        // may already be shown while the coordinates stay as they were.
        try {
            LocationViewBean locationViewBean = JsonConverter.parseObjectFromJsonString(elementBean.getValue(), LocationViewBean.class);
            et_value.setText(locationViewBean.getAddress());
            longitude = Double.parseDouble(locationViewBean.getLocation().getLongitude());
            latitude = Double.parseDouble(locationViewBean.getLocation().getLatitude());
        } catch (Exception e) {

        }
    }


    public FormSubmitBean getValue() {
        FormSubmitBean formSubmitBean = new FormSubmitBean();
        formSubmitBean.setElement_id(element_id);
        LocationViewBean locationViewBean = new LocationViewBean();
        locationViewBean.setAddress(et_value.getText().toString());
        LocationViewBean.LocationBean locationBean = new LocationViewBean.LocationBean();
        // A coordinate that was never set is written as the text "null", since string
        // concatenation turns a null Double into that word.
        locationBean.setLatitude(latitude+"");
        locationBean.setLongitude(longitude+"");
        locationViewBean.setLocation(locationBean);

        formSubmitBean.setValue(JsonConverter.toJsonString(locationViewBean));
        return formSubmitBean;
    }

    public boolean getVerifyEmpty() {
        // Whether the field is required is read from the marker's visibility, not from
        // isMustInput. In read-only mode, where setCanEdit hides the marker, this method never
        // reports the field as empty.
        boolean isMustInput = this.iv_must_input.getVisibility() == View.VISIBLE;
        boolean valueEmpty = TextUtils.isEmpty(et_value.getText().toString());

        if (isMustInput && valueEmpty) {
            ToastView.showAutoDismiss(getContext(), "请填写" + tv_title.getText().toString());
        }
        if (isMustInput && valueEmpty) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs on the main thread, so it can update the address text directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectMapSite(SelectMapSiteEvent event) {
        //只处理本控件发起的选点结果
        if (event != null && flag != null && flag.equals(event.getFlag())) {
            longitude = event.getLon();
            latitude = event.getLat();
            et_value.setText(event.getAddress());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The check keeps a second attach from registering the view twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After detaching, picker results are no longer delivered to this view.
        EventBus.getDefault().unregister(this);
    }
}
