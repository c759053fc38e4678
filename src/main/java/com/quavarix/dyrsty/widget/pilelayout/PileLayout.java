package com.quavarix.dyrsty.widget.pilelayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.widget.WJNameAvaterView;

import java.util.List;

/**
 * A row of round avatars that overlap like a pile, each later one over the one before. At most
 * maxNum users are shown; the rest are counted in a trailing "+N" circle.
 */
public class PileLayout extends LinearLayout {

    public PileLayout(Context context) {
        super(context);
        init();
    }

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Replaces the shown avatars. A user without an avatar URL shows the first character of the
     * nickname. null shows nothing.
     */
    public void setPileLayoutUserBean(List<UserBean> users, int maxNum) {
        removeAllViews();
        if (users == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.widget_pile_avatar_size);
        int overlap = getResources().getDimensionPixelSize(R.dimen.widget_pile_overlap);
        int shown = Math.min(users.size(), maxNum);
        for (int i = 0; i < shown; i++) {
            WJNameAvaterView avatar = new WJNameAvaterView(getContext());
            avatar.setImageAvater(getContext(), users.get(i).getAvatar_url(), users.get(i).getNickname());
            addView(avatar, params(size, i == 0 ? 0 : -overlap));
        }
        if (users.size() > shown) {
            TextView more = new TextView(getContext());
            more.setGravity(Gravity.CENTER);
            more.setTextSize(10);
            more.setTextColor(ContextCompat.getColor(getContext(), R.color.widget_white));
            more.setText("+" + (users.size() - shown));
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(ContextCompat.getColor(getContext(), R.color.widget_text_light));
            more.setBackground(circle);
            addView(more, params(size, shown == 0 ? 0 : -overlap));
        }
    }

    private static LayoutParams params(int size, int leftMargin) {
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = leftMargin;
        return lp;
    }
}
