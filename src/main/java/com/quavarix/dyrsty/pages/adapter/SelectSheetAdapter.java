/*
 * Shows record sheets as a selectable list with a name and a check mark, tracking the selection by
 * sheet id. convert draws the mark from selectedIds, setSelected toggles one id and refreshes its
 * row, and setSelectedIds replaces the whole selection. getSelectedIds and getSelectedBeans read
 * the selection back against the current data. The constructor flag only chooses between the multi
 * and single checked icons; whether older choices are cleared depends on the flag passed to
 * setSelected.
 */
package com.quavarix.dyrsty.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.RecordSheetBean;

import java.util.ArrayList;
import java.util.List;

public class SelectSheetAdapter extends BaseQuickAdapter<RecordSheetBean, BaseViewHolder> {
    /**
     * Ids are kept in pick order, and getSelectedBeans follows this order.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();//选中的id集合
    private boolean isMutil;

    public SelectSheetAdapter(boolean isMutil) {
        super(R.layout.item_select_sheet);
        this.isMutil = isMutil;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordSheetBean item) {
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
    }

    //设置选择的
    public void setSelected(int selectedId, boolean isMulti) {
        // With isMulti false the list is emptied first, so reselecting the current id keeps it:
        // [7] with setSelected(7, false) ends as [7].
        if (!isMulti) {
            selectedIds.clear();
            notifyDataSetChanged();
        }
        int idIndex = getIdIndex(selectedId);
        if (selectedIds.contains(selectedId)) {
            // The cast forces remove(Object), so the id is removed by value instead of being used
            // as an index.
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
     * With data present this returns the live list, so changes a caller makes reach the adapter;
     * with no data it returns a new empty list.
     */
    public ArrayList<Integer> getSelectedIds() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        return selectedIds;
    }

    public ArrayList<RecordSheetBean> getSelectedBeans() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<RecordSheetBean> selectedBeans = new ArrayList<>();
        // The result follows pick order. Ids with no matching sheet are skipped, and a sheet that
        // appears twice in the data is added twice.
        for (int selectedId : selectedIds) {
            for (RecordSheetBean bean : getData()) {
                if (selectedId == bean.getId()) {
                    selectedBeans.add(bean);
                }
            }
        }
        return selectedBeans;
    }

}
