/*
 * Tag picker that renders a list of Item beans as tag views inside a nested FlexboxLayout, in
 * none, single or multi selection mode. The check flags on the Item objects themselves are the
 * selection state. Each click changes those flags, then checkLabeel rebuilds every tag view from
 * scratch and reports the checked items to the listener. The mode is applied when views are built,
 * so call setTagMode before setNewData.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选择控件
 */

public class CustomFlexBoxLayout extends FlexboxLayout {

    /**
     * Inner FlexboxLayout from layout_flex_box; tags are added here, not to this view directly.
     */
    private FlexboxLayout flexBoxLayout;
    private Context mContext;
    /**
     * setNewData stores the caller's list as-is, so check flags are changed on the caller's own
     * Item objects.
     */
    private List<Item> mData = new ArrayList<>();

    //默认模式,无选中功能
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    //单选模式
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    //多选模式
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    /**
     * Read when each tag view is built and again on every click.
     */
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    //选中的标签
    private List<Item> selectLists = new ArrayList<>();

    private OnSelectTagListener listener;

    public CustomFlexBoxLayout(Context context) {
        this(context, null);
    }

    public CustomFlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View flayout = LayoutInflater.from(context).inflate(R.layout.layout_flex_box, this, true);
        flexBoxLayout = (FlexboxLayout) flayout.findViewById(R.id.flex_box_layout);
    }

    //为flexboxlayout添加item
    private void addChildToFlexLayout(final Item tagBean) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_single_item, null);
        TextView tv_Tag = (TextView) view.findViewById(R.id.tv_tag);
        tv_Tag.setTextSize(12F);
        tv_Tag.setText(tagBean.getName());

        if (tagBean.isCheck()) {
            tv_Tag.setSelected(true);
        } else {
            tv_Tag.setSelected(false);
        }

        // This is decided only when the view is built, so changing the mode later affects only
        // views built afterwards.
        if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
            view.setEnabled(false);
            view.setClickable(false);
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mTagCheckMode) {
                    case FLOW_TAG_CHECKED_SINGLE:        // 单选:选中当前,取消其他
                        // Example: tags A and B with B checked; clicking A checks A and clears B,
                        // and clicking A again clears it, leaving nothing selected. Items are
                        // matched by name, so another item with the same name as the clicked one
                        // keeps its flag.
                        if (!tagBean.isCheck()) {
                            tagBean.setCheck(true);
                            for (Item noSelectBean : mData) {
                                if (!noSelectBean.getName().equals(tagBean.getName())) {
                                    noSelectBean.setCheck(false);
                                }
                            }
                        } else {
                            tagBean.setCheck(false);
                        }
                        break;
                    case FLOW_TAG_CHECKED_MULTI:          // 多选直接处理
                        tagBean.setCheck(!tagBean.isCheck());
                        break;
                }

                // Runs after every click, even when no flag changed, and rebuilds all tag views.
                checkLabeel();
            }
        });

        flexBoxLayout.addView(view);
    }

    /**
     * The same selectLists instance is handed to the listener each time, so a listener that keeps
     * the reference sees it cleared and refilled on the next change.
     */
    private void checkLabeel() {
        selectLists.clear();

        flexBoxLayout.removeAllViews();
        for (Item tagBean : mData) {
            addChildToFlexLayout(tagBean);
        }

        for (Item tagBean : mData) {
            if (tagBean.isCheck()) {
                selectLists.add(tagBean);
            }
        }
        if (listener != null) {
            listener.onSelect(selectLists);
        }
    }


    /**
     * Builds the views only; selectLists is not refreshed and the listener is not called until the
     * next checkLabeel.
     */
    public void setNewData(List<Item> data) {
        this.mData = data;
        flexBoxLayout.removeAllViews();
        for (int i = 0; i < this.mData.size(); i++) {
            addChildToFlexLayout(this.mData.get(i));
        }
    }

    public void setTagMode(int mode) {
        this.mTagCheckMode = mode;
    }

    /**
     * Matches Item ids against the list and only sets flags to true, never clearing ones already
     * checked. For example, ids [3] over items with ids 1 and 3 checks the second item, then
     * rebuilds the views and notifies the listener.
     */
    public void setCurrentCheckList(List<Integer> list) {
        for (int i = 0; i < mData.size(); i++) {
            if (list.contains(mData.get(i).getId())) {
                mData.get(i).setCheck(true);
            }
        }
        checkLabeel();
    }

    /**
     * Returns positions in mData, not ids. For example, items with ids 1 and 3, where only the
     * second is checked, yield [1].
     */
    public List<Integer> getCurrentCheckIndexList() {
        List<Integer> currentCheckList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isCheck()) {
                currentCheckList.add(i);
            }
        }
        return currentCheckList;
    }

    public void setOnSelectTagListener(OnSelectTagListener listener) {
        this.listener = listener;
    }

    public interface OnSelectTagListener {
        void onSelect(List<Item> selectBeanList);
    }
}
