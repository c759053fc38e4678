/*
 * Supplies Item names to a TagFlow widget as 12sp text tags, backed by a private list that only
 * onlyAddAll and clearAndAddAll change. Each change ends in notifyDataSetChanged, so the widget
 * reads getCount and getView again. isSelectedPosition returns false for every position, so no tag
 * starts selected.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.haopinjia.base.common.widget.TagFlow.OnInitSelectedPosition;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;

import java.util.ArrayList;
import java.util.List;

public class ProjectTypeFlowTagAdapter extends BaseAdapter implements OnInitSelectedPosition {
    /**
     * Owned by the adapter. getItem and getView index straight into it, so a position outside
     * 0..size-1 throws.
     */
    private final List<Item> mDataList;
    private final Context mContext;

    public ProjectTypeFlowTagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public ProjectTypeFlowTagAdapter(Context context, double proportion, int textSizeSp) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Item getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused. Inflating with a
        // null parent means the row root's layout params are not applied by a parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_single_item, null);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
        tvTag.setTextSize(12);
        tvTag.setText(getItem(position).getName());
        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }

    /**
     * A null list is ignored and no notification is sent. Otherwise items are appended after the
     * existing ones, and duplicates are kept.
     */
    public void onlyAddAll(List<Item> items) {
        if (null != items) {
            mDataList.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearAndAddAll(List<Item> items) {
        mDataList.clear();
        onlyAddAll(items);
    }

}
