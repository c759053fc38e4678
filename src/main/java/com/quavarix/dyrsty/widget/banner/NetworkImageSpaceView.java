/*
 * Banner page holder that inflates one image layout per page and loads each item's picture through
 * the shared image manager. createView must run before UpdateUI, because UpdateUI writes into the
 * image view captured there.
 */
package com.quavarix.dyrsty.widget.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.haopinjia.base.common.pages.banner.holder.Holder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.utils.image.ImageManager;

public class NetworkImageSpaceView implements Holder<BannerItemBean> {
    /**
     * Bound once in createView and reused for every later UpdateUI call on this holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_space_image, null);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        return itemView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerItemBean data) {
        ImageManager.getInstance().showImage(context,data.getPic(),imageView);
    }
}
