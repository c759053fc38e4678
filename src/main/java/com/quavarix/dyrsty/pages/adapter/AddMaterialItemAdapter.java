/*
 * Shows a list of editable text records and reports each edit to one outer listener, together with
 * the data index of the row that changed. Each bind swaps the row's TextWatcher. The previous
 * watcher, kept in the EditText's tag, is removed before the text is set, and a new watcher with
 * the current index is added afterwards.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;

public class AddMaterialItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private OnTextChangedListener onTextChangedListener;

    public AddMaterialItemAdapter() {
        super(R.layout.layout_add_material_record);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        // Converts holder position to data index; with one header, holder position 3 maps to item
        // 2. The value is fixed when the row is bound.
        final int adapterPosition = baseViewHolder.getAdapterPosition()
                - getHeaderLayoutCount();
        EditText editText = baseViewHolder.getView(R.id.et_record_content);
        // drop the watcher of the previous binding of this recycled view
        Object oldWatcher = editText.getTag(R.id.et_record_content);
        // Removing the old watcher before setText keeps the rebind from firing afterTextChanged
        // with the index of the row this view showed before.
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        baseViewHolder
                .setText(R.id.et_record_content, item);
        // Clicks on the delete icon go to the adapter's child-click listener.
        baseViewHolder.addOnClickListener(R.id.iv_delect_record);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (null != onTextChangedListener) {
                    onTextChangedListener.beforeTextChanged(s, start, count, after);

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != onTextChangedListener) {
                    onTextChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != onTextChangedListener) {
                    onTextChangedListener.afterTextChanged(s, adapterPosition);
                }
            }
        };
        // Added only after setText, so filling in the stored text is not reported as an edit; the
        // tag lets the next bind find this watcher and remove it.
        editText.addTextChangedListener(watcher);
        editText.setTag(R.id.et_record_content, watcher);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }

    /**
     * Only afterTextChanged carries the row index; the other two callbacks pass the raw
     * TextWatcher arguments straight through.
     */
    public interface OnTextChangedListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s, int adapterPosition);
    }
}
