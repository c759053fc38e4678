package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Divider for the popup menus: a SimpleItemDecoration drawn with the given drawable resource.
 */
public class CustomDecoration extends SimpleItemDecoration {

    /**
     * @param orientation OrientationHelper.VERTICAL (1) or HORIZONTAL (0)
     * @param drawableId  the divider drawable, e.g. R.drawable.shape_line_1px
     * @param marginDp    inset of the line from the start edge, in dp
     */
    public CustomDecoration(Context context, int orientation, int drawableId, int marginDp) {
        super(context, orientation, marginDp, 0);
        setDrawable(ContextCompat.getDrawable(context, drawableId));
    }
}
