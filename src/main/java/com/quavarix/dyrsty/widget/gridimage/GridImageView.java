/*
 * Shows photos as a grid in a RecyclerView and hides itself when given none. The column count is
 * chosen from the number of photos unless a fixed count was set. Each setUrlList call copies the
 * items into its own list, rebuilds the layout manager and gives the adapter the column count and
 * usable width before the data. Tapping a cell opens PhotoPageActivity with the adapter's items
 * and the tapped position.
 */
package com.quavarix.dyrsty.widget.gridimage;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.ActivityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格布局
 */
public class GridImageView extends LinearLayout {

    private List<PhotoQualityBean> mUrlList = new ArrayList();
    private Context mContext;

    private RecyclerView nine_grid_view;
    /**
     * 0 means the count is chosen from the number of photos; any other value is used as the column
     * count.
     */
    private int always_column = 0;
    /**
     * Subtracted from the screen width before that width is passed to the adapter.
     */
    private int offset = 0;
    GridImageAdapter gridImageAdapter;

    public GridImageView(Context context) {
        this(context, null);
    }

    int screenWidth;

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_grid_nine_image, this);
        // The width is read once here and is not updated later.
        screenWidth = ActivityUtil.getScreenWidth(context);
        nine_grid_view = (RecyclerView) findViewById(R.id.nine_grid_view);
        nine_grid_view.setFocusableInTouchMode(false);
        nine_grid_view.requestFocus();
        // The adapter is attached to the RecyclerView only in notifyDataSetChanged, so nothing
        // shows before setUrlList.
        gridImageAdapter = new GridImageAdapter();
        gridImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoPageActivity.startActivity(context, gridImageAdapter.getData(), position, false);
            }
        });
    }

    /**
     * 设置为几列不变
     *
     * @param always_column
     */
    public void setAlways_column(int always_column) {
        this.always_column = always_column;
    }

    /**
     * 设置多余的宽度
     *
     * @param offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setUrlList(List<PhotoQualityBean> imga_list) {
        // Null or empty input hides the view and leaves the previous items in mUrlList untouched.
        if (imga_list == null || imga_list.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mUrlList.clear();
        mUrlList.addAll(imga_list);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // The automatic choice gives 1 photo one column, 2 photos two, and 3 or more three; for
        // example, 5 photos give 3 columns in two rows.
        int column = 2;
        if (always_column == 0) {
            if (mUrlList.size() == 1) {
                column = 1;
            } else if (mUrlList.size() == 2) {
                column = 2;
            } else {
                column = 3;
            }
        } else {
            column = always_column;
        }
        // A new layout manager and adapter are attached on each call so a change of columns takes
        // effect. The width must be set before setNewData binds items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, column);
        nine_grid_view.setLayoutManager(gridLayoutManager);
        gridImageAdapter.setColumnAndWidth(column, screenWidth - offset);
        nine_grid_view.setAdapter(gridImageAdapter);
        gridImageAdapter.setNewData(mUrlList);
    }

}
