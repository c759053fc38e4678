/*
 * Shows project nodes as a selectable list. Each row has a name, a planned date range, a status
 * text and a check mark. The selection is kept as a list of node ids rather than row positions:
 * convert reads it on every bind, setSelected and setSelectedIds change it, and getSelectedIds and
 * getSelectedBeans read it back against the current data. The constructor flag only picks which
 * checked icon is drawn, while the flag passed to setSelected decides whether earlier choices are
 * cleared.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectNodeAdapter extends BaseQuickAdapter<ProjectNodeInfo, BaseViewHolder> {
    /**
     * Ids are kept in the order they were picked, and getSelectedBeans returns beans in this same
     * order.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();//选中的节点id集合
    private boolean isMutil;

    /**
     * This may be null, and then convert leaves the status text and its color as they were.
     */
    private ClueConfig nodeStatus;

    public SelectNodeAdapter(boolean isMutil, ClueConfig nodeStatus) {
        super(R.layout.item_select_node_1);
        this.isMutil = isMutil;
        this.nodeStatus = nodeStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectNodeInfo item) {

        helper.setText(R.id.tv_node_name, item.getName());

        if (selectedIds.contains(item.getId())) {
            if (isMutil) {
                helper.setImageResource(R.id.iv_select, R.mipmap.ic_selected);
            } else {
                helper.setImageResource(R.id.iv_select, R.mipmap.ic_single_selected);
            }
        } else {
            helper.setImageResource(R.id.iv_select, R.mipmap.ic_unselected);
        }

        // The start and end dates are each formatted by DateUtils.getDay and joined with "~".
        helper.setText(R.id.tv_node_date, DateUtils.getDay(item.getPlan_start_date()) + "~" + DateUtils.getDay(item.getPlan_end_date()));
        TextView tv_node_status = helper.getView(R.id.tv_node_status);
        if (nodeStatus != null) {
            tv_node_status.setText(nodeStatus.getNameById(item.getStatus()));
            tv_node_status.setTextColor(nodeStatus.getNodeStatus(mContext, item.getStatus()));
        }
    }

    /**
     * This rebinds every row, so the visible rows pick up the new status names and colors.
     */
    public void setNodeStatus(ClueConfig nodeStatus) {
        this.nodeStatus = nodeStatus;
        notifyDataSetChanged();
    }

    //设置选择的
    public void setSelected(int selectedId, boolean isMulti) {
        // In single mode the list is emptied before the toggle, so a tap on the id already chosen
        // adds it back. With [5], setSelected(5, false) ends with [5], while setSelected(5, true)
        // ends with [].
        if (!isMulti) {
            selectedIds.clear();
            notifyDataSetChanged();
        }
        int idIndex = getIdIndex(selectedId);
        if (selectedIds.contains(selectedId)) {
            // The cast makes this call remove(Object), which removes by value; a bare int would
            // call remove(int) and treat the id as an index.
            selectedIds.remove((Integer) selectedId);
        } else {
            selectedIds.add(selectedId);
        }
        notifyItemChanged(idIndex);
    }

    //通过id获取索引
    private int getIdIndex(int selectedId) {
        // The index stays -1 when no row has this id.
        int id_index = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId() == selectedId) {
                id_index = i;
                break;
            }
        }
        return id_index;
    }

    //设置原来选中的
    public void setSelectedIds(List<Integer> _ids) {
        selectedIds.clear();
        selectedIds.addAll(_ids);
        notifyDataSetChanged();
    }

    /**
     * This returns the live list, so a caller that changes it also changes the adapter's
     * selection. With no data it returns a new empty list, even if ids are still stored.
     */
    public ArrayList<Integer> getSelectedIds() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        return selectedIds;
    }

    public ArrayList<ProjectNodeInfo> getSelectedBeans() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<ProjectNodeInfo> selectedBeans = new ArrayList<>();
        // Ids with no matching bean are skipped, and a bean that appears twice in the data is
        // added twice.
        for (int selectedId : selectedIds) {
            for (ProjectNodeInfo bean : getData()) {
                if (selectedId == bean.getId()) {
                    selectedBeans.add(bean);
                }
            }
        }
        return selectedBeans;
    }

}
