/*
 * Compound view that fills itself with the view_space_top layout. Every constructor routes to
 * init, so instances made in code and instances inflated from XML get the same children.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quavarix.dyrsty.R;

public class SpaceTopView extends LinearLayout {
    public SpaceTopView(Context context) {
        super(context);
        init(context, null);
    }

    public SpaceTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SpaceTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's views directly under this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_space_top,this);
    }
}
