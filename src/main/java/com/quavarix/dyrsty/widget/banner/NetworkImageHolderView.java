package com.quavarix.dyrsty.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.haopinjia.base.common.pages.banner.holder.Holder;

/**
 * Banner page holder: one full-size image per page, loaded from the item's URL with Glide.
 */
public class NetworkImageHolderView implements Holder<BannerItemBean> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerItemBean data) {
        Glide.with(context).load(data.getPic()).into(imageView);
    }
}
