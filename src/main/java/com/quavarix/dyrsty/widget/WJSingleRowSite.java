/*
 * Inflates a one-line address layout into this LinearLayout and lets callers replace the address
 * text.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;

/**
 * 通用地址显示组件
 */

public class WJSingleRowSite extends LinearLayout {

    private TextView tv_site_address;

    public WJSingleRowSite(Context context) {
        super(context);
        init(context, null);
    }

    public WJSingleRowSite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WJSingleRowSite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // The two-argument inflate attaches the layout to this view. That is why findViewById on
        // this view can find the text view afterwards.
        LayoutInflater.from(context).inflate(R.layout.view_common_head_site, this);
        tv_site_address = (TextView) findViewById(R.id.tv_site_address);
    }

    /**
     * Every constructor runs init first, so tv_site_address is set before any call to this method.
     */
    public void setText(String address){
        tv_site_address.setText(address);
    }
}
