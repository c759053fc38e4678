/*
 * Binds photo beans into image cells of a grid, loading each cell's small image path. Each cell's
 * height comes from the column count and the width given through setColumnAndWidth. The outer
 * cells of each row drop their outer margin.
 */
package com.quavarix.dyrsty.widget.gridimage;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.utils.image.ImageManager;

/**
 * 九宫格adapter
 */
public class GridImageAdapter extends BaseQuickAdapter<PhotoQualityBean, BaseViewHolder> {

    /**
     * Both values default to 0, so setColumnAndWidth must run before any item binds; with column
     * 0, the integer division in convert throws.
     */
    private int column;

    private int screenWidth;

    public GridImageAdapter() {
        super(R.layout.item_grid_image);
    }

    /**
     * 设置列数和数据的宽度
     * @param column
     * @param screenWidth
     */
    public void setColumnAndWidth(int column,int screenWidth){
        this.column = column;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoQualityBean photoQualityBean) {
        // Header views take adapter positions, so they are subtracted to get the data index used
        // for the margin pattern.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        ImageView imageView = helper.getView(R.id.image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Keep the margins from the layout on first bind, and restore them on every bind.
        int[] margins = (int[]) imageView.getTag(R.id.image);
        if (margins == null) {
            margins = new int[]{layoutParams.leftMargin, layoutParams.rightMargin};
            imageView.setTag(R.id.image, margins);
        }
        layoutParams.leftMargin = margins[0];
        layoutParams.rightMargin = margins[1];
        // With one column there are no side margins and the height is half the width; for example,
        // a width of 1080 gives a height of 540.
        if(column == 1){
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.height = (int) (0.5 * (screenWidth / column));
        }else if(column == 2){
            // With two columns, even indexes lose the left margin and odd indexes the right; the
            // height is (1080 - 10) / 2 = 535.
            if(position % 2 == 0){
                layoutParams.leftMargin = 0;
            }
            if(position % 2 == 1){
                layoutParams.rightMargin = 0;
            }
            layoutParams.height = (screenWidth - (10)) / column;

        }else{
            // Any other column count uses a three-cell pattern: index 0 of every three loses the
            // left margin and index 2 the right; the height is (1080 - 20) / 3 = 353 with integer
            // division.
            if(position % 3 == 0){
                layoutParams.leftMargin = 0;
            }
            if(position % 3 == 2){
                layoutParams.rightMargin = 0;
            }
            layoutParams.height = (screenWidth - (20)) / column;

        }
        imageView.setLayoutParams(layoutParams);
        ImageManager.getInstance().showImage(mContext,photoQualityBean.getPath_small(),imageView);
    }
}
