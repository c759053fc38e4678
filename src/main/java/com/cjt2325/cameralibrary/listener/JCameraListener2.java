package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener2 {

    /**
     * The confirmed photo, and the same photo with the watermark drawn on it.
     */
    void captureSuccess(Bitmap bitmap, Bitmap waterBitmap);
}
