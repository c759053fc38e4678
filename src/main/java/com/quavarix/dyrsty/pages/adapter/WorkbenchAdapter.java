/*
 * Binds workbench shortcut buttons: each ButtonListBean gets a label and an icon, both resolved
 * through PermSpUtil from the button's identifier.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.utils.image.ImageManager;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;

public class WorkbenchAdapter extends BaseQuickAdapter<PageButtonBean.ButtonListBean, BaseViewHolder> {

    public WorkbenchAdapter() {
        super(R.layout.item_workbench);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PageButtonBean.ButtonListBean bean) {
        // The label text comes from PermSpUtil.getButtonName, which is given both the identifier
        // and the bean's own name.
        baseViewHolder.setText(R.id.tv_item_workbench_name, PermSpUtil.getButtonName(bean.getIdentifier(), bean.getName()));
        ImageView
                imageView = baseViewHolder.getView(R.id.iv_item_workbench_icon);
        // The icon is a resource id looked up from the same identifier and loaded through the
        // shared ImageManager instance.
        ImageManager.getInstance().showImage(mContext,
                PermSpUtil.getResId(bean.getIdentifier()), imageView);
    }
}
