package com.quavarix.dyrsty.widget.gridimage;

import android.content.DialogInterface;

import com.quavarix.dyrsty.callback.OnSelectPicTypeLisntener;
import com.quavarix.dyrsty.widget.WJDialogFragmentBottomList;

import java.util.Arrays;

/**
 * Bottom list of the photo grids: 拍照 / 从相册选择 / 取消. A choice closes the list and calls
 * onCamera or onAlbum; 取消 or a tap outside calls onDimiss instead.
 */
public class SelectDialogFragment extends WJDialogFragmentBottomList {

    private OnSelectPicTypeLisntener listener;
    /**
     * Photo group of the grid that opened the list.
     */
    private String groupType;

    public static SelectDialogFragment newIntance() {
        SelectDialogFragment fragment = new SelectDialogFragment();
        fragment.setConfigItems(Arrays.asList("拍照", "从相册选择", "取消"));
        return fragment;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setOnSelectedCover(OnSelectPicTypeLisntener onSelectPicTypeLisntener) {
        listener = onSelectPicTypeLisntener;
        setOnSelectItemListener(new OnSelectItemListener() {
            @Override
            public void onClick(int pos) {
                // Closed first, so the camera or album opens over the host, not over the list.
                dismiss();
                if (pos == 0) {
                    listener.onCamera();
                } else if (pos == 1) {
                    listener.onAlbum();
                } else {
                    listener.onDimiss();
                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDimiss();
        }
    }
}
