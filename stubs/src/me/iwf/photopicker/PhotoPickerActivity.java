/*
 * Stand-in for the PhotoPicker library's picking screen (me.iwf.photopicker), which no registry
 * serves: it has no view of its own. It opens the system image picker (ACTION_GET_CONTENT, or
 * ACTION_PICK where nothing answers that), turns the chosen images into file paths (the media
 * file's own path where the provider gives one, else a copy in the app's cache) and finishes with
 * the result described in PhotoPicker. It needs an <activity> entry in the manifest.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends Activity {

    private static final int REQUEST_SYSTEM_PICK = 1;

    private int mMaxCount;
    private boolean mShowGif;
    private ArrayList<String> mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, PhotoPicker.DEFAULT_MAX_COUNT);
        mShowGif = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        ArrayList<String> original = intent.getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        mSelected = original == null ? new ArrayList<String>() : new ArrayList<>(original);
        if (savedInstanceState != null) {
            return;
        }
        // The system picker cannot cap how many images are chosen, so this flag only asks for
        // multi-select when two or more slots are left, and the count is cut at the result loop
        // instead. The library's own grid stops a selection once the maximum is reached.
        boolean multiple = mMaxCount - mSelected.size() > 1;
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
        getContent.setType("image/*");
        getContent.addCategory(Intent.CATEGORY_OPENABLE);
        getContent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        try {
            startActivityForResult(getContent, REQUEST_SYSTEM_PICK);
        } catch (ActivityNotFoundException e) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            try {
                startActivityForResult(pick, REQUEST_SYSTEM_PICK);
            } catch (ActivityNotFoundException e2) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        // Photos passed in as already selected are always kept first and cannot be removed here,
        // whereas the library's grid shows them pre-checked and lets the user uncheck them. For
        // example, with a maximum of 9 and 3 originals, at most 6 new paths are added.
        ArrayList<String> result = new ArrayList<>(mSelected);
        for (Uri uri : uris) {
            if (result.size() >= mMaxCount) {
                break;
            }
            if (!mShowGif && isGif(uri)) {
                continue;
            }
            String path = toPath(uri);
            if (path != null && !result.contains(path)) {
                result.add(path);
            }
        }
        Intent back = new Intent();
        back.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, result);
        back.putExtra(PhotoPicker.EXTRA_GROUP_TYPE, getIntent().getIntExtra(PhotoPicker.EXTRA_GROUP_TYPE, 0));
        setResult(RESULT_OK, back);
        finish();
    }

    private boolean isGif(Uri uri) {
        String type = getContentResolver().getType(uri);
        if (type != null) {
            return "image/gif".equals(type);
        }
        String path = uri.getPath();
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /**
     * A file path for the image, or null when it cannot be read.
     */
    private String toPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataColumn >= 0) {
                    String dataPath = cursor.getString(dataColumn);
                    if (dataPath != null && new File(dataPath).canRead()) {
                        return dataPath;
                    }
                }
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameColumn >= 0) {
                    name = cursor.getString(nameColumn);
                }
            }
        } catch (RuntimeException e) {
            // Some providers refuse queries; the copy below still works.
        }
        return copyToCache(uri, name);
    }

    private String copyToCache(Uri uri, String name) {
        File dir = new File(getCacheDir(), "photopicker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        if (name == null || name.isEmpty() || name.contains("/")) {
            name = "image.jpg";
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
