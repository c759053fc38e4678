/*
 * Supplies plain string tags to a FlowTagLayout. Each tag is inflated from tag_single_item with
 * the unchecked background, and isSelectedPosition answers false for every position. Data arrives
 * only through onlyAddAll or clearAndAddAll.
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

public class StopFlowTagAdapter extends BaseAdapter implements OnInitSelectedPosition {
    private final Context mContext;
    private final List<String> mDataList;

    public StopFlowTagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<String>();
    }

    public StopFlowTagAdapter(Context context, double perspective, int columnCount) {
        mContext = context;
        mDataList = new ArrayList<String>();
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
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_single_item, null);
        TextView tv = view.findViewById(R.id.tv_tag);
        tv.setBackgroundResource(R.drawable.bg_single_unchecked);
        tv.setText(getItem(position));
        return view;
    }

    /**
     * A null list is ignored and no refresh is issued; any other list is appended after the
     * existing tags.
     */
    public void onlyAddAll(List<String> datas) {
        if (datas != null) {
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * The list is cleared first, so passing null leaves it empty. No refresh follows in that case,
     * because onlyAddAll skips null.
     */
    public void clearAndAddAll(List<String> datas) {
        mDataList.clear();
        onlyAddAll(datas);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }

}
