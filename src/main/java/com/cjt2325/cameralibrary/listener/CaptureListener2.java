package com.cjt2325.cameralibrary.listener;

/**
 * The buttons of FunctionLayout.
 */
public interface CaptureListener2 {

    void takePictures();

    void onClickClose();

    void onClickConfirm();

    void onClickCancel();
}
