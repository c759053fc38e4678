/*
 * Wraps a horizontal RecyclerView driven by RvHorizontalAdapter. Tapping an item scrolls the list
 * to bring it toward the middle, marks it selected in the adapter, then reports it to the
 * listener. setNewData replaces the items, and setPosition marks a selection without scrolling or
 * notifying.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.pages.adapter.RvHorizontalAdapter;

import java.util.List;

public class HorizonRecyclerView extends LinearLayout {
    private RecyclerView rvHorizonView;
    private RvHorizontalAdapter horizontalAdapter;
    private LinearLayoutManager layoutManager;
    private OnItemSelectListener mListener;

    public HorizonRecyclerView(Context context) {
        this(context, null);
    }

    public HorizonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_horizon_rv, this, true);
        rvHorizonView = (RecyclerView) view.findViewById(R.id.rv_horizon_view);

        // LinearLayoutManager defaults to vertical, hence the explicit orientation below.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHorizonView.setLayoutManager(layoutManager);
        horizontalAdapter = new RvHorizontalAdapter(context);
        rvHorizonView.setAdapter(horizontalAdapter);

        horizontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();

                // getChildAt indexes attached children from the first visible one. Index
                // position-first is the tapped view, and lastItemPosition-position is its mirror
                // across the visible range.
                int leftDistance = rvHorizonView.getChildAt(position - firstItemPosition).getLeft();
                int rightDistance = rvHorizonView.getChildAt(lastItemPosition - position).getLeft();
                // Half the gap between the tapped view and its mirror centres it. For example,
                // with first 0, last 4 and 100px-wide items, tapping 1 gives (100-300)/2 = -100,
                // tapping 3 gives +100, and tapping 2 gives 0.
                rvHorizonView.smoothScrollBy((leftDistance - rightDistance) / 2, 0);
                // Selection is updated before the listener runs, so the listener sees the new
                // position in the adapter.
                horizontalAdapter.setPoisition(position);
                if (mListener != null) {
                    mListener.conItemCilck(horizontalAdapter, position);
                }
            }
        });
    }

    /**
     * Only marks the item in the adapter; no scrolling and no listener call.
     */
    public void setPosition(int position) {
        if (horizontalAdapter != null) {
            horizontalAdapter.setPoisition(position);
        }
    }

    public void setNewData(List<Item> list) {
        horizontalAdapter.setNewData(list);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mListener = listener;
    }

    public interface OnItemSelectListener {
        void conItemCilck(RvHorizontalAdapter adapter, int position);
    }
}
