/*
 * Keeps the set of selected option strings for a RecyclerView of options and draws each row with a
 * selected or unselected icon. setSelected toggles one option and, in single mode, clears the
 * others first. setSelectedIds replaces the whole selection and redraws every row.
 */
package com.quavarix.dyrsty.widget.form;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;

import java.util.ArrayList;
import java.util.List;

public class FormCheckboxAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private ArrayList<String> selectedIds = new ArrayList<>();
    private boolean isMutil = false;

    public FormCheckboxAdapter() {
        super(R.layout.item_form_check);
    }

    @Override
    protected void convert(BaseViewHolder holder, String id) {
        holder.setText(R.id.tv_title, id);


        // A row counts as selected when its text is in selectedIds. It gets ic_selected in multi
        // mode and ic_single_selected in single mode.
        if (selectedIds.contains("" + id)) {
            if (isMutil) {
                holder.setImageResource(R.id.iv_selected, R.mipmap.ic_selected);
            } else {
                holder.setImageResource(R.id.iv_selected, R.mipmap.ic_single_selected);
            }
        } else {
            holder.setImageResource(R.id.iv_selected, R.mipmap.ic_unselected);
        }
    }




    public void setMutil(boolean mutil){
        this.isMutil = mutil;
    }

    public void setSelected(String id){
        int i = getIdIndex(id);

        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            // In single mode the old choice is dropped and every row is refreshed so its icon
            // clears, e.g. ["A"] then a tap on "B" gives ["B"]. Tapping the chosen option again
            // removes it, so single mode can end with nothing chosen.
            if(!isMutil){
                selectedIds.clear();
                notifyDataSetChanged();
            }
            selectedIds.add(id);
        }

        notifyItemChanged(i);
    }

    private int getIdIndex(String id) {
        int index = -1;

        for (int i = 0; i < getData().size(); i++) {
            if (id.equals(""+getData().get(i))) {
                index = i;
                break;
            }
        }

        return index;
    }

    public void setSelectedIds(List<String> ids){
        selectedIds.clear();
        selectedIds.addAll(ids);
        notifyDataSetChanged();
    }

    /**
     * Returns a new empty list while no options are loaded, even if ids were set. Otherwise it
     * hands back the live selection list itself, so changes made to it change the selection.
     */
    public ArrayList<String> getSelectedIds(){
        if (getData().size() == 0){
            return new ArrayList<>();
        } else {
           return selectedIds;
        }
    }




}
