package com.haopinjia.base.common.widget.photoview;

/**
 * 看大图页面的点击回调
 */
public interface ImageViewClickInterface {
    /**
     * 点了图片
     */
    void onGestureImageViewClick();

    /**
     * 退出全屏
     */
    void onClickExitFullScreen();

    /**
     * 显示删除
     */
    void onShowDelete();
}
