/*
 * Lists team members with avatars and role names and tracks which of them are selected. Each
 * selection is keyed by a string made of user_id followed by pro_user_id. setSelected toggles one
 * key, clearing the others first in single-select mode, and convert draws the selected or
 * unselected icon by checking the keys. setSelectedIds seeds the selection. getSelectedIds and
 * getSelectedBeans read it back; getSelectedBeans matches the keys against the current data.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ServiceTeamBean;
import com.quavarix.dyrsty.widget.WJUserHeadImage;

import java.util.ArrayList;
import java.util.List;

public class SelectAcceptancePersonAdapter extends BaseQuickAdapter<ServiceTeamBean.RolesBean, BaseViewHolder> {

    /**
     * Selection keys, each being user_id concatenated with pro_user_id with no separator, so 12
     * and 5 give "125". Callers must build keys the same way for convert and getSelectedBeans to
     * match them.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    public SelectAcceptancePersonAdapter() {
        super(R.layout.item_select_person_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ServiceTeamBean.RolesBean bean) {
        WJUserHeadImage userHeadImage = holder.getView(R.id.wj_user_head_image);
        // A null or empty role name shows nothing. Otherwise the role is wrapped in parentheses.
        userHeadImage.setUserInfo(bean.getAvatar_url(), bean.getNickname(), TextUtils.isEmpty(bean.getRole_name())?"":"("+bean.getRole_name()+")","");
        View viewDivider = holder.getView(R.id.view_divider);
        // The row whose adapter position equals the last data index hides its divider. Every other
        // row shows one.
        if(holder.getAdapterPosition() == (getData().size()-1)){
            viewDivider.setVisibility(View.GONE);
        }else{
            viewDivider.setVisibility(View.VISIBLE);
        }
        if(bean.isOwner()){
            userHeadImage.setOwer(View.VISIBLE);
        }else{
            userHeadImage.setOwer(View.GONE);

        }

        // setGone with the owner flag shows the spacer only on owner rows and removes it
        // elsewhere.
        holder.setGone(R.id.view_space,bean.isOwner());

        if (selectedIds.contains(bean.getUser_id()+""+bean.getPro_user_id())) {
            holder.setImageResource(R.id.iv_selected, R.mipmap.ic_selected);
        } else {
            holder.setImageResource(R.id.iv_selected, R.mipmap.ic_unselected);
        }

    }

    public void setSelected(String selectedId, boolean mutliSelected) {

        // Single-select mode empties the set before toggling. Tapping the already selected person
        // therefore clears it and adds it back, so it stays selected. Multi-select mode toggles
        // the key in place.
        if (!mutliSelected) {
            selectedIds.clear();
            notifyDataSetChanged();

        }
        if (selectedIds.contains(selectedId)) {
            selectedIds.remove(selectedId);
        } else {
            selectedIds.add(selectedId);
        }
        notifyDataSetChanged();

    }

    private int getIdIndex(String id) {
        for (int i = 0; i < getData().size(); i++) {
            if (id.equals(getData().get(i).getUser_id()+"")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null or empty list is ignored and leaves the current selection as it is. It does not clear
     * the selection.
     */
    public void setSelectedIds(List<String> idList) {
        if(idList != null && idList.size() > 0){
            selectedIds.clear();
            selectedIds.addAll(idList);
            notifyDataSetChanged();
        }
    }

    /**
     * With no data, a new empty list is returned. Otherwise the adapter's own list is returned, so
     * changes made by the caller alter the selection.
     */
    public ArrayList<String> getSelectedIds() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        return selectedIds;
    }

    public ArrayList<ServiceTeamBean.RolesBean> getSelectedBeans() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<ServiceTeamBean.RolesBean> beans = new ArrayList<>();
        // Beans come out in the order their keys were selected. The inner loop skips a bean whose
        // key is already in the result, so data rows sharing a key appear once.
        for (String id : selectedIds) {
            for (ServiceTeamBean.RolesBean bean : getData()) {
                if (id.equals(bean.getUser_id()+""+bean.getPro_user_id())) {

                    if(beans.size() == 0){
                        beans.add(bean);
                    }else{
                        for(int i=0;i<beans.size();i++){
                            String string = beans.get(i).getUser_id()+""+ beans.get(i).getPro_user_id();
                            if (string.equals(id)) {
                                break;
                            }
                            if(i == (beans.size()-1) && !String.valueOf(beans.get(i).getUser_id()+""+ beans.get(i).getPro_user_id()).equals(id)){
                                beans.add(bean);
                            }
                        }
                    }
                }
            }
        }
        return beans;
    }

}
