/*
 * Builds a photo grid where the user adds pictures from the camera or album, each picture is
 * uploaded, and the server paths are reported back. Local paths live in photoUrls, a list the
 * adapter shares. Once an upload succeeds, serviceUrl maps that local path to the server's result.
 * Adding a photo starts at the add tile's click and goes through showSelectDialog; the host
 * activity must then forward its results to setActivityResult and onRequestPermissionsResult, and
 * these pass new paths to compressWithLs and uploadImg. Upload outcomes are written into the
 * adapter's status map, which drives the progress and failure overlays, while the getters read
 * serviceUrl.
 */
package com.quavarix.dyrsty.widget.gridimage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.haopinjia.base.common.utils.CameraUtils;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.utils.imageCompression.CompressHelper;
import com.haopinjia.base.common.widget.NoScrollGridView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.UploadPhotoBean;
import com.quavarix.dyrsty.callback.OnSelectPicTypeLisntener;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.net.UserLoginBiz;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import rx.Observer;

/**
 * 包含进度条的 图片，主图选择，加入最后一个添加图片的adapter
 */

public class AddImageGridLastButton extends LinearLayout implements View.OnClickListener {

    /**
     * Cast to Activity for the picker, the camera and the permission request, and getContext() is
     * cast to AppCompatActivity for the dialog, so the view must be inflated with an activity
     * context.
     */
    private Context mContext;
    public NoScrollGridView grid_view;

    private AddImageGridLastButtonAdapter adapter;
    public String groupType;
    private Fragment fragment;
    private String engineerStageId;//工地阶段id
    private SelectDialogFragment selectCoverFragment;
    private View.OnClickListener listener;
    /**
     * The adapter holds its own copy of this limit, so change it through setMaximage; writing the
     * public field directly reaches only the album picker's photo count and the add-tile check in
     * onClick.
     */
    public int maximage = 20;

    /**
     * Set when the dialog picks camera or album and cleared on dismiss or on the first result, so
     * setActivityResult only handles results that this grid asked for.
     */
    private boolean isAddPic;
    LoadSuccess loadSuccess;

    //本地路径
    private ArrayList<String> photoUrls = new ArrayList<>();
    //服务器路径
    private Map<String, UploadPhotoBean> serviceUrl = new LinkedHashMap<>();

    public AddImageGridLastButton(Context context) {
        this(context, null);
    }

    public AddImageGridLastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_add_image_grid, this);

        grid_view = (NoScrollGridView) findViewById(R.id.grid_view);
        //适配器
        adapter = new AddImageGridLastButtonAdapter(mContext, photoUrls, this);
        adapter.setMaximage(maximage);
        grid_view.setAdapter(adapter);
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * 获取提交服务器 的所有图片图片
     *
     * @return
     */
    public String getSubmitUrl() {
        // Follows serviceUrl's insertion order, which is the order in which uploads finished, not
        // grid order.
        List<String> list = new ArrayList<>();
        for (UploadPhotoBean uploadPhotoBean : serviceUrl.values()) {
            list.add(uploadPhotoBean.getFile_path());
        }
        return JSON.toJSONString(list);
    }

    /**
     * 获取主图图片路径，取第一个
     *
     * @return
     */
    public String getFilePathUrl() {
        // Returns the first stored upload result, which is the earliest upload to finish, or ""
        // when nothing has uploaded yet.
        for (UploadPhotoBean uploadPhotoBean : serviceUrl.values()) {
            return uploadPhotoBean.getFile_path();
        }
        return "";
    }

    public void setMaximage(int maximage) {
        this.maximage = maximage;
        adapter.setMaximage(maximage);
        adapter.notifyDataSetChanged();
    }

    public void setCanDelete(boolean isCanDelete) {
        adapter.setCanDelete(isCanDelete);
        adapter.notifyDataSetChanged();
    }

    //这里是从网络获取的图片，直接视为上传成功
    public void setNetImageUrl(List<String> photoUrls) {
        // Network images count as already uploaded: each URL becomes preview, file path and map
        // key, and compressWithLs skips network URLs on retry.
        this.photoUrls.addAll(photoUrls);
        for (int i = 0; i < photoUrls.size(); i++) {
            UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
            uploadPhotoBean.setPreview(photoUrls.get(i));
            uploadPhotoBean.setFile_path(photoUrls.get(i));
            adapter.uploadSuccess(photoUrls.get(i));
            serviceUrl.put(photoUrls.get(i), uploadPhotoBean);
        }
    }

    /**
     * Same as setNetImageUrl for beans from the server, keeping the file name but setting no
     * preview.
     */
    public void setAcceptanceUrl(List<PhotoQualityBean> photoUrls) {
        for (PhotoQualityBean bean : photoUrls) {
            this.photoUrls.add(bean.getFile_path());
            UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
            uploadPhotoBean.setFile_path(bean.getFile_path());
            uploadPhotoBean.setFile_name(bean.getFile_name());
            //默认上传成功
            adapter.uploadSuccess(bean.getFile_path());
            serviceUrl.put(bean.getFile_path(), uploadPhotoBean);
        }
    }

    /**
     * 返回  上传服务器成功的  网络文件路径 （拼成json）
     *
     * @return
     */
    public String getPicsObj() {
        try {
            // Each entry is placed at its path's index in photoUrls, so the output follows grid
            // order; this assumes every grid photo has uploaded. Example: grid [a,b,c] with only a
            // and c uploaded gives an array of size 2, c's index 2 is out of range, and the catch
            // returns "".
            UploadPhotoBean[] uploadPhotoBeans = new UploadPhotoBean[serviceUrl.size()];
            for (Map.Entry<String, UploadPhotoBean> uploadPhotoBeanEntry : serviceUrl.entrySet()) {
                uploadPhotoBeans[photoUrls.indexOf(uploadPhotoBeanEntry.getKey())] = uploadPhotoBeanEntry.getValue();
            }
            return JsonConverter.toJsonString(Arrays.asList(uploadPhotoBeans));
        } catch (Exception e) {
            return "";
        }
    }

    public int getPicsSize() {
        return serviceUrl != null ? serviceUrl.size() : 0;
    }

    /**
     * 返回上传成功的文件路径，去掉路径上的规格后缀（!m、!s、!l）
     *
     * @return
     */
    public List<UploadPhotoBean> getPicsList() {
        try {
            // Orders entries the same way as getPicsObj and carries the same precondition; on
            // failure it returns an empty list.
            UploadPhotoBean[] uploadPhotoBeans = new UploadPhotoBean[serviceUrl.size()];
            for (Map.Entry<String, UploadPhotoBean> uploadPhotoBeanEntry : serviceUrl.entrySet()) {
                int index = photoUrls.indexOf(uploadPhotoBeanEntry.getKey());
                uploadPhotoBeans[index] = uploadPhotoBeanEntry.getValue();
                // The suffix stripping writes into the beans held in serviceUrl, so later
                // getPicsObj and getSubmitUrl calls also return the stripped paths.
                uploadPhotoBeans[index].setFile_path(uploadPhotoBeans[index].getFile_path().replace("!m", "").replace("!s", "").replace("!l", ""));
            }
            return Arrays.asList(uploadPhotoBeans);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * 正在上传的图片数量
     */
    public int getUpLoadings() {
        // The adapter's count includes failed tiles as well as tiles still in progress.
        return adapter.getUpLoadings();
    }

    public void setEngineerStageId(String engineerStageId) {
        this.engineerStageId = engineerStageId;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getCoverUrl() {
        // Returns whatever cover path the adapter holds, which is "" until it sets one.
        return adapter.getMainUrl();
    }

    @Override
    public void onClick(View v) {
        // Every tile view carries its grid position under tag_first, set in the adapter's getView.
        switch (v.getId()) {
            case R.id.iv_up_fail://点击上传失败的按钮重新上传
                int positionFail = (int) v.getTag(R.id.tag_first);
                // reload clears the status so the tile shows progress again, then the same local
                // path is compressed and uploaded once more.
                adapter.reload(photoUrls.get(positionFail));
                compressWithLs(photoUrls.get(positionFail));
                break;
            case R.id.iv_delete://点击删除照片
                int positionDelete = (int) v.getTag(R.id.tag_first);
                // The path is looked up by index before photoUrls.remove, because after removal
                // that index points at the next photo.
                serviceUrl.remove(photoUrls.get(positionDelete));
                adapter.deletePhoto(photoUrls.get(positionDelete));
                photoUrls.remove(positionDelete);
                adapter.notifyDataSetChanged();
                break;
            case R.id.imageView://点击选择添加照片
                int position = (int) v.getTag(R.id.tag_first);
                // Only the trailing add tile meets this test: with 3 photos and a limit of 20,
                // tile 3 opens the dialog and tiles 0 to 2 open the viewer. At the limit the
                // adapter shows no add tile, so every tap opens the viewer.
                if (photoUrls.size() < maximage && photoUrls.size() == position) {
                    showSelectDialog();
                } else {
                    List<PhotoQualityBean> photpList = new ArrayList<>();
                    for (String photo : photoUrls) {
                        PhotoQualityBean photoQualityBean = new PhotoQualityBean();
                        URLUtil.isNetworkUrl(photo);
                        photoQualityBean.setPath_big(photo);
                        photpList.add(photoQualityBean);//图片不需要做处理
                    }
                    // The viewer receives every path, local or network, as its big image and opens
                    // at the tapped tile.
                    PhotoPageActivity.startActivity(getContext(), photpList, position,false);
                }
                break;
        }
    }

    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared before any handling, so a second result for the same request is
        // ignored.
        if (!isAddPic) {
            return;
        }
        isAddPic = false;
        // 拍照返回
        if (requestCode == CameraUtils.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // 文件路径
            String path = CameraUtils.photoPath;
            // 检查文件是否有效
            if (new File(path).exists()) {
                // 获取长度
                long length = new File(path).length();
                // The path is added before compressing so that the tile exists and shows progress
                // while the upload runs.
                photoUrls.add(path);
                adapter.notifyDataSetChanged();
                compressWithLs(path);
            }
        }
        // Both picker request codes return their paths under SELECTED_PHOTOS.
        if (resultCode == Activity.RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null) {
                for (String s : photos) {
                    // The picker is preselected with the current photos, so paths already in the
                    // grid come back again and are skipped here.
                    if (!photoUrls.contains(s)) {//过滤已有的图片
                        photoUrls.add(s);
                        compressWithLs(s);
                    }
                }
                // One refresh after the loop covers all newly added paths.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showSelectDialog() {
        // A new dialog is built on each tap, configured with groupType, and its three callbacks
        // set or clear isAddPic.
        selectCoverFragment = SelectDialogFragment.newIntance();
        selectCoverFragment.setGroupType(groupType);
        selectCoverFragment.setOnSelectedCover(new OnSelectPicTypeLisntener() {
            @Override
            public void onCamera() {
                // The camera may open only after the permission prompt, but isAddPic is already
                // set when the result arrives.
                checkPermission();
                isAddPic = true;
            }

            @Override
            public void onAlbum() {
                // The picker is preselected with the current paths and capped at the full
                // maximage, so the user picks the whole set again rather than just the free slots.
                PhotoPicker.builder()
                        .setPhotoCount(maximage)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .setSelected(photoUrls)
                        .setShowGif(true)
                        .start((Activity) mContext);
                isAddPic = true;
            }

            @Override
            public void onDimiss() {
                isAddPic = false;
            }
        });
        AppCompatActivity context = (AppCompatActivity) getContext();
        selectCoverFragment.show(context.getSupportFragmentManager(), "");
    }

    public void compressWithLs(String photo) {
        // Network URLs are treated as already on the server and nothing is uploaded for them.
        if (!URLUtil.isNetworkUrl(photo)) {
            File file = new File(photo);
            if (photo.endsWith(".gif")) {
                // GIF不压缩
                uploadImg(photo, photo);
            } else {
                // The compressed copy is what gets uploaded, but status and results stay keyed by
                // the original path passed as localUrl.
                File compress = CompressHelper.getDefault(mContext).compressToFile(file);
                String path = compress.getAbsolutePath();
                uploadImg(path, photo);
            }
        }
    }

    /**
     * 图片上传
     *
     * @param photo
     */
    private void uploadImg(String photo, final String localUrl) {
        RequestParams params = new RequestParams();
        // Every outcome is recorded against localUrl, the path stored in photoUrls, because the
        // adapter looks up status by that path.
        UserLoginBiz.getInstance(mContext.getApplicationContext()).uploadImg(params, photo, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The tile switches to its failure overlay, whose retry button brings the click
                // back to onClick.
                adapter.uploadFail(localUrl);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> response) {
                // A photo deleted while it was uploading is no longer in photoUrls, so its late
                // result is dropped and not stored.
                if (!photoUrls.contains(localUrl)) {
                    return;
                }
                // Only code "1000" counts as success; any other code marks the tile failed.
                if (response.getCode().equals("1000")) {
                    if (loadSuccess != null) {
                        loadSuccess.loadSuccess();
                    }
                    adapter.uploadSuccess(localUrl);
                    // Only the first bean of the response is kept as this photo's server result.
                    serviceUrl.put(localUrl, response.getData().get(0));
                } else {
                    adapter.uploadFail(localUrl);
                }
            }
        });
    }


    /**
     * 打开系统相机（检查权限,6.0以下直接打开）
     */
    private void checkPermission() {
        // If permission is already granted the camera opens at once; otherwise the request is
        // asynchronous and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // Below Android 6.0 an ungranted permission leads to no request and no camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isAskPermission = true;
                ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * 收到权限结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Skips results for requests this grid did not make; the host must forward every
        // permission result here.
        if (!isAskPermission) {
            return;
        }
        isAskPermission = false;
        // An empty grantResults or a denial falls through to the toast that asks the user to open
        // the permission in settings.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastView.showAutoDismiss(mContext, "请去设置打开权限");
        }
    }

    public void openCamera() {
        CameraUtils.takePhoto((Activity) mContext, mContext.getApplicationContext().getPackageName());
    }

    /**
     * Matched in onRequestPermissionsResult together with isAskPermission.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 0x4e; // 相机权限请求码

    private boolean isAskPermission; // 本网格申请了权限

    /**
     * Called on each successful upload, before the tile status and serviceUrl are updated.
     */
    public interface LoadSuccess {
        void loadSuccess();
    }

    public void setLoadSuccess(LoadSuccess loadSuccess) {
        this.loadSuccess = loadSuccess;
    }
}
