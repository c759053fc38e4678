/*
 * Full-screen popup with a half-black backdrop that lists Items through FilterAdapter below an
 * anchor. The constructor builds the view and the adapter, so setData can be called at any time
 * after it. showPopupWindow toggles between show and dismiss using isPopShowing. Tapping a row
 * only reports its position and leaves the popup open, while a touch outside the popup dismisses
 * it.
 */
package com.quavarix.dyrsty.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.pages.adapter.FilterAdapter;
import com.quavarix.dyrsty.utils.UtilPopwinShowDrop;

import java.util.LinkedList;
import java.util.List;

/**
 * 功能模块 弹出菜单
 */

public class WJPopWindowSimpleChoice extends PopupWindow {
    private LinearLayout view;
    private Activity activity;
    private boolean isPopShowing = false;
    WJOnSelectListener wjOnSelectListener;
    /**
     * Starts as an empty list so the adapter has data before any setData call.
     */
    private List<Item> linkedList = new LinkedList<>();
    FilterAdapter completeAdapter;

    public WJPopWindowSimpleChoice(Activity activity) {
        super(activity);
        this.activity = activity;
        setFilterMultListPopWindow(activity);

    }

    private void setFilterMultListPopWindow(Activity activity) {
        this.activity = activity;
        view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.view_wj_simple_choice, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Not focusable, so the activity keeps key input. Outside touches still arrive as
        // ACTION_OUTSIDE because outsideTouchable is true.
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_black_half)));
        setAnimationStyle(R.style.AnimPopFilter);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch dismisses the popup and is consumed. Every other event returns
                // false and passes through unchanged.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    WJPopWindowSimpleChoice.this.dismiss();
                    return true;
                }
                return false;
            }
        });
        initView(view);
    }

    private void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // Fixed size tells the RecyclerView that content changes do not resize it, so item updates
        // skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        completeAdapter = new FilterAdapter();
        recyclerView.setAdapter(completeAdapter);
        completeAdapter.setNewData(linkedList);
        completeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Does not dismiss; the listener decides whether to close the popup.
                if (wjOnSelectListener != null) {
                    wjOnSelectListener.onSelectItem(position);
                }
            }
        });

    }

    public void setWJOnSelectListener(WJOnSelectListener wjOnSelectListener) {
        this.wjOnSelectListener = wjOnSelectListener;
    }


    /**
     * 点击弹出/隐藏
     */
    public void showPopupWindow(View anchor) {

        // isPopShowing changes only here and in setIsPopShowing, so a dismissal by outside touch
        // leaves it true. The next call would then call dismiss again instead of showing, unless a
        // caller resets it with setIsPopShowing.
        if (!isPopShowing) {
            //以下拉方式显示popupwindow
            showPopWindow4Nougat(anchor);
            isPopShowing = true;
        } else {
            this.dismiss();
            isPopShowing = false;
        }
    }

    public void setIsPopShowing(boolean isPopShowing) {
        this.isPopShowing = isPopShowing;
    }

    public boolean getIsPopShowing() {
        return isPopShowing;
    }

    /**
     * 7.0后的适配方法
     */
    private void showPopWindow4Nougat(View anchor) {
        UtilPopwinShowDrop.adapterApiV24ForShowAsDropDown(this, anchor, 0);
        this.showAsDropDown(anchor);
    }

    /**
     * Replaces the list reference, so getData returns the list passed in here, not a copy made by
     * this class.
     */
    public void setData(List<Item> linkedList) {
        this.linkedList = linkedList;
        completeAdapter.setNewData(linkedList);
        completeAdapter.notifyDataSetChanged();
    }

    public List<Item> getData() {
        return linkedList;
    }

    /**
     * For callers that changed the list from getData in place, without calling setData.
     */
    public void notifyDataSetChanged() {
        completeAdapter.notifyDataSetChanged();
    }
}
