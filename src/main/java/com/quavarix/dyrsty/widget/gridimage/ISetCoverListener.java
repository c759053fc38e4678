/*
 * Callback for a chosen cover, given either as a URL or as an upload bean.
 */
package com.quavarix.dyrsty.widget.gridimage;

import com.quavarix.dyrsty.bean.UploadPhotoBean;

/**
 * 选择封面后的接收类
 */
public interface ISetCoverListener {

    void onSetCover(String url);

    void onSetCoverBean(UploadPhotoBean uploadPhotoBean);
}
