/*
 * Drop-down menu of FilterItems shown under an anchor view, with the activity window faded while
 * it is open. setData must come before show, because show reads both the list and the listener
 * without checking them. Each show call builds a fresh content view, adapter and popup. Tapping a
 * row reports its position, then dismisses the popup, and the dismiss listener restores full
 * window opacity.
 */
package com.quavarix.dyrsty.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FilterItem;
import com.quavarix.dyrsty.callback.WJOnSelectListener;
import com.quavarix.dyrsty.pages.adapter.PopMenuAdapter;

import java.util.List;

/**
 * 功能：自定义展示菜单
 */

public class WJPopWindow {
    private static final String TAG = WJPopWindow.class.getSimpleName();
    private CustomPopWindow customPopWindow;
    private WJOnSelectListener wjOnSelectListener;
    private Activity activity;
    private List<FilterItem> itemList;

    public WJPopWindow(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void setData(@NonNull List<FilterItem> itemList, @NonNull WJOnSelectListener wjOnSelectListener) {
        this.wjOnSelectListener = wjOnSelectListener;
        this.itemList = itemList;
    }

    public void show(@NonNull View v) {
        View contentView;
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_menu, null);
        RecyclerView rvPopMenu = (RecyclerView) contentView.findViewById(R.id.rv_pop_menu);
        rvPopMenu.setLayoutManager(new LinearLayoutManager(activity));
        PopMenuAdapter popMenuAdapter = new PopMenuAdapter();
        rvPopMenu.setAdapter(popMenuAdapter);
        rvPopMenu.addItemDecoration(new CustomDecoration(activity, 1, R.drawable.shape_line_1px, 0));
        // The adapter is new on each show, so addData starts from an empty list and the rows are
        // not duplicated across shows.
        popMenuAdapter.addData(itemList);
        popMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Called without a null check, so a show without an earlier setData throws here on
                // the first tap.
                wjOnSelectListener.onSelectItem(position);
                // customPopWindow is assigned at the end of show, before any row can be tapped, so
                // it refers to the popup that is on screen.
                customPopWindow.dissmiss();
            }
        });

        // lp is the activity window's attributes object. It is set to 70% opacity here and
        // restored to 1.0 in onDismiss through the same reference.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(contentView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        lp.alpha = 1.0f;
                        activity.getWindow().setAttributes(lp);
                    }
                })
                .create()
                .showAsDropDown(v, 0, 0);

    }


}
