/*
 * Repeats the three callbacks of Android's TextWatcher with the same parameters. It does not
 * extend TextWatcher, so an implementation cannot be passed to addTextChangedListener directly.
 */
package com.quavarix.dyrsty.callback;

import android.text.Editable;

/**
 * 输入框文字变化监听
 */
public interface OnTextWatcherListener {

    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void afterTextChanged(Editable s);
}
