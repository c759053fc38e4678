/*
 * One inspection item: a title, pass and fail toggle icons, a must-fill marker and a watermark
 * photo grid. The reported status string is "0" for no choice, "10" for pass and "20" for fail.
 * setData seeds the view from an AcceptanceNode. Taps on the two icons then keep pass and fail
 * mutually exclusive and show the photo grid only while fail is chosen. Photo results reach the
 * grid through onActivityResult, and the original and watermarked photo lists are read back from
 * it.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AcceptanceNode;
import com.quavarix.dyrsty.bean.UploadPhotoBean;
import com.quavarix.dyrsty.widget.gridimage.AddWaterMarkImageGridView;

import java.util.List;

public class WJCheckItemView extends LinearLayout implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivNo;
    private ImageView ivPass;
    private AddWaterMarkImageGridView mAigb;
    private ImageView iv_must_input;
    /**
     * These two flags mirror which toggle is selected; after any click, at most one of them is
     * true.
     */
    private boolean checkPass;
    private boolean checkNo;
    private String check_id;
    /**
     * The verdict code that getStatus reports. It starts at "0", meaning nothing is chosen.
     */
    private String status="0";
    public WJCheckItemView(Context context) {
        super(context);
        init(context, null);
    }

    public WJCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WJCheckItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_wj_check_item, this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivPass = (ImageView) findViewById(R.id.iv_pass);
        iv_must_input = (ImageView) findViewById(R.id.iv_must_input);
        ivNo = (ImageView) findViewById(R.id.iv_no);
        mAigb = (AddWaterMarkImageGridView) findViewById(R.id.aigb);
        ivPass.setOnClickListener(this);
        ivNo.setOnClickListener(this);

    }

    /**
     * Only node statuses 10 and 20 change the view. For 10, pass shows the green check and both
     * icons are disabled, so the choice can no longer be toggled. For 20, fail is preselected and
     * the grid is filled with the node's original and watermarked attachments. Any other status
     * leaves the view untouched.
     */
    public void setData(AcceptanceNode data) {
        if (data.getStatus() == 10) {
            checkPass = true;
            ivPass.setImageResource(R.mipmap.ic_check_green);
            ivNo.setVisibility(VISIBLE);
            ivNo.setEnabled(false);
            ivPass.setEnabled(false);
            mAigb.setVisibility(GONE);
        } else if (data.getStatus() == 20) {
            checkNo = true;
            status="20";
            ivNo.setImageResource(R.mipmap.icon_no_check);
            mAigb.setVisibility(VISIBLE);
            mAigb.setAcceptanceUrl(data.getAttach_content(), data.getAttach_water_content());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping pass toggles it: unselected becomes "10" and selected returns to "0". Either
            // way, fail is cleared and the grid hidden. For example, tapping pass twice ends with
            // status "0" and nothing selected.
            case R.id.iv_pass:
                if (!checkPass) {
                    status="10";
                    ivPass.setImageResource(R.mipmap.icon_pass_check);
                } else {
                    status="0";
                    ivPass.setImageResource(R.mipmap.icon_pass_uncheck);
                }
                checkPass = !checkPass;
                checkNo = false;
                ivNo.setImageResource(R.mipmap.icon_no_uncheck);
                mAigb.setVisibility(GONE);
                break;
            // Works like pass, for fail. Selecting sets "20" and shows the grid for photos, and
            // tapping again returns to "0". Pass is cleared on every tap.
            case R.id.iv_no:
                if (!checkNo) {
                    status="20";
                    ivNo.setImageResource(R.mipmap.icon_no_check);
                    mAigb.setVisibility(VISIBLE);
                } else {
                    status="0";
                    ivNo.setImageResource(R.mipmap.icon_no_uncheck);
                    mAigb.setVisibility(GONE);
                }
                checkNo = !checkNo;
                checkPass = false;
                ivPass.setImageResource(R.mipmap.icon_pass_uncheck);
                break;
        }
    }

    /**
     * Null or empty titles are ignored, so the layout's existing text stays.
     */
    public void setTvTitle(String tvTitle) {
        if (!TextUtils.isEmpty(tvTitle)) {
            this.tvTitle.setText(tvTitle);
        }
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public List<UploadPhotoBean> getSrcPicList() {
        return mAigb.getSrcPicsList();
    }

    public List<UploadPhotoBean> getWaterPicList() {
        return mAigb.getWaterPicsList();
    }

    /**
     * Hands one pair of paths, original and watermarked, to the grid.
     */
    public void setPath(String srcPath, String waterPath) {
        mAigb.setPhoto(srcPath, waterPath);
    }

    public String getCheck_id() {
        return check_id;
    }

    public void setCheck_id(String check_id) {
        this.check_id = check_id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The must-fill flag is stored only as the marker's visibility, so it is read back from there.
     */
    public boolean getInputMust() {
        return iv_must_input.getVisibility() == VISIBLE;
    }

    /**
     * Only a value of 1 marks the item as required; any other value hides the marker.
     */
    public void setInputMust(int input_must) {
        if (input_must == 1) {
            iv_must_input.setVisibility(VISIBLE);
        } else {
            iv_must_input.setVisibility(GONE);
        }
    }

    /**
     * A view does not receive activity results itself, so the hosting screen has to forward them
     * here for the grid to add picked photos.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAigb.setActivityResult(requestCode, resultCode, data);
    }
}
