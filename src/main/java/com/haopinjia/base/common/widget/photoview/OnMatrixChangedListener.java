/*
 * Lets callers follow zoom and pan; PhotoView passes a fresh RectF copy on every call.
 */
package com.haopinjia.base.common.widget.photoview;

import android.graphics.RectF;

/**
 * 图片缩放或移动后回调，rect 为图片当前在视图中的显示区域
 */
public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
