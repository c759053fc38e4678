/*
 * A titled group of selectable tags. XML attributes set the title and show or hide a required-mark
 * image, a multi-select label and a dashed line. setFlowTagLayoutDate fills a FlowTagLayout with
 * Item tags through a new adapter and forwards selection changes to OnSelectTagItemListener. After
 * the first layout pass, it reorders the items within each visual row and reloads them.
 * Preselection and reading the current selection both work through index lists handed to the
 * FlowTagLayout.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.widget.TagFlow.FlowTagLayout;
import com.haopinjia.base.common.widget.TagFlow.OnTagSelectListener;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.pages.adapter.ProjectTypeFlowTagAdapter;

import java.util.Collections;
import java.util.List;

public class WJTagLayoutView extends LinearLayout {

    private TextView tvItemTitle;
    private FlowTagLayout flowTagLayout;
    private Context mContext;
    private OnSelectTagItemListener selectTagItemListener;
    private OnSelectChildTagItemListener listener;
    private View viewDashLine;

    public WJTagLayoutView(Context context) {
        this(context, null);
    }

    public WJTagLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_wj_tag_layout_view, this, true);
        tvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
        ImageView ivNell = (ImageView) view.findViewById(R.id.iv_must_input);
        View tvMulti = view.findViewById(R.id.tv_multi);
        flowTagLayout = (FlowTagLayout) view.findViewById(R.id.flow_tag_layout);
        viewDashLine = view.findViewById(R.id.view_dash_line);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WJTagLayoutView, 0, 0);
        // Attributes are read by position in the R.styleable.WJTagLayoutView array, not by named
        // constant. Positions 0 to 3 must match that array's order: 0 is the multi label, 1 the
        // required mark, 2 the title and 3 the dashed line.
        String title = typedArray.getString(2);
        boolean isShowNell = typedArray.getBoolean(1, false);
        boolean isShowMulti = typedArray.getBoolean(0, false);
        boolean isShowDashLine = typedArray.getBoolean(3, false);
        typedArray.recycle();
        tvItemTitle.setText(title);
        ivNell.setVisibility(isShowNell ? VISIBLE : GONE);
        tvMulti.setVisibility(isShowMulti ? VISIBLE : GONE);
        viewDashLine.setVisibility(isShowDashLine ? VISIBLE : GONE);
        // The layer type is set even while the line is hidden. A later setDashLineVisible(true)
        // then shows it with the same layer.
        viewDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }


    public void setTitleColor(int color) {
        tvItemTitle.setTextColor(color);
    }

    public void setDashLineVisible(boolean visible) {
        viewDashLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Each call creates a new adapter and registers another one-time layout listener. The data
     * list is reordered in place, so the caller's list changes too. It must support set, or
     * Collections.reverse throws UnsupportedOperationException.
     */
    public void setFlowTagLayoutDate(int checkMode, final List<Item> data) {
        final ProjectTypeFlowTagAdapter tagAdapter = new ProjectTypeFlowTagAdapter(mContext);
        flowTagLayout.setAdapter(tagAdapter);
        flowTagLayout.setTagCheckedMode(checkMode);
        tagAdapter.clearAndAddAll(data);
        flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // The listener field is read when the event fires, so a listener set after this
                // call still receives selections.
                if (selectTagItemListener != null) {
                    selectTagItemListener.onSelectItem(tagAdapter, selectedList);
                }
            }
        });

        // Runs once after the tags are laid out. Tags sharing a top edge form a row, and each row
        // is reversed in data, e.g. a row A B C becomes C B A.
        flowTagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example with five tags whose tops are 0, 0, 0, 40 and 40. The break is found at
                // i=2, so data[0,3) is reversed and temp becomes 3. After the loop, data[3,5) is
                // reversed, turning A B C D E into C B A E D.
                int count = flowTagLayout.getChildCount();
                int temp = 0;//当前行起始位置
                boolean isFirstLineOnly = true;//只有第一行
                // count comes from the child views. It must not exceed data.size(), or subList
                // throws IndexOutOfBoundsException.
                for (int i = 0; i < count - 1; i++) {
                    if (flowTagLayout.getChildAt(i).getTop() != flowTagLayout.getChildAt(i + 1).getTop()) {
                        Collections.reverse(data.subList(temp, i + 1));
                        temp = i + 1;
                        isFirstLineOnly = false;
                    }
                }
                // When every tag is on one row no break was found, so the whole list is reversed;
                // otherwise the last row, which no break ends, is. With no children nothing changes.
                if (isFirstLineOnly && flowTagLayout.getChildCount() > 0)
                    Collections.reverse(data);
                else if (!isFirstLineOnly)
                    Collections.reverse(data.subList(temp, count));

                // The reordered data is reloaded once. The listener is removed right away, so the
                // layout caused by this reload does not reverse the rows again, which would undo
                // the order.
                tagAdapter.clearAndAddAll(data);
                flowTagLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * An empty list is ignored, so this cannot clear an existing selection. A null list throws
     * NullPointerException.
     */
    public void setCurrentCheck(List<Integer> checks) {
        if (checks.size() > 0) {
            flowTagLayout.setCurrentCheck(checks);
        }
    }

    public List<Integer> getCurrentCheckIndexs() {
        return flowTagLayout.getCurrentCheckIndexs();
    }

    public void setOnSelectTagItemListener(OnSelectTagItemListener selectTagItemListener) {
        this.selectTagItemListener = selectTagItemListener;
    }

    public interface OnSelectTagItemListener {
        void onSelectItem(ProjectTypeFlowTagAdapter adapter, List<Integer> selectedList);
    }


    public interface OnSelectChildTagItemListener {
        void onSelectItem(ProjectTypeFlowTagAdapter flowTagAdapter, View view, List<Integer> selectedList);
    }

    public void setOnSelectChildTagItemListener(OnSelectChildTagItemListener listener) {
        this.listener = listener;
    }
}
