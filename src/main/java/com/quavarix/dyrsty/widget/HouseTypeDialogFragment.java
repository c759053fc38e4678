/*
 * Bottom-anchored dialog with four lists for choosing bedroom, living-room, kitchen and bathroom
 * counts. The caller passes starting list positions through setAllListAdapter before the dialog is
 * shown, because they are read only while initView builds the content. Each list's selection is
 * turned into a count as the adapter's selection plus one and kept in a field. Confirm passes the
 * four counts to the listener and dismisses; cancel only dismisses.
 */
package com.quavarix.dyrsty.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.adapter.HouseTypeAdapter;

/**
 * 户型选择弹框
 */
public class HouseTypeDialogFragment extends DialogFragment implements View.OnClickListener {

    // 户型变量
    private int roomCount = 0;      // 卧室数
    private int hallCount = 0;      // 客厅数
    private int kitchenCount = 0;   // 厨房数
    private int toiletCount = 0;    // 卫生间数
    /**
     * Starting row for each list, set by setAllListAdapter; each defaults to 0, the first row.
     */
    private int roomPos;
    private int hallPos;
    private int kitchenPos;
    private int toiletPos;

    private ListView lvRoom, lvHall, lvKitchen, lvToilet;
    private OnHouseTypeConfirmListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the host activity's window, not the dialog's, and the setting stays after this
        // dialog closes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume because the dialog window exists by then: full width, content height,
        // pinned to the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back key and outside taps do not close the dialog, so only the cancel and confirm
        // buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(initView());
        return dialog;
    }

    // 视图初始化
    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_house_type_dialog_fragment, null);

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("户型选择");
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);

        lvRoom = (ListView) view.findViewById(R.id.lv_room);
        lvHall = (ListView) view.findViewById(R.id.lv_hall);
        lvKitchen = (ListView) view.findViewById(R.id.lv_kitchen);
        lvToilet = (ListView) view.findViewById(R.id.lv_toilet);

        // Each list gets its own adapter with a distinct constructor argument, 1 to 4.
        final HouseTypeAdapter roomAdapter = new HouseTypeAdapter(1);
        lvRoom.setAdapter(roomAdapter);
        // The count is derived right away so that confirming without touching a list still reports
        // its starting value. For example, roomPos 2 gives 3 if the adapter reports 2 back as its
        // selection.
        roomAdapter.setSelectedPosition(roomPos);
        roomCount = roomAdapter.getSelection() + 1;
        lvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap updates the adapter first, then re-reads its selection for the count.
                roomAdapter.setSelectedPosition(position);
                roomCount = roomAdapter.getSelection() + 1;
            }
        });

        final HouseTypeAdapter hallAdapter = new HouseTypeAdapter(2);
        lvHall.setAdapter(hallAdapter);
        hallAdapter.setSelectedPosition(hallPos);
        hallCount = hallAdapter.getSelection() + 1;
        lvHall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                hallAdapter.setSelectedPosition(position);
                hallCount = hallAdapter.getSelection() + 1;
            }
        });

        final HouseTypeAdapter kitchenAdapter = new HouseTypeAdapter(3);
        lvKitchen.setAdapter(kitchenAdapter);
        kitchenAdapter.setSelectedPosition(kitchenPos);
        kitchenCount = kitchenAdapter.getSelection() + 1;
        lvKitchen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                kitchenAdapter.setSelectedPosition(position);
                kitchenCount = kitchenAdapter.getSelection() + 1;
            }
        });

        final HouseTypeAdapter toiletAdapter = new HouseTypeAdapter(4);
        lvToilet.setAdapter(toiletAdapter);
        toiletAdapter.setSelectedPosition(toiletPos);
        toiletCount = toiletAdapter.getSelection() + 1;
        lvToilet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                toiletAdapter.setSelectedPosition(position);
                toiletCount = toiletAdapter.getSelection() + 1;
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:        // 取消
                dismiss();
                break;
            case R.id.tv_sure:          // 确认
                if (listener != null) {
                    // Counts, not positions, are reported. A caller reopening the dialog with 3
                    // rooms must pass roomPos 2 to setAllListAdapter.
                    listener.onHouseTypeConfirm(roomCount, hallCount, kitchenCount, toiletCount);
                }
                // Dismisses even when no listener is set.
                dismiss();
                break;
        }
    }

    /**
     * Must be called before the dialog's view is built; later calls do not change lists already
     * shown.
     */
    public void setAllListAdapter(int roomPos, int hallPos, int kitchenPos, int toiletPos) {
        this.roomPos = roomPos;
        this.hallPos = hallPos;
        this.kitchenPos = kitchenPos;
        this.toiletPos = toiletPos;
    }

    public void setOnHouseTypeConfirm(OnHouseTypeConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnHouseTypeConfirmListener {
        void onHouseTypeConfirm(int room, int hall, int kitchen, int toilet);
    }
}
