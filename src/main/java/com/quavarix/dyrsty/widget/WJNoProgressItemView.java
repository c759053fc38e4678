/*
 * Item card with a title, a content text, a button and a close icon. Their three texts come from
 * XML attributes read once at construction. Taps on the button and on the close icon go to an
 * optional listener. The view itself changes nothing on either tap, so the caller decides what
 * happens, for example hiding the card.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;

public class WJNoProgressItemView extends RelativeLayout {
    private TextView tvBtn;


    public WJNoProgressItemView(Context context) {
        this(context, null);
    }

    public WJNoProgressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_site_no_progress, this, true);
        TextView tvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
        TextView tvItemContent = (TextView) view.findViewById(R.id.tv_item_content);
        tvBtn = (TextView) view.findViewById(R.id.tv_btn);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        // The indices 2, 1 and 0 refer to positions in the generated WJNoProgressItem styleable
        // array. Reordering or adding attributes in that declaration can shift which text lands in
        // the title, the content or the button.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WJNoProgressItem, 0, 0);
        String titleText = typedArray.getString(2);
        String contentText = typedArray.getString(1);
        String btnText = typedArray.getString(0);
        // A missing attribute comes back as null, and setText(null) leaves that TextView empty.
        typedArray.recycle();

        tvItemTitle.setText(titleText);
        tvItemContent.setText(contentText);
        tvBtn.setText(btnText);

        // Both click handlers read mListener when the click happens, so a listener set after
        // inflation still receives the clicks; with none set, the taps are ignored.
        tvBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickBlueBtn();
                }
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickCloseBtn();
                }
            }
        });
    }


    private OnClickBtnListener mListener;

    public void setOnClickBtnListener(OnClickBtnListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the button tap and the close-icon tap; neither callback carries any data.
     */
    public interface OnClickBtnListener {
        void clickBlueBtn();

        void clickCloseBtn();
    }
}
