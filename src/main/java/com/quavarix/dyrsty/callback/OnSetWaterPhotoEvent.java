/*
 * Pairs a source path with a watermark path; both can be set by the two-argument constructor or
 * later by the setters.
 */
package com.quavarix.dyrsty.callback;

public class OnSetWaterPhotoEvent {
    private String srcPath;
    private String waterMarkPath;

    /**
     * Leaves both paths null until their setters run.
     */
    public OnSetWaterPhotoEvent() {

    }

    public OnSetWaterPhotoEvent(String srcPath, String waterMarkPath) {
        this.srcPath = srcPath;
        this.waterMarkPath = waterMarkPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getWaterMarkPath() {
        return waterMarkPath;
    }

    public void setWaterMarkPath(String waterMarkPath) {
        this.waterMarkPath = waterMarkPath;
    }
}
