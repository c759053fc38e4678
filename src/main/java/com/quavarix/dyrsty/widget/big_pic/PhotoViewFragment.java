/*
 * One pager page that shows a zoomable photo. onCreateView reads the large and thumbnail paths
 * from the arguments set by the adapter, then loads the large image through ImageManager with the
 * thumbnail passed alongside it. A tap asks the adapter to leave full screen. A long press offers
 * a save dialog that, on API 23 and above, checks the write-storage permission before saving the
 * large image. A background task can also download the original file through Glide, decode it and
 * show it, falling back to ImageManager when decoding fails.
 */
package com.quavarix.dyrsty.widget.big_pic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.haopinjia.base.common.widget.photoview.OnMatrixChangedListener;
import com.haopinjia.base.common.widget.photoview.OnPhotoTapListener;
import com.haopinjia.base.common.widget.photoview.PhotoView;
import com.quavarix.dyrsty.JApplication;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.utils.ImageFileUtil;
import com.quavarix.dyrsty.utils.image.ImageManager;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewFragment extends Fragment{
    private final static int REQUEST_EXTERNAL_STORAGE_CODE = 0x33;
    public final static String IMGFILE = "imgFile";
    public final static String IMGFILE_ID = "imageFileId";
    public final static String SUBJECT_ID = "subjectId";
    public final static String DES = "des";
    public final static String THUMB_IMGFILE = "thumb_imgfile";//小图文件
    /**
     * Both paths are filled by getBundleData before any image load or save reads them.
     */
    private String thumbImgFile;//对应的小图文件名

    private String bImgFile;// 对应的大图文件名
    /**
     * Set through setAdapter right after the adapter creates this fragment. It stays null for an
     * instance built another way, such as one the framework restores from saved state, so the tap
     * handler checks it.
     */
    private PhotoViewAdapter mAdapter;


    public Context mContext;
    private PhotoView mGestureImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On newer versions mContext comes from here; before M, onAttachToContext also sets it
        // from the activity.
        mContext = getContext();
    }

    /** Deprecated in API 23 */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only before M is the activity routed into onAttachToContext.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Called when the fragment attaches to the context
     */
    protected void onAttachToContext(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_photo_view, container,
                false);
        // Has to run before the image load below; it assumes arguments are present, which getItem
        // always sets.
        getBundleData();
        mGestureImageView = (PhotoView) view.findViewById(R.id.imageView);
        mGestureImageView.setOnPhotoTapListener(new OnPhotoTapListener(){

            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (mAdapter != null) {
                    mAdapter.exitFullScreen();
                }
            }

        });
        mGestureImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Index 0 saves the image; index 1, or any other index, only dismisses the dialog.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("保存图片");
                arrayList.add("取消");

                AlertDialogUtil.showMultiItemDialog(getActivity(), null, null, arrayList, new AlertDialogUtil.OnItemClickListener() {
                    @Override
                    public void onItemClick(int posiotn) {
                        if (posiotn == 0) {//保存图片
                            // If write permission is missing, the code requests write and read
                            // permission and returns without saving or reaching the dismiss call,
                            // so the user must choose save again after granting.
                            if (Build.VERSION.SDK_INT >= 23) {
                                int writePermission = getActivity().getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity().getPackageName());
                                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE};
                                    requestPermissions(permissions, REQUEST_EXTERNAL_STORAGE_CODE);
                                    return;
                                } else if (!TextUtils.isEmpty(bImgFile)) {
                                    ImageFileUtil.saveImage(getActivity(), bImgFile);
                                }
                            } else if (!TextUtils.isEmpty(bImgFile)) {
                                ImageFileUtil.saveImage(getActivity(), bImgFile);
                            }
                        }
                        AlertDialogUtil.dismissDialog();
                    }
                });
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        // An empty or null large path skips loading, leaving the view blank. Network URLs and
        // local paths both go to the same showImageBig call.
        if(!TextUtils.isEmpty(bImgFile)){
            mGestureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if(URLUtil.isNetworkUrl(bImgFile)){
                bImgFile=bImgFile;
                ImageManager.getInstance().showImageBig(getContext(), bImgFile, thumbImgFile, mGestureImageView);
            }else{
                bImgFile = bImgFile;
                ImageManager.getInstance().showImageBig(getContext(), bImgFile, thumbImgFile, mGestureImageView);
            }
        }

        mGestureImageView.setOnMatrixChangeListener(new OnMatrixChangedListener() {

            @Override
            public void onMatrixChanged(RectF rect) {

            }
        });
        return view;
    }

    /**
     * Ignores empty paths; otherwise starts the download task with the stored context.
     */
    private void setLocalImage(String imgPath){
        if(TextUtils.isEmpty(imgPath)){
            return;
        }
        new getImageCacheAsyncTask(mContext).execute(imgPath);
    }

    //异步获取缓存
    private class getImageCacheAsyncTask extends AsyncTask<String, Void, File> {

        private final Context context;

        public getImageCacheAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            // future.get() blocks until Glide has the full-size file, which is why this runs off
            // the main thread. Any exception turns into a null result.
            String imgUrl = params[0];
            try {
                FutureTarget<File> future = Glide.with(context).load(imgUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                File file = future.get();
                return file;
            } catch (Exception e) {
            }
            return null;

        }
        @Override
        protected void onPostExecute(File result) {
            // A null result leaves the current image in place.
            if(result==null) {
                return;
            }
            String path = result.getPath();
            Log.e("path",path);
            // Decodes the whole file at full size. A null bitmap falls back to loading bImgFile
            // through ImageManager.
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            if(bitmap!=null) {
                // The request is bound to the application instance rather than to this fragment.
                Glide.with(JApplication.getInstance()).load(bitmap).into(mGestureImageView);
            }else{
                ImageManager.getInstance().showImage(getContext(), bImgFile, mGestureImageView);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void setAdapter(PhotoViewAdapter adapter){
        mAdapter = adapter;
    }

    private void initViews() {
    }

    private void getBundleData() {
        Bundle args = getArguments();
        // These keys match the ones PhotoViewAdapter.getItem writes.
        bImgFile = args.getString(IMGFILE);
        thumbImgFile = args.getString(THUMB_IMGFILE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
