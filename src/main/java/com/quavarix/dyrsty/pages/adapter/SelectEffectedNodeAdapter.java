/*
 * Lists project nodes, each with its name, a finished label for status 2 and a planned month-day
 * range, and tracks the selected node ids. The isMutil flag given at construction picks the
 * checked icon. setSelected's own flag decides whether other selections are cleared first.
 * setSelectedIds and clearAllSelected replace the selection; getSelectedIds and getSelectedBeans
 * read it back against the current data.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectEffectedNodeAdapter extends BaseQuickAdapter<ProjectNodeInfo, BaseViewHolder> {
    /**
     * Boxed node ids. setSelected removes them by value rather than by index.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private boolean isMutil;

    public SelectEffectedNodeAdapter(boolean isMutil) {
        super(R.layout.item_select_effected_node);
        this.isMutil = isMutil;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectNodeInfo item) {
        helper.setText(R.id.tv_node_name, item.getName());

        View v_Finish = helper.getView(R.id.tv_finish);
        // Only status 2 shows the finished label. Every other status hides it, so recycled rows
        // are reset.
        if (item.getStatus() == 2) {
            v_Finish.setVisibility(View.VISIBLE);
        } else {
            v_Finish.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_date, DateTimeUtils.getTydyMonthAndDay(item.getPlan_start_date()) + "~" + DateTimeUtils.getTydyMonthAndDay(item.getPlan_end_date()));
        if (selectedIds.contains(item.getId())) {
            // A selected row shows the multi-select or the single-select checked icon, depending
            // on the constructor flag.
            if(isMutil){
                helper.setImageResource(R.id.iv_select, R.mipmap.ic_selected);
            }else{
                helper.setImageResource(R.id.iv_select, R.mipmap.ic_single_selected);
            }
        } else {
            helper.setImageResource(R.id.iv_select, R.mipmap.ic_unselected);
        }
    }

    public void setSelected(int selectedId, boolean mutliSelected) {

        // Single-select mode clears the set and redraws every row, so the previous choice loses
        // its icon before the new id is toggled in.
        if (!mutliSelected) {
            selectedIds.clear();
            notifyDataSetChanged();

        }
        int index = getIdIndex(selectedId);
        if (selectedIds.contains(selectedId)) {
            // The cast to Integer calls remove(Object) instead of remove(int index), so it drops
            // the id value and not the element at that position.
            selectedIds.remove((Integer) selectedId);
        } else {
            selectedIds.add(selectedId);
        }
        // Only the toggled row is rebound here. In single-select mode, the earlier
        // notifyDataSetChanged has already covered the other rows. getIdIndex returns -1 when no
        // data row has the id.
        notifyItemChanged(index);

    }

    private int getIdIndex(int id) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the whole selection with idList and redraws all rows.
     */
    public void setSelectedIds(List<Integer> idList) {
        selectedIds.clear();
        selectedIds.addAll(idList);
        notifyDataSetChanged();
    }

    public void clearAllSelected(){
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public ArrayList<Integer> getSelectedIds() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        return selectedIds;
    }

    /**
     * With no data, a new empty list is returned. Otherwise the output follows selection order,
     * and each data row whose id equals a selected id is added, so two rows sharing an id both
     * appear.
     */
    public ArrayList<ProjectNodeInfo> getSelectedBeans() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<ProjectNodeInfo> beans = new ArrayList<>();
        for (int id : selectedIds) {
            for (ProjectNodeInfo bean : getData()) {
                if (id == (bean.getId())) {
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

}
