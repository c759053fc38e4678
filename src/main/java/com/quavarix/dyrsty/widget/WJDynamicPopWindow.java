/*
 * Builds a popup menu from a list of MoreBean items, shown as a drop-down below an anchor view,
 * and reports the tapped item's name through OnClickMore. Calls must come in the order setData,
 * then init, then show: init loads itemList into the adapter and creates customPopWindow, which
 * show, getPopHeight and item clicks all use. init also dims the activity window to 0.7 alpha
 * right away, and the popup's dismiss listener restores full opacity. setVisib switches which of
 * two shape views in the layout is visible.
 */
package com.quavarix.dyrsty.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.MoreBean;
import com.quavarix.dyrsty.pages.adapter.DialogAdapter;

import java.util.List;

public class WJDynamicPopWindow {
    private static final String TAG = "WJDynamicPopWindow";
    private Activity activity;
    private List<MoreBean> itemList;

    public WJDynamicPopWindow(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void setData(@NonNull List<MoreBean> itemList) {
        this.itemList = itemList;
    }

    CustomPopWindow customPopWindow;
    TextView tvShape;
    TextView tvShapeDown;
    public void init() {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.wj_pop_window_dynamic, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycerview);

        tvShape = contentView.findViewById(R.id.tv_shape);
        tvShapeDown = contentView.findViewById(R.id.tv_shape_down);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // 添加分割线
        CustomDecoration itemDecoration = new CustomDecoration(activity, OrientationHelper.VERTICAL, R.drawable.shape_line_1px, 0);
        recyclerView.addItemDecoration(itemDecoration);

        final DialogAdapter popMenuAdapter =new DialogAdapter(activity);
        recyclerView.setAdapter(popMenuAdapter);
        // itemList is read here, so setData must be called before init.
        popMenuAdapter.addData(itemList);
        popMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {

                // The item's name is reported before the popup is dismissed.
                if(mLlistener != null){
                    mLlistener.onClickItem(popMenuAdapter.getItem(pos).getItemName());
                }

                customPopWindow.dissmiss();
            }
        });
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The activity dims as soon as init runs, not when show is called; only the popup's
        // dismiss listener sets alpha back to 1.
        lp.alpha = 0.7f;//0.0~1.0
        activity.getWindow().setAttributes(lp);

        customPopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(contentView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        lp.alpha = 1f;//0.0~1.0
                        activity.getWindow().setAttributes(lp);
                    }
                })
                .create();
    }

    private OnClickMore mLlistener;
    public void show(@NonNull View anchor, int xoff, int yoff) {
        // Offsets arrive in dp and are converted to pixels, then xoff is negated, so a positive
        // value moves the popup left of the anchor's left edge. For example, xoff 10 becomes minus
        // the pixel size of 10 dp.
        xoff = DensityUtil.dp2px(activity, xoff);
        yoff = DensityUtil.dp2px(activity, yoff);
        customPopWindow.showAsDropDown(anchor, -xoff, yoff);
    }

    public int getPopHeight(){
        // Valid only after init has created the popup.
        return customPopWindow.getHeight();
    }

    public void setVisib(boolean tag){
        // Before init the shape views are null and the call does nothing; true shows tvShape and
        // hides tvShapeDown, and false does the reverse.
        if(tvShape!=null&&tvShapeDown!=null) {
            if (tag) {
                tvShape.setVisibility(View.VISIBLE);
                tvShapeDown.setVisibility(View.GONE);
            } else {
                tvShape.setVisibility(View.GONE);
                tvShapeDown.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnClickMore(OnClickMore listener) {
        mLlistener = listener;
    }

    public interface OnClickMore {
        void onClickItem(String str);
    }
}
