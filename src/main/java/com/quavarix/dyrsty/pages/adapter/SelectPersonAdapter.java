/*
 * Shows users as a selectable list. Each row has an avatar, a nickname, the department in
 * parentheses, a divider and a check mark. Selected user ids are held as strings, so each bean's
 * numeric user_id is turned into a string with + "" before it is compared. setSelected toggles one
 * id and rebinds every row, setSelectedIds seeds the selection, and the two getSelectedBeans
 * versions turn the stored ids back into beans from the current data.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.widget.WJUserHeadImage;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    /**
     * Ids are stored as strings, in the order they were picked.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();//选择的人的id集合
    //不能改的
    private ArrayList<String> unCheckIds = new ArrayList<>();

    public SelectPersonAdapter() {
        super(R.layout.item_select_person_list);

    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {

        WJUserHeadImage wj_user_head_image = helper.getView(R.id.wj_user_head_image);

        String role = "";
        // The department name wrapped in full-width parentheses becomes the role text; with no
        // department the role stays an empty string.
        if (!TextUtils.isEmpty(item.getDepartment_name())) {
            role = "（" + item.getDepartment_name() + "）";
        }

        wj_user_head_image.setUserInfo(item.getAvatar_url(), item.getNickname(), role, "");

        View view_divider = helper.getView(R.id.view_divider);
        // The last data row hides its divider with INVISIBLE, which keeps the divider's space in
        // the layout.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            view_divider.setVisibility(View.INVISIBLE);
        } else {
            view_divider.setVisibility(View.VISIBLE);
        }

        // BaseQuickAdapter.setGone shows the view when the flag is true and sets it to GONE
        // otherwise.
        helper.setGone(R.id.view_bg, item.isBg_visible());
        helper.setGone(R.id.view_space, item.isOwner());

        if (selectedIds.contains(item.getUser_id() + "")) {//图片
            helper.setImageResource(R.id.iv_selected, R.mipmap.ic_selected);
        } else {
            helper.setImageResource(R.id.iv_selected, R.mipmap.ic_unselected);
        }

    }

    //设置选择的
    public void setSelected(String selectedId, boolean isMulti) {
        // The list is cleared before the toggle, so choosing the current id again in single mode
        // leaves it selected instead of removing it.
        if (!isMulti) {//清空所有的
            selectedIds.clear();
            notifyDataSetChanged();
        }
        if (selectedIds.contains(selectedId)) {
            selectedIds.remove(selectedId);
        } else {
            selectedIds.add(selectedId);
        }
        // The whole list is rebound, not only the changed row.
        notifyDataSetChanged();
    }

    //通过id获取索引
    private int getIdIndex(String selectedId) {
        int id_index = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (selectedId.equals(getData().get(i).getUser_id() + "")) {
                id_index = i;
                break;
            }
        }
        return id_index;
    }

    //设置原来选中的
    public void setSelectedIds(List<String> _ids, List<String> noCheckIds) {
        // A null or empty list leaves the earlier contents in place instead of clearing them. The
        // two lists are replaced independently of each other.
        if (_ids != null && _ids.size() > 0) {
            selectedIds.clear();
            selectedIds.addAll(_ids);
        }
        if (noCheckIds != null && noCheckIds.size() > 0) {
            unCheckIds.clear();
            unCheckIds.addAll(noCheckIds);
        }
        notifyDataSetChanged();
    }

    /**
     * With data present this returns the live list, so changes a caller makes reach the adapter;
     * with no data it returns a new empty list.
     */
    public ArrayList<String> getSelectedIds() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        return selectedIds;
    }

    public ArrayList<UserBean> getSelectedBeans() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<UserBean> selectedBeans = new ArrayList<>();
        // The outer loop over ids keeps the result in pick order. The first match is added at
        // once. Each later match scans the result and is added only when the scan reaches the last
        // entry without finding the same user_id. For example, ids ["3","3"] with user 3 in the
        // data give one bean, not two.
        for (String selectedId : selectedIds) {
            for (UserBean bean : getData()) {
                if (selectedId.equals(bean.getUser_id() + "")) {
                    if (selectedBeans.size() == 0) {
                        selectedBeans.add(bean);
                    } else {
                        for (int i = 0; i < selectedBeans.size(); i++) {
                            if (String.valueOf(selectedBeans.get(i).getUser_id()).equals(selectedId)) {
                                break;
                            }
                            if (i == selectedBeans.size() - 1
                                    && !String.valueOf(selectedBeans.get(i).getUser_id()).equals(selectedId)) {
                                selectedBeans.add(bean);
                            }
                        }
                    }
                }
            }
        }
        return selectedBeans;
    }

    public ArrayList<UserBean> getSelectedBeans(boolean selectNoOwnerAll) {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<UserBean> selectedBeans = new ArrayList<>();
        for (String selectedId : selectedIds) {
            for (UserBean bean : getData()) {
                // When selectNoOwnerAll is true, beans marked as owner are skipped. Unlike the
                // no-argument version, this adds a bean for every match, so a repeated id gives
                // repeated beans.
                if (!selectNoOwnerAll || !bean.isOwner()) {
                    if (selectedId.equals(bean.getUser_id() + "")) {
                        selectedBeans.add(bean);
                    }
                }
            }
        }
        return selectedBeans;
    }

}
