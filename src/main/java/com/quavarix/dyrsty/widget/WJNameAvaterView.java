/*
 * Avatar view that either loads an image from a URL into a circular image or shows a name's first
 * character in a text view. Exactly one of the two is visible after each call.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.utils.image.ImageManager;

public class WJNameAvaterView extends FrameLayout {

    private ImageView ivImage;
    private TextView tvNameImg;

    public WJNameAvaterView(@NonNull Context context) {
        this(context,null);
    }

    public WJNameAvaterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_wj_name_avater, this, true);
        ivImage = (ImageView) view.findViewById(R.id.iv_image);
        tvNameImg = (TextView) view.findViewById(R.id.tv_wj_name_img);
    }

    /**
     * The image path is taken when a URL is given, or when there is no name to fall back on; in
     * that case an empty URL still goes to ImageManager. Otherwise the text shows the first
     * character, so name "Lee" with an empty URL shows "L".
     */
    public void setImageAvater(Context context,String avaterUrl,String name){
        if (!TextUtils.isEmpty(avaterUrl) || TextUtils.isEmpty(name)){
            ivImage.setVisibility(VISIBLE);
            tvNameImg.setVisibility(GONE);
            ImageManager.getInstance().showImageCircle(context,avaterUrl,ivImage);
        }else {
            ivImage.setVisibility(GONE);
            tvNameImg.setVisibility(VISIBLE);
            String nameTxt = "";
            if (!TextUtils.isEmpty(name)) {
                nameTxt = name.substring(0, 1);
            }
            tvNameImg.setText(nameTxt);
        }

    }

    /**
     * Shows a drawable resource instead and hides the initial text, whatever setImageAvater did
     * before.
     */
    public void setIvImage(int rId){
        ivImage.setImageResource(rId);
        ivImage.setVisibility(VISIBLE);
        tvNameImg.setVisibility(GONE);
    }
}
