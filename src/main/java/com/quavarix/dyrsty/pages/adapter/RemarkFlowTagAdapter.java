/*
 * Feeds plain strings to a TagFlow widget as remark tags inflated from item_tag_remark. The data
 * lives in a private list that changes only through onlyAddAll and clearAndAddAll. Both routes end
 * in notifyDataSetChanged so the widget redraws. isSelectedPosition reports false for every
 * position, so tags start unselected.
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

import java.util.ArrayList;
import java.util.List;

public class RemarkFlowTagAdapter extends BaseAdapter implements OnInitSelectedPosition {
    private final List<String> mDataList;
    private final Context mContext;

    public RemarkFlowTagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public RemarkFlowTagAdapter(Context context, double proportion, int textSizeSp) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public String getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new view without reusing convertView. The parent is null, so no
        // parent applies the row root's layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_remark, null);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
        tvTag.setText(getItem(position));
        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }

    public void onlyAddAll(List<String> items) {
        if (null != items) {
            mDataList.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Because the list is cleared first and the work is then handed to onlyAddAll, a null list
     * empties the data without a notification, since onlyAddAll does nothing on null.
     */
    public void clearAndAddAll(List<String> items) {
        mDataList.clear();
        onlyAddAll(items);
    }

}
