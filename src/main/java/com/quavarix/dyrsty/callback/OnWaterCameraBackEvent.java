package com.quavarix.dyrsty.callback;

/**
 * 退出水印相机
 */
public class OnWaterCameraBackEvent {
}
