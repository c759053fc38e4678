/*
 * Bottom reply dialog with an input box and a send button. The send button is enabled only while
 * the trimmed input is non-empty. setEtHint and setEditTextCallBack must be called before the
 * dialog is created, because initView reads the hint name once and the send click needs the
 * callback. Sending passes the raw text to the callback and dismisses the dialog.
 */
package com.quavarix.dyrsty.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.utils.KeyBoardUtils;

/**
 * 功能：回复
 */

public class WJReplyDialogFragment extends DialogFragment {

    private EditText etReplyContent;
    private String addUserName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This changes the host activity's window mode, not the dialog's own window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog exists only after onCreateDialog, so the window is sized here: full width,
        // its own content height, anchored to the bottom.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 横向全屏
        dialogWindow.setGravity(Gravity.BOTTOM);// 设置为底部显示
    }

    /**
     * 初始化 dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(initView());
        return mDialog;
    }


    /**
     * 初始化 布局
     */
    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_wj_reply_dialog, null);
        etReplyContent = (EditText) view.findViewById(R.id.et_reply_content);
        // A name set with setEtHint gives a hint such as "回复@Lee". No name gives an empty hint,
        // and a name set after the dialog is built is not applied.
        if (!TextUtils.isEmpty(addUserName)) {
            etReplyContent.setHint("回复@" + addUserName);
        } else {
            etReplyContent.setHint("");
        }

        final TextView tvSendReply = (TextView) view.findViewById(R.id.tv_send_reply);
        // The send button starts disabled and light-coloured, because the input starts empty.
        tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_text_light));
        tvSendReply.setEnabled(false);

        etReplyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input such as "   " counts as empty, so the button stays
                // disabled until a visible character is typed.
                if (TextUtils.isEmpty(etReplyContent.getText().toString().trim())) {
                    tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_text_light));
                    tvSendReply.setEnabled(false);
                } else {
                    tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_theme));
                    tvSendReply.setEnabled(true);
                }
            }
        });
        // Asks for the keyboard on the input field while the view is built, before the dialog is
        // shown.
        KeyBoardUtils.showSoftInputFromWindow(etReplyContent);
        tvSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check trims the text, but the callback gets the untrimmed text, so " ok " is
                // passed on as " ok ". With no callback set, even non-empty text gets the toast
                // and the dialog stays open.
                if (!TextUtils.isEmpty(etReplyContent.getText().toString().trim()) && editTextCallBack != null) {
                    editTextCallBack.backText(etReplyContent.getText().toString());
                    dismiss();
                } else {
                    ToastView.showAutoDismiss(getContext(), "请填写回复内容");
                }
            }
        });

        return view;
    }

    public void setEtHint(String userName) {
        this.addUserName = userName;
    }

    EditTextCallBack editTextCallBack;

    public void setEditTextCallBack(EditTextCallBack editTextCallBack) {
        this.editTextCallBack = editTextCallBack;
    }

    /**
     * Receives the reply text when the send button is tapped with non-empty input.
     */
    public interface EditTextCallBack {
        void backText(String text);

    }
}
