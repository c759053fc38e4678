/*
 * Wraps a CustomFlexBoxLayout of selectable tags under a title, with a required mark, an
 * attribute-toggled extra view and a divider line whose visibility also comes from attributes.
 * Callers first give the tag mode and items through setFlowTagLayoutDate, may then restore earlier
 * choices with setCurrentCheck, and read the result with getCurrentCheckIndexs. Selection changes
 * in the flex layout travel back out through OnSelectTagItemListener.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;

import java.util.List;

/**
 * flexBoxLayout 的itemView
 */
public class WJFlexboxLayoutView extends LinearLayout {
    private Context mContext;
    private CustomFlexBoxLayout flexboxLayout;
    private TextView tvItemTitle;

    private OnSelectTagItemListener selectTagItemListener;
    private View viewDashLine;

    public WJFlexboxLayoutView(Context context) {
        this(context, null);
    }

    public WJFlexboxLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_wj_flex_box_layout_view, this, true);
        tvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
        ImageView ivMustInput = (ImageView) view.findViewById(R.id.iv_must_input);
        View tvMulti = view.findViewById(R.id.tv_multi);
        flexboxLayout = (CustomFlexBoxLayout) view.findViewById(R.id.flex_box_layout);
        viewDashLine = view.findViewById(R.id.view_dash_line);

        // Attributes come from the WJTagLayoutView styleable and are read by position, so these
        // indices must follow its declared order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WJTagLayoutView, 0, 0);
        String tvTitleStr = ta.getString(2);
        boolean showMustInput = ta.getBoolean(1, false);
        boolean isShowTvMulti = ta.getBoolean(0, false);
        boolean isShowDashLine = ta.getBoolean(3, false);
        ta.recycle();

        //设置布局文件数据
        tvItemTitle.setText(tvTitleStr);
        ivMustInput.setVisibility(showMustInput ? VISIBLE : GONE);
        tvMulti.setVisibility(isShowTvMulti ? View.VISIBLE : View.GONE);
        viewDashLine.setVisibility(isShowDashLine ? View.VISIBLE : View.GONE);

        // A software layer makes this divider draw without hardware acceleration, which some
        // drawing effects such as dashed strokes require.
        viewDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置字体颜色
     */
    public void setTitleColor(int color) {
        // Expects a resolved color value, not a color resource id, since it goes straight to
        // setTextColor.
        tvItemTitle.setTextColor(color);
    }

    /**
     * 设置分割虚线显示隐藏
     */
    public void setDashLineVisible(boolean b) {
        viewDashLine.setVisibility(b ? VISIBLE : GONE);
    }

    /**
     * 设置flexBox数据
     */
    public void setFlowTagLayoutDate(int tagDate, List<Item> datas) {
        // Mode is handed to the flex layout before the data, and the selection bridge is
        // registered again on every call; it reads selectTagItemListener only when a selection
        // happens, so that listener can be set before or after this method.
        flexboxLayout.setTagMode(tagDate);
        flexboxLayout.setNewData(datas);
        flexboxLayout.setOnSelectTagListener(new CustomFlexBoxLayout.OnSelectTagListener() {
            @Override
            public void onSelect(List<Item> selectItemList) {
                if (selectTagItemListener != null) {
                    selectTagItemListener.onSelectItem(selectItemList);
                }
            }
        });
    }

    /**
     * 在setFlowTagLayoutDate 后调用
     *
     * @param infoCurrentIdList 用户所选标签ID
     */
    public void setCurrentCheck(List<Integer> infoCurrentIdList) {
        //初始化 设置用户曾经选择的标签处于选中状态
        if (infoCurrentIdList.size() > 0) {
            // An empty list skips the call, so the flex layout's existing check state is left as
            // it is rather than reset.
            flexboxLayout.setCurrentCheckList(infoCurrentIdList);
        }
    }

    /**
     * 获取用户选中的索引值
     *
     * @return 选中的索引集合
     */
    public List<Integer> getCurrentCheckIndexs() {
        return flexboxLayout.getCurrentCheckIndexList();
    }

    /**
     * 对应CustomFlexBoxLayout的选中事件回调
     */
    public void setOnSelectTagItemListener(OnSelectTagItemListener listener) {
        this.selectTagItemListener = listener;
    }

    /**
     * Receives the list that the flex layout passes to onSelect, forwarded unchanged.
     */
    public interface OnSelectTagItemListener {
        /**
         * @param selectItemList 选中item回调
         */
        void onSelectItem(List<Item> selectItemList);
    }
}
