/*
 * Stand-in for the PhotoPicker fork's PhotoPickUtils (me.iwf.photopicker.widget), which no
 * registry serves: reads a PhotoPicker result and tells the handler what came of it.
 */
package me.iwf.photopicker.widget;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

public class PhotoPickUtils {

    /**
     * Only results of PhotoPicker.REQUEST_CODE are handled: success with the paths and the group
     * type, failure when none came back, cancel when the user backed out.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, PickHandler pickHandler) {
        if (requestCode != PhotoPicker.REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            pickHandler.onPickCancle();
            return;
        }
        ArrayList<String> photos = data == null ? null
                : data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        if (photos == null || photos.isEmpty()) {
            pickHandler.onPickFail("选择图片失败");
            return;
        }
        pickHandler.onPickSuccess(photos, data.getIntExtra(PhotoPicker.EXTRA_GROUP_TYPE, 0));
    }

    public interface PickHandler {
        void onPickSuccess(ArrayList<String> photos, int group_type);

        void onPreviewBack(ArrayList<String> photos);

        void onPickFail(String error);

        void onPickCancle();
    }
}
