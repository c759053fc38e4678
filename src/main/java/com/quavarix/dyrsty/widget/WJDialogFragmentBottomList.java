/*
 * Shows a list of strings in a RecyclerView inside a full-width dialog pinned to the bottom of the
 * screen, and reports the tapped row's position to an OnSelectItemListener. The items are read
 * once, when onCreateDialog builds the view, so setConfigItems must be called before the fragment
 * is shown; later calls do not refresh the list. Tapping a row does not dismiss the dialog, so
 * closing it is left to the caller or to a touch outside.
 */
package com.quavarix.dyrsty.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.adapter.ConfigItemAdapter;

import java.util.List;

public class WJDialogFragmentBottomList extends DialogFragment {

    private RecyclerView recyclerView;

    private List<String> configItems;

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    OnSelectItemListener onSelectItemListener;
    public void setConfigItems(List<String> configItems) {
        this.configItems = configItems;
    }

    public interface OnSelectItemListener {
        void onClick(int pos);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the host activity's window, setting its soft keyboard state to always hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window sizing waits until onResume because the dialog window is only available after
        // onCreateDialog.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());

        return dialog;
    }

    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_list, null);
        recyclerView=view.findViewById(R.id.rv_home_filter_list);

        SimpleItemDecoration divider = new SimpleItemDecoration(getContext(),
                OrientationHelper.VERTICAL, 0, 0);
        divider.setDrawable(getResources().getDrawable(R.drawable.line_divider));
        recyclerView.addItemDecoration(divider);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        final ConfigItemAdapter configItemAdapter=new ConfigItemAdapter();
        recyclerView.setAdapter(configItemAdapter);
        // The list given to setConfigItems is the one handed to the adapter here.
        configItemAdapter.setNewData(configItems);
        configItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position goes to the caller unchanged; without a listener the tap is
                // ignored.
                if(onSelectItemListener!=null)
                onSelectItemListener.onClick(position);
            }
        });

        return view;
    }
}
