/*
 * Stand-in for the PhotoPicker library (me.iwf.photopicker, in the fork with group types), which no
 * registry serves. builder() collects the options and start() opens PhotoPickerActivity for
 * REQUEST_CODE (233); that activity lets the user pick images through the system picker and
 * returns, with RESULT_OK, the preselected paths followed by the new ones (at most photoCount) as a
 * String ArrayList under KEY_SELECTED_PHOTOS, and the group type under EXTRA_GROUP_TYPE.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final int DEFAULT_MAX_COUNT = 9;

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    public static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";
    public static final String EXTRA_GROUP_TYPE = "GROUP_TYPE";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        private final Intent mPickerIntent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mPickerIntent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        /**
         * Kept for the caller; the system picker decides whether it offers a camera.
         */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mPickerIntent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mPickerIntent.putExtra(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        /**
         * Kept for the caller; this picker has no preview page.
         */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mPickerIntent.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        /**
         * Paths already chosen: they lead the returned list and count towards photoCount.
         */
        public PhotoPickerBuilder setSelected(ArrayList<String> imagesUri) {
            mPickerIntent.putStringArrayListExtra(EXTRA_ORIGINAL_PHOTOS, imagesUri);
            return this;
        }

        /**
         * A group type handed back unchanged with the result.
         */
        public PhotoPickerBuilder setPreviewGroupType(int groupType) {
            mPickerIntent.putExtra(EXTRA_GROUP_TYPE, groupType);
            return this;
        }

        private Intent getIntent(Context context) {
            mPickerIntent.setClass(context, PhotoPickerActivity.class);
            return mPickerIntent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), REQUEST_CODE);
        }
    }
}
