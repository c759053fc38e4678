/*
 * Lists reasons with a selected or unselected mark. The choices are kept apart from the items as
 * id strings, and convert, setSelected and getIdIndex all match them against each item's id turned
 * into a string.
 */
package com.quavarix.dyrsty.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;

import java.util.ArrayList;
import java.util.List;

public class StopReasonAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {
    /**
     * Ids are held as strings, so an item with id 12 matches "12".
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    public StopReasonAdapter() {
        super(R.layout.item_stop_reason);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Item item) {
        baseViewHolder.setText(R.id.tv_title, item.getName());
        if (selectedIds.contains(item.getId() + "")) {
            baseViewHolder.setImageResource(R.id.iv_selected, R.mipmap.ic_selected);
        } else {
            baseViewHolder.setImageResource(R.id.iv_selected, R.mipmap.ic_unselected);
        }
    }

    /**
     * The value passed as name is compared with item ids. In single mode the list is cleared
     * first, so calling this with "3" while ["3"] is selected clears it and then adds "3" back;
     * the choice stays instead of toggling off. Multiple mode toggles only that id.
     */
    public void setSelected(String name, boolean isMultiple) {
        if (!isMultiple) { //单选，取消之前所有
            selectedIds.clear();
            notifyDataSetChanged();
        }
        int index = getIdIndex(name);
        if (selectedIds.contains(name)) {
            selectedIds.remove(name);
        } else {
            selectedIds.add(name);
        }
        notifyItemChanged(index);
    }

    /**
     * Returns the first data index whose id, as a string, equals id, or -1 when no item matches.
     */
    private int getIdIndex(String id) {
        int index = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (id.equals(getData().get(i).getId() + "")) {
                index = i;
                break;
            }
        }
        return index;
    }


    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds.clear();
        this.selectedIds.addAll(selectedIds);
        notifyDataSetChanged();
    }

    /**
     * With no data, a new empty list is returned. Otherwise the adapter's own list is returned, so
     * changes the caller makes to it change the selection.
     */
    public ArrayList<String> getSelectedIds() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        return selectedIds;
    }


}
