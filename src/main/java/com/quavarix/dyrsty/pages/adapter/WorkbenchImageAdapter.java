/*
 * Feeds the workbench image carousel: each Workbench item becomes one row whose ImageView loads
 * the item's pic through the shared ImageManager instance, using the adapter's context.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Workbench;
import com.quavarix.dyrsty.utils.image.ImageManager;

/**
 * @描述 工作台图片轮播
 */
public class WorkbenchImageAdapter extends BaseQuickAdapter<Workbench, BaseViewHolder> {

    public WorkbenchImageAdapter() {
        super(R.layout.item_workbench_image);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Workbench workbench) {

        ImageView imageView = baseViewHolder.getView(R.id.iv_workbench_image);
        ImageManager.getInstance().showImage(mContext, workbench.getPic(), imageView);
    }
}
