/*
 * Full-screen dialog that shows the given function buttons in a five-column grid. Callers set the
 * items and the listener before it is shown: onCreateDialog calls initView, which hands
 * configItems to the adapter once. Tapping a cell passes the adapter and the position to the
 * listener. The close icon dismisses the dialog, and onResume resizes its window once the dialog
 * exists.
 */
package com.quavarix.dyrsty.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.pages.adapter.MoreFunctionAdapter;

import java.util.List;

/**
 * 功能：更多功能列表
 */

public class WJMoreFunctionDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private MoreFunctionAdapter moreFunctionAdapter;

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    /**
     * Read only when initView runs, so calling this after the dialog is built does not change the
     * grid that is shown.
     */
    public void setConfigItems(List<PageButtonBean.ButtonListBean> configItems) {
        this.configItems = configItems;
    }


    private List<PageButtonBean.ButtonListBean> configItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This changes the host activity's window, not the dialog's, and keeps its soft keyboard
        // hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is only available after onCreateDialog, so the window is sized here. Both
        // dimensions are MATCH_PARENT, so the dialog fills the screen, not just its width.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 横向全屏
        dialogWindow.setGravity(Gravity.CENTER);// 居中显示
    }


    /**
     * 初始化 dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touch are both turned off here, so within this class only the
        // close icon's dismiss() closes the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(initView());
        // Darkens the content behind the dialog to 80%, on a scale where 0 is no dim and 1 is
        // fully black.
        mDialog.getWindow().setDimAmount(0.8f);
        return mDialog;
    }


    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_more_function, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // Five columns: for example, twelve items fill two full rows plus two cells of a third
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        moreFunctionAdapter = new MoreFunctionAdapter();
        recyclerView.setAdapter(moreFunctionAdapter);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        moreFunctionAdapter.setNewData(configItems);
        moreFunctionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onSelectItemListener != null) {
                    onSelectItemListener.click(moreFunctionAdapter,position);
                }
            }
        });

        return view;
    }

    OnSelectItemListener onSelectItemListener;

    /**
     * Callback for a tapped grid cell, given this dialog's adapter and the tapped position.
     */
    public interface OnSelectItemListener {
        void click(MoreFunctionAdapter adapter,int position);
    }
}
