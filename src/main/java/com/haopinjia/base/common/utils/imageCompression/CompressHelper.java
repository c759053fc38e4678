/*
 * Shrinks an image file to a JPEG of at most 720x960 pixels in the cache's compress folder.
 * compressToFile reads the EXIF rotation, decodes only the bounds to choose a power-of-two sample
 * size, decodes at that size, then rotates and scales in one matrix pass before writing. Each
 * failure returns the input file unchanged. One instance per process is created lazily and holds
 * the application context.
 */
package com.haopinjia.base.common.utils.imageCompression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：把图片缩到不超过 maxWidth x maxHeight（按 EXIF 方向摆正），以 JPEG 质量 quality
 * 写到缓存目录下的新文件。读不出图片时返回原文件。
 */
public class CompressHelper {

    /**
     * volatile lets the double-checked locking in getDefault publish a fully built instance.
     */
    private static volatile CompressHelper instance;

    private final Context context;
    private final int maxWidth = 720;
    private final int maxHeight = 960;
    private final int quality = 80;

    private CompressHelper(Context context) {
        // Holding the application context keeps the singleton from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static CompressHelper getDefault(Context context) {
        if (instance == null) {
            synchronized (CompressHelper.class) {
                if (instance == null) {
                    instance = new CompressHelper(context);
                }
            }
        }
        return instance;
    }

    public File compressToFile(File file) {
        // Null or missing input is returned as it is.
        if (file == null || !file.exists()) {
            return file;
        }
        String path = file.getAbsolutePath();
        int degree = readDegree(path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        // 旋转 90/270 度时宽高互换
        boolean swap = degree == 90 || degree == 270;
        // Limits are compared in upright orientation, so a 90 or 270 degree photo swaps its stored
        // sizes.
        int width = swap ? options.outHeight : options.outWidth;
        int height = swap ? options.outWidth : options.outHeight;

        int sample = 1;
        // Doubles the sample while both halved sides stay at or above the limits, so the decoded
        // image is never smaller than the limits and the matrix does the rest: 3000x4000 upright
        // passes at 1500x2000 and 750x1000, then stops at sample 4.
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return file;
        }

        Matrix matrix = new Matrix();
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        int w = swap ? bitmap.getHeight() : bitmap.getWidth();
        int h = swap ? bitmap.getWidth() : bitmap.getHeight();
        // Fit-inside factor capped at 1, so small images are never enlarged: 750x1000 gives
        // min(0.96, 0.96), which is 0.96 and yields 720x960.
        float scale = Math.min(1f, Math.min(maxWidth / (float) w, maxHeight / (float) h));
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        Bitmap result = bitmap;
        // An identity matrix means no rotation and no scale, so the decoded bitmap is written as
        // it is.
        if (!matrix.isIdentity()) {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same bitmap, so the original is recycled only when a new
            // one was made.
            if (result != bitmap) {
                bitmap.recycle();
            }
        }

        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            result.recycle();
            return file;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole and strips only a real extension.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The millisecond suffix keeps repeated compressions of one file from overwriting each
        // other.
        File out = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            result.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } catch (IOException e) {
            // On a write error the original file is returned; finally still recycles the bitmap
            // and closes the stream.
            return file;
        } finally {
            result.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out;
    }

    private static int readDegree(String path) {
        // Any EXIF read error, or an orientation other than the three rotations, counts as
        // upright.
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
