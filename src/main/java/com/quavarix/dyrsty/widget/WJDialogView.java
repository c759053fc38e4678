/*
 * A prompt dialog built from layout_dialog_tender with an optional image, a title, content text
 * and one button, shown through AlertDialogUtil. The layout is inflated without a parent into
 * dialogView, and dialogView, not this LinearLayout, is what goes into the dialog. Every show
 * overload ends in the four-argument version, where an image id of -1 or empty button text leaves
 * the current image or label unchanged.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.quavarix.dyrsty.R;

/*
 * 提示弹窗
 */
public class WJDialogView extends LinearLayout {
    private Context context;
    private View dialogView;
    private ImageView ivTenderImg;
    private TextView tvDialogTitle;
    private TextView tvDialogContent;
    private TextView tvDialogLeftBtn;

    private OnClickDialogLeftBtnListener mListener;

    private String buttonText;

    public WJDialogView(Context context) {
        this(context, null);
    }

    public WJDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WJDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // With a null root the inflated tree stays detached, so it can become the dialog's content
        // view.
        dialogView = WJDialogView.inflate(context, R.layout.layout_dialog_tender, null);
        ivTenderImg = dialogView.findViewById(R.id.iv_tender_img);
        tvDialogTitle = dialogView.findViewById(R.id.tv_dialog_title);
        tvDialogContent = dialogView.findViewById(R.id.tv_dialog_content);
        tvDialogLeftBtn = dialogView.findViewById(R.id.tv_dialog_left_btn);

        tvDialogLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button closes the dialog before calling clickbtn.
                AlertDialogUtil.dismissDialog();
                if (mListener != null) {
                    mListener.clickbtn();
                }
            }
        });

    }

    public void show(String title, String content, final String leftBtnText) {
        // -1 means no image is set, keeping whatever the layout or an earlier call put there.
        show(-1, title, content, leftBtnText);
    }

    public void show(int imgResId, String title, String content) {
        show(imgResId, title, content, null);
    }

    public void show(int imgResId, String title, String content, String leftBtnText) {
        // Null or empty text keeps the previous label, so labels persist when this view is reused.
        if (!TextUtils.isEmpty(leftBtnText)) {
            tvDialogLeftBtn.setText(leftBtnText);
        }
        if (imgResId != -1) {
            ivTenderImg.setImageResource(imgResId);
        }

        tvDialogTitle.setText(title);
        tvDialogContent.setText(content);
        AlertDialogUtil.showCustomViewDialog(context, dialogView);
    }

    public void show(int imgResId, String title, int resColor, String content, String leftBtnText) {
        // resColor goes directly to setTextColor, so it is a color value, not a resource id. -1
        // leaves the title color unchanged, which also means opaque white (also -1 as a color int)
        // cannot be set this way.
        if (resColor != -1) {
            tvDialogTitle.setTextColor(resColor);
        }
        show(imgResId, title, content, leftBtnText);
    }

    public void setOnClickDialogLeftBtnListener(OnClickDialogLeftBtnListener listener) {
        mListener = listener;
    }

    public interface OnClickDialogLeftBtnListener {
        void clickbtn();
        void keyListener();
    }
}
