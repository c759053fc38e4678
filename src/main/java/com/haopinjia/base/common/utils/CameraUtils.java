/*
 * Starts the system camera to take a photo into a new JPEG in the app's pictures folder. takePhoto
 * picks the folder, names the file by the current second, stores its path in the static photoPath,
 * wraps it in a FileProvider URI and launches the capture intent for a result. The caller reads
 * photoPath in onActivityResult when the request code is REQUEST_TAKE_PHOTO. Each failed step
 * shows a toast and returns.
 */
package com.haopinjia.base.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.haopinjia.base.common.widget.ToastView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调起系统相机拍照。照片写到 photoPath，结果回到调用界面的 onActivityResult，请求码 REQUEST_TAKE_PHOTO。
 * 文件经 FileProvider 交给相机，authority 为 "包名.fileprovider"（清单中声明，路径见 res/xml/base_file_paths.xml）。
 */
public class CameraUtils {

    /**
     * Request code the calling Activity checks in onActivityResult.
     */
    public static final int REQUEST_TAKE_PHOTO = 101;

    /**
     * 最近一次拍照的输出文件
     */
    public static String photoPath;

    public static void takePhoto(Activity activity, String packageName) {
        // External app storage can be unavailable; the folder is then created under internal files
        // instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            ToastView.showAutoDismiss(activity, "无法创建照片文件");
            return;
        }
        // Names have one-second resolution, so two photos taken in the same second get the same
        // name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        // Set before the camera opens, so it names the intended file even if a later step fails or
        // the user cancels.
        photoPath = file.getAbsolutePath();
        Uri uri;
        try {
            // Throws IllegalArgumentException when the authority or the folder is not configured
            // in the provider; this shows as a toast.
            uri = FileProvider.getUriForFile(activity, packageName + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            JLog.e("CameraUtils", e.toString());
            ToastView.showAutoDismiss(activity, "无法打开相机");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            ToastView.showAutoDismiss(activity, "没有可用的相机");
        }
    }
}
