/*
 * Lays out tag views made by the adapter from left to right, wrapping to a new row when the next
 * tag would exceed the available width. Selection is tracked as a sorted set of positions.
 * setAdapter registers an observer, and every data change rebuilds all children through
 * reloadData(). That method trims selected positions past the new count, adds the adapter's
 * default selections, reattaches click handlers and pushes the selection onto each child's
 * selected state. Clicks go to onTagClick, which toggles a position by mode and reports the full
 * sorted list. onMeasure and onLayout apply the same wrap rule.
 */
package com.haopinjia.base.common.widget.TagFlow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 自动换行的标签布局，标签视图来自适配器。
 * 选择模式：FLOW_TAG_CHECKED_NONE 只显示、FLOW_TAG_CHECKED_SINGLE 单选、FLOW_TAG_CHECKED_MULTI 多选
 * （其他值按只显示处理）。选中的标签视图 isSelected() 为 true，由其背景选择器体现。
 * 数据变化后保留仍在范围内的选中位置，并加上适配器 OnInitSelectedPosition 给出的默认选中。
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    private DataSetObserver observer;
    private OnTagSelectListener onTagSelectListener;
    /**
     * Defaults to display only, so clicks do nothing until single or multi mode is set. Changing
     * the mode does not touch the current selection.
     */
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Selected child positions. A TreeSet keeps them in ascending order without duplicates, and
     * last() gives the largest one for trimming.
     */
    private final TreeSet<Integer> checked = new TreeSet<>();

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagCheckedMode(int tagMode) {
        this.tagCheckMode = tagMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed so it no longer rebuilds this layout. The
        // selection is reset because its positions belong to the old data.
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        removeAllViews();
        checked.clear();
        this.adapter = adapter;
        if (adapter != null) {
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }

                @Override
                public void onInvalidated() {
                    reloadData();
                }
            };
            adapter.registerDataSetObserver(observer);
            reloadData();
        }
    }

    /**
     * 设置选中位置（单选时只取第一个），不回调监听
     */
    public void setCurrentCheck(List<Integer> positions) {
        checked.clear();
        if (positions != null && isCheckable()) {
            for (Integer position : positions) {
                // Positions are checked against the current child count, so this only works after
                // the adapter has loaded. Null and out-of-range entries are skipped. For example,
                // [5, 1] with three tags in single mode keeps only 1.
                if (position != null && position >= 0 && position < getChildCount()) {
                    checked.add(position);
                    if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                        break;
                    }
                }
            }
        }
        refreshSelected();
    }

    /**
     * 当前选中的位置（升序）
     */
    public List<Integer> getCurrentCheckIndexs() {
        return new ArrayList<>(checked);
    }

    private boolean isCheckable() {
        return tagCheckMode == FLOW_TAG_CHECKED_SINGLE || tagCheckMode == FLOW_TAG_CHECKED_MULTI;
    }

    private void reloadData() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        // 超出新数据范围的选中位置去掉
        while (!checked.isEmpty() && checked.last() >= count) {
            checked.remove(checked.last());
        }
        for (int i = 0; i < count; i++) {
            final int position = i;
            // No convertView is passed, so each reload creates every tag view anew. Children
            // without layout params get the default margins.
            View child = adapter.getView(i, null, this);
            addView(child, child.getLayoutParams() == null ? generateDefaultLayoutParams()
                    : generateLayoutParams(child.getLayoutParams()));
            if (adapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) adapter).isSelectedPosition(i) && isCheckable()) {
                // In single mode each later default selection replaces the earlier one, so the
                // last position the adapter marks wins. It also replaces any selection kept from
                // before the reload.
                if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                    checked.clear();
                }
                checked.add(i);
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(position);
                }
            });
        }
        refreshSelected();
    }

    private void onTagClick(int position) {
        if (!isCheckable()) {
            return;
        }
        // Clicking a selected tag deselects it in both modes, so single mode can end with nothing
        // selected.
        if (checked.contains(position)) {
            checked.remove(position);
        } else {
            if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                checked.clear();
            }
            checked.add(position);
        }
        refreshSelected();
        // The listener gets a fresh copy of the selection after every click, including a
        // deselection. setCurrentCheck and reloads do not call it.
        if (onTagSelectListener != null) {
            onTagSelectListener.onItemSelect(this, getCurrentCheckIndexs());
        }
    }

    private void refreshSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(checked.contains(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An UNSPECIFIED width means rows never wrap; otherwise the row limit is the width inside
        // the padding.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the row already holds a tag, so a tag wider than the limit still
            // gets a row of its own. With a limit of 300 and widths 120, 120, 100, the first row
            // reaches 240; adding 100 would make 340, so the third tag starts row two.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row is never closed inside the loop, so it is added here together with the
        // padding.
        usedWidth = Math.max(usedWidth, lineWidth) + getPaddingLeft() + getPaddingRight();
        usedHeight += lineHeight + getPaddingTop() + getPaddingBottom();

        // EXACTLY takes the parent's size, AT_MOST caps the content size at the parent's size, and
        // UNSPECIFIED uses the content size as it is.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : (widthMode == MeasureSpec.AT_MOST ? Math.min(usedWidth, widthSize) : usedWidth);
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : (heightMode == MeasureSpec.AT_MOST ? Math.min(usedHeight, heightSize) : usedHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Uses the same wrap test as onMeasure, comparing the offset from the left padding
            // plus the tag width with the inner width, so rows break at the same tags.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            // Margins offset the tag inside its slot. The slot width includes both margins, so the
            // next tag starts after this tag's right margin.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // 没有布局参数的标签（以 null 为父布局加载的）之间留出间距
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 4dp rounded to pixels, then doubled for the right and bottom margins. At density 3.0
        // that is 12 px, so the gaps are 24 px.
        int space = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        params.setMargins(0, 0, space * 2, space * 2);
        return params;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only MarginLayoutParams pass this check, so addView converts any other params and the
        // casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
