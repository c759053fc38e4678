/*
 * Lists service team roles, each either held by a user or left open. A user_id of 0 marks an open
 * role, drawn with an empty avatar, placeholder text and, in manage mode, an add button. A held
 * role shows the user's avatar and nickname instead. The phone text, the phone icon and the add
 * button are registered as child click targets, so taps go to the adapter's item child click
 * listener. setIsManage switches the mode and rebinds every row.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ServiceTeamBean;
import com.quavarix.dyrsty.widget.WJNameAvaterView;

public class ServiceCoreTeamAdapter extends BaseQuickAdapter<ServiceTeamBean.RolesBean, BaseViewHolder> {
    /**
     * When true, open roles show the add button.
     */
    private boolean isManage;

    public ServiceCoreTeamAdapter() {
        super(R.layout.item_service_core_team);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceTeamBean.RolesBean item) {
        // Header rows are subtracted so the position can be compared with data indexes. With one
        // header, the third data row has adapter position 3 and newPosition 2.
        int newPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
        WJNameAvaterView wj_avater_view = helper.getView(R.id.wj_avater_view);
        View ll_item_container = helper.getView(R.id.ll_item_container);
        View tv_add = helper.getView(R.id.tv_add);

        if (item.getUser_id() == 0) {
            wj_avater_view.setIvImage(R.mipmap.iv_empty_avater);
            helper.setText(R.id.tv_core_person_name, "虚位以待");
            helper.setText(R.id.tv_core_position, item.getRole_name());
            if (isManage) {
                tv_add.setVisibility(View.VISIBLE);
            } else {
                tv_add.setVisibility(View.GONE);
            }
        } else {
            wj_avater_view.setImageAvater(mContext, item.getAvatar_url(), item.getNickname());
            helper.setText(R.id.tv_core_person_name, item.getNickname());
            helper.setText(R.id.tv_core_position, item.getRole_name());
            tv_add.setVisibility(View.GONE);
        }


        // The admin label is shown only when is_admin equals 1.
        if (item.getIs_admin() == 1) {
            helper.setGone(R.id.tv_admin, true);
        } else {
            helper.setGone(R.id.tv_admin, false);
        }

        // The phone text and icon are shown only for a held role with a non-empty number.
        if (item.getUser_id() > 0 && !TextUtils.isEmpty(item.getPhone())) {
            helper.setGone(R.id.tv_phone, true).setGone(R.id.iv_phone, true).setText(R.id.tv_phone, item.getPhone());
        } else {
            helper.setGone(R.id.tv_phone, false).setGone(R.id.iv_phone, false);
        }

        // The last data row gets a plain white background, and every other row gets the bottom
        // line drawable as a separator.
        if (newPosition == getData().size() - 1) {
            ll_item_container.setBackgroundResource(R.color.white);
        } else {
            ll_item_container.setBackgroundResource(R.drawable.bottom_gray_line);
        }

        helper.addOnClickListener(R.id.tv_phone);
        helper.addOnClickListener(R.id.iv_phone);

        helper.addOnClickListener(R.id.tv_add);

    }


    public void setIsManage(boolean isManage) {
        this.isManage = isManage;
        notifyDataSetChanged();
    }


}
