/*
 * Compound view that inflates a layout holding a description text box, a "must input" marker and
 * an image-grid button, and sets them up from its XML attributes. The grid learns which pictures
 * were picked only when the host forwards activity results through onActivityResult. After that,
 * the getters read back the grid's picture data and count and the typed description.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;
import com.quavarix.dyrsty.widget.gridimage.SelectCoverForTopicDialogFragment;

public class CommonTextPicUpdate extends LinearLayout {
    private AddImageGridLastButton mAigb;
    private ImageView ivCamera;
    private EditText etEditDes;
    private SelectCoverForTopicDialogFragment selectCoverFragment;

    public CommonTextPicUpdate(Context context) {
        super(context);
        init(context, null);
    }

    public CommonTextPicUpdate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonTextPicUpdate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, getString returns null and
        // getBoolean falls back to false.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTextPicUpdate, 0, 0);
        // index 0: hint text, index 1: whether the "must input" marker is shown
        String hintDes = typedArray.getString(0);
        boolean mustInput = typedArray.getBoolean(1, false);
        // The TypedArray is returned to the system here, so it must not be read after this line.
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_wj_text_pic_update, this);
        etEditDes = (EditText) findViewById(R.id.et_edit_des);
        View mustInputParent = findViewById(R.id.ll_must_input);

        // A missing or empty hint attribute keeps whatever hint the layout itself defines.
        if (!TextUtils.isEmpty(hintDes))
            etEditDes.setHint(hintDes);
        mustInputParent.setVisibility(mustInput ? View.VISIBLE : View.GONE);
        mAigb = (AddImageGridLastButton) findViewById(R.id.aigb);
    }

    /**
     * The host activity or fragment must call this from its own onActivityResult, or picked images
     * never reach the grid.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAigb.setActivityResult(requestCode, resultCode, data);
    }

    public String getPicJson() {
        return mAigb.getPicsObj();
    }

    public int getPicsSize() {
        return mAigb.getPicsSize();
    }

    public String getDescription() {
        return etEditDes.getText().toString();
    }
}
