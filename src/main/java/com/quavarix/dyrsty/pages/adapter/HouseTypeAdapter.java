/*
 * Builds a five-entry list of labels "1" to "5", each followed by a unit suffix chosen by a type
 * code, and serves it to a list widget through BaseAdapter. The adapter keeps a single selected
 * position. setSelectedPosition toggles it and refreshes the list, and getView then marks the
 * matching row's text as selected. getSelection returns -1 when no row is selected.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavarix.dyrsty.R;

import java.util.ArrayList;

public class HouseTypeAdapter extends BaseAdapter {

    private ArrayList<String> mData;
    private String suffix = "";//单位
    /**
     * Selected row index, where -1 means none. getView has a parameter with the same name, so its
     * comparison has to read this.position.
     */
    private int position = -1;

    /**
     * Type codes 1 to 4 each pick one of four suffixes. Any other code leaves the suffix empty, so
     * the labels are bare digits "1" to "5".
     */
    public HouseTypeAdapter(int type) {
        if (type == 1) {
            suffix = "室";
        } else if (type == 2) {
            suffix = "厅";
        } else if (type == 3) {
            suffix = "厨";
        } else if(type == 4){
            suffix = "卫";
        }
        // Must run after the suffix is chosen, because initData bakes the suffix into every label;
        // for example, type 2 gives "1厅" through "5厅".
        initData();
    }

    private void initData() {
        mData = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            mData.add(i + suffix);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no reused view can
        // carry an old selected state.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_item, null);
        TextView textView = view.findViewById(R.id.tv_tag);
        textView.setText(getItem(position));
        if (this.position == position) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
        return view;
    }

    /**
     * Passing the position that is already selected clears the selection to -1; any other value
     * replaces it. For example, calling this with 2 twice leaves -1.
     */
    public void setSelectedPosition(int position) {
        if (this.position == position) {
            this.position = -1;
        } else {
            this.position = position;
        }
        notifyDataSetChanged();
    }

    public int getSelection() {
        return position;
    }
}
