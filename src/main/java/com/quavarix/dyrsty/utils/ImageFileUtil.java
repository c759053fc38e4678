package com.quavarix.dyrsty.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.haopinjia.base.common.widget.ToastView;

/**
 * Saves a picture (a web address or a local path) into the device's photo gallery.
 */
public class ImageFileUtil {

    /**
     * Loads the picture through Glide and adds it to the gallery (MediaStore), then tells the
     * user whether it worked. Needs the storage permission on old systems; callers ask for it.
     */
    public static void saveImage(final Activity activity, final String imageFile) {
        Glide.with(activity).asBitmap().load(imageFile).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                String uri = null;
                try {
                    String title = "IMG_" + System.currentTimeMillis();
                    uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title);
                } catch (Exception e) {
                    uri = null;
                }
                ToastView.showAutoDismiss(activity.getApplicationContext(), uri != null ? "图片已保存到相册" : "图片保存失败");
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ToastView.showAutoDismiss(activity.getApplicationContext(), "图片保存失败");
            }
        });
    }
}
