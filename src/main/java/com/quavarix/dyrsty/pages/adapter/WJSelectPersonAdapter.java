/*
 * Binds a person-picker list: each UserBean row shows avatar, nickname and department, plus an
 * icon that reflects the bean's check flag.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.widget.WJUserHeadImage;

/**
 * @描述 选择人
 */
public class WJSelectPersonAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    public WJSelectPersonAdapter() {
        super(R.layout.item_select_person_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserBean userBean) {
        WJUserHeadImage wjUserBaseInfoView = baseViewHolder.getView(R.id.wj_user_head_image);
        // The department is wrapped in full-width parentheses only when it is non-empty; otherwise
        // an empty string is passed. The last argument is always empty.
        wjUserBaseInfoView.setUserInfo(userBean.getAvatar_url(), userBean.getNickname(),
                (TextUtils.isEmpty(userBean.getDepartment_name()) ? "" : ("（" +
                        userBean.getDepartment_name() + "）")), "");

        ImageView imageIcon = baseViewHolder.getView(R.id.iv_selected);
        // Both icons are set explicitly so a recycled row never keeps a stale selection state.
        if (userBean.isCheck()) {
            imageIcon.setImageResource(R.mipmap.ic_selected);
        } else {
            imageIcon.setImageResource(R.mipmap.ic_unselected);
        }
    }
}
