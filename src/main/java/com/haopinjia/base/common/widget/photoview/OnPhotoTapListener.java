/*
 * PhotoView calls this only for taps that land inside the displayed image bounds.
 */
package com.haopinjia.base.common.widget.photoview;

import android.widget.ImageView;

/**
 * 单击到图片上时回调，x、y 为点击处在图片显示区域中的比例（0~1）
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
