package com.quavarix.dyrsty.pages.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Describe: 水印工具类
 */
public class WaterMarkTool {

    /**
     * 添加水印，显示在右下角
     *
     * @param src 源图片
     * @param watermark  水印图片
     * @return 返回已经添加水印的Bitmap
     */
    public static Bitmap createWaterMaskRightBottom(
            Bitmap src, Bitmap watermark) {
        // Example: a 1080x1920 source and a 300x100 watermark place it at (780, 1820). A watermark
        // larger than the source gives negative offsets, and its top-left part is cut off.
        return createWaterMaskBitmap(src, watermark, src.getWidth() - watermark.getWidth(),
                src.getHeight() - watermark.getHeight());
    }

    /**
     * 添加水印，绘制在坐标 (0, 0) 处，即左上角
     *
     * @param src 源图片
     * @param watermark   水印图片
     * @return 返回已经添加水印的Bitmap
     */
    public static Bitmap createWaterMaskRightTop(Bitmap src, Bitmap watermark) {
        // Draws at (0, 0), the top-left corner.
        return createWaterMaskBitmap(src, watermark, 0, 0);
    }

    /**
     * 添加水印的方法
     *
     * @param src    源图片
     * @param w      水印图片
     * @param paddingLeft 水印相对于源图片左边的距离
     * @param paddingTop  水印相对于源图片上面的距离
     * @return 返回绘制了水印的Bitmap
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap w,
                                                int paddingLeft, int paddingTop) {
        // A null source gives null. The result is always a new ARGB_8888 bitmap the size of src,
        // and src is not changed.
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // 创建一个bitmap
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
        // 将该图片作为画布
        Canvas canvas = new Canvas(newb);
        // 在画布 0，0坐标上开始绘制原始图片
        canvas.drawBitmap(src, 0, 0, null);
        // 在画布上绘制水印图片
        canvas.drawBitmap(w, paddingLeft, paddingTop, null);
        // 保存
        canvas.save(Canvas.ALL_SAVE_FLAG);
        // 存储新合成的图片
        canvas.restore();
        return newb;
    }
}
