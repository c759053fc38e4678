/*
 * Shows a grid of photos to attach, adds new ones from the album or a watermark camera, uploads
 * each one and keeps the server's reply for each photo. Two lists hold matching entries at the
 * same index: waterPhotoUrls holds the watermarked image paths and srcphotoUrls holds the source
 * image paths, which are the list passed to the adapter. Two maps, keyed by those same paths, hold
 * the UploadPhotoBean the server returned, and the getters rebuild ordered lists from them by
 * looking up each key's index. The isAddPic flag is set before leaving for the picker or camera,
 * and results are taken only while it is set. The host activity must forward its activity and
 * permission results to this view.
 */
package com.quavarix.dyrsty.widget.gridimage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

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
import com.quavarix.dyrsty.callback.OnWaterCameraBackEvent;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.net.UserLoginBiz;
import com.quavarix.dyrsty.pages.watermark.WaterMarkCameraActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * 添加图片网格布局
 */

public class AddWaterMarkImageGridView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    public NoScrollGridView grid_view;

    /**
     * Watermarked image paths, index-aligned with srcphotoUrls; its size decides which tile adds a
     * photo and enforces the 20-photo limit in onClick.
     */
    private ArrayList<String> waterPhotoUrls = new ArrayList();

    /**
     * Source image paths, passed to the adapter in the constructor.
     */
    private ArrayList<String> srcphotoUrls = new ArrayList();

    /**
     * Server beans for watermarked images, keyed by the path in waterPhotoUrls; entries come only
     * from setAcceptanceUrl or a successful reply in uploadWaterImg.
     */
    private Map<String, UploadPhotoBean> serviceWaterMarkUrl = new LinkedHashMap();

    /**
     * Server beans for source images, keyed by the path in srcphotoUrls; entries come from
     * setAcceptanceUrl, or from an upload reply when that photo's source is complete.
     */
    private Map<String, UploadPhotoBean> serviceSrcUrl = new LinkedHashMap();

    private AddImageGridLastButtonAdapter adapter;

    /**
     * True only while a pick or camera session started here is pending; setPhoto and
     * setActivityResult clear it, so each result is taken at most once.
     */
    private boolean isAddPic;
    /**
     * Optional listener, called after a photo's source bean is stored; when null, nothing is
     * called.
     */
    LoadSuccess loadSuccess;

    public AddWaterMarkImageGridView(Context context) {
        this(context, null);
    }

    public AddWaterMarkImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, whichever
        // constructor was used.
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.view_add_image_grid, this);
        grid_view = ((NoScrollGridView) findViewById(R.id.grid_view));
        // The adapter receives this view as its click listener, and onClick handles the ids
        // R.id.imageView, R.id.iv_delete and R.id.iv_up_fail.
        adapter = new AddImageGridLastButtonAdapter(mContext, srcphotoUrls, this);
        grid_view.setAdapter(adapter);
    }

    /**
     * Runs on the main thread when the watermark camera reports going back; a later setPhoto is
     * then ignored until the flag is set again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnWaterCameraBackEvent(OnWaterCameraBackEvent event) {
        isAddPic = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids a second registration if the view is attached again while still
        // registered, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The whole grid is redrawn so the new flag applies to every item at once.
     */
    public void setCanDelete(boolean canDelete) {
        adapter.setCanDelete(canDelete);
        adapter.notifyDataSetChanged();
    }


    //在初始化的时候使用的函数
    public void setAcceptanceUrl(List<PhotoQualityBean> srcs, List<PhotoQualityBean> waters) {
        // Each existing source photo is stored with its small path as the list entry and map key,
        // and is reported to the adapter as uploaded. Both lists are appended to, not cleared, so
        // each call adds to the current entries.
        for (int i = 0; i < srcs.size(); i++) {
            srcphotoUrls.add(srcs.get(i).getPath_small());
            UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
            uploadPhotoBean.setFile_path(srcs.get(i).getPath_small());
            uploadPhotoBean.setFile_name(srcs.get(i).getFile_name());
            adapter.uploadSuccess(srcs.get(i).getPath_small());
            serviceSrcUrl.put(srcs.get(i).getPath_small(), uploadPhotoBean);
        }
        // Watermarked photos are keyed by the big path instead, and are not reported to the
        // adapter.
        for (int i = 0; i < waters.size(); i++) {
            waterPhotoUrls.add(waters.get(i).getPath_big());
            UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
            uploadPhotoBean.setFile_path(waters.get(i).getPath_big());
            uploadPhotoBean.setFile_name(waters.get(i).getFile_name());
            serviceWaterMarkUrl.put(waters.get(i).getPath_big(), uploadPhotoBean);
        }
    }


    /**
     * Each map entry goes to the index its key has in waterPhotoUrls, so the JSON follows grid
     * order. The array is as long as the map, so with list [a, b, c] and only a and c uploaded,
     * c's index 2 falls outside a length-2 array; any such exception yields an empty string.
     */
    public String getWaterMarkPicsObj() {
        try {
            UploadPhotoBean[] uploadPhotoBeans = new UploadPhotoBean[serviceWaterMarkUrl.size()];
            Iterator<Map.Entry<String, UploadPhotoBean>> iterator = serviceWaterMarkUrl.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry uploadPhotoEntry = iterator.next();
                uploadPhotoBeans[waterPhotoUrls.indexOf(uploadPhotoEntry.getKey())] = (UploadPhotoBean) uploadPhotoEntry.getValue();
            }
            return JsonConverter.toJsonString(Arrays.asList(uploadPhotoBeans));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Follows the same ordering and failure rule as getWaterMarkPicsObj, using srcphotoUrls and
     * serviceSrcUrl.
     */
    public String getSrcPicsObj() {
        try {
            UploadPhotoBean[] uploadPhotoBeans = new UploadPhotoBean[serviceSrcUrl.size()];
            Iterator<Map.Entry<String, UploadPhotoBean>> iterator = serviceSrcUrl.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry uploadPhotoEntry = iterator.next();
                uploadPhotoBeans[srcphotoUrls.indexOf(uploadPhotoEntry.getKey())] = (UploadPhotoBean) uploadPhotoEntry.getValue();
            }
            return JsonConverter.toJsonString(Arrays.asList(uploadPhotoBeans));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the source beans in grid order and strips the markers from each file path. The beans
     * held in serviceSrcUrl are changed in place, so the stripped path stays there afterwards. Any
     * exception gives an empty list.
     */
    public List<UploadPhotoBean> getSrcPicsList() {
        try {
            UploadPhotoBean[] uploadPhotoBeans = new UploadPhotoBean[serviceSrcUrl.size()];
            Iterator<Map.Entry<String, UploadPhotoBean>> iterator = serviceSrcUrl.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UploadPhotoBean> uploadPhotoEntry = iterator.next();
                int tag = srcphotoUrls.indexOf(uploadPhotoEntry.getKey());
                uploadPhotoBeans[tag] = uploadPhotoEntry.getValue();
                // For example "a/x.jpg!s" becomes "a/x.jpg"; every occurrence of each of the three
                // markers is removed.
                uploadPhotoBeans[tag].setFile_path(uploadPhotoBeans[tag].getFile_path().replace("!m", "").replace("!s", "").replace("!l", ""));
            }
            return Arrays.asList(uploadPhotoBeans);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<UploadPhotoBean> getWaterPicsList() {
        try {
            UploadPhotoBean[] uploadPhotoBeans = new UploadPhotoBean[serviceWaterMarkUrl.size()];
            Iterator<Map.Entry<String, UploadPhotoBean>> iterator = serviceWaterMarkUrl.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UploadPhotoBean> entry = iterator.next();
                int tag = waterPhotoUrls.indexOf(entry.getKey());
                uploadPhotoBeans[tag] = entry.getValue();
                // For a network URL the bean's path is set to that URL without markers; a local
                // file keeps the path the server returned.
                if (URLUtil.isNetworkUrl(waterPhotoUrls.get(tag))) {
                    uploadPhotoBeans[tag].setFile_path(waterPhotoUrls.get(tag).replace("!m", "").replace("!s", "").replace("!l", ""));
                }else {
                    uploadPhotoBeans[tag].setFile_path(entry.getValue().getFile_path());
                }

            }
            return Arrays.asList(uploadPhotoBeans);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Counts only watermarked photos that were uploaded or preloaded, so photos still uploading or
     * failed are not included.
     */
    public int getPicsSize() {
        if (serviceWaterMarkUrl != null) {
            return serviceWaterMarkUrl.size();
        } else {
            return 0;
        }
    }

    public int getUpLoadings() {
        return adapter.getUpLoadings();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView:
                // The tag is the item index. While fewer than 20 photos exist, the tile at index
                // waterPhotoUrls.size() opens the chooser; for example, with 3 photos, tapping
                // index 3 adds a photo and tapping 0 to 2 opens the viewer.
                int tag = ((int) view.getTag(R.id.tag_first));
                if (waterPhotoUrls.size() < 20 && waterPhotoUrls.size() == tag) {
                    showSelectDialog();
                } else {
                    List<PhotoQualityBean> imagUrls = new ArrayList<>();
                    Iterator<String> iterator = waterPhotoUrls.iterator();
                    while (iterator.hasNext()) {
                        String url = iterator.next();
                        PhotoQualityBean qualityBean = new PhotoQualityBean();
                        qualityBean.setPath_big(url);
                        imagUrls.add(qualityBean);
                    }
                    // The viewer gets the watermarked paths wrapped as big-path beans, with the
                    // tapped index.
                    PhotoPageActivity.startActivity(getContext(), imagUrls, tag, false);
                }

                break;
            case R.id.iv_delete:
                int delete_tag = ((int) view.getTag(R.id.tag_first));
                // The map entry is removed before the list item so its key can still be read by
                // index.
                if (delete_tag < waterPhotoUrls.size()) {
                    serviceWaterMarkUrl.remove(waterPhotoUrls.get(delete_tag));
                }
                if (delete_tag < waterPhotoUrls.size()){
                    adapter.deletePhoto(waterPhotoUrls.get(delete_tag));
                    // delete_tag is an int, so this removes by position, not by value.
                    waterPhotoUrls.remove(delete_tag);
                }
                // The source list is indexed without a bounds check, so the tag must be a valid
                // index there.
                serviceSrcUrl.remove(srcphotoUrls.get(delete_tag));
                adapter.deletePhoto(srcphotoUrls.get(delete_tag));
                srcphotoUrls.remove(delete_tag);
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_up_fail:
                int fail_tag = ((int) view.getTag(R.id.tag_first));
                // The adapter is told the item is reloading, then the two-step upload restarts
                // with the stored paths; network URLs are skipped.
                adapter.reload(waterPhotoUrls.get(fail_tag));
                compressWithLsWaterPath(waterPhotoUrls.get(fail_tag), srcphotoUrls.get(fail_tag));
                break;
        }
    }

    /**
     * The camera result is taken only if the flag is set. Both paths are appended at the same
     * index, and the watermarked image uploads first; the source image follows once that upload
     * succeeds.
     */
    public void setPhoto(String src,String water) {
        if (isAddPic) {
            isAddPic = false;
            waterPhotoUrls.add(water);
            srcphotoUrls.add(src);
            adapter.notifyDataSetChanged();
            compressWithLsWaterPath(water,src);
        }
    }

    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAddPic) {
            return;
        }
        // The flag is cleared even when the result is a cancel or another request code.
        isAddPic = false;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 图库选择返回
                case PhotoPicker.REQUEST_CODE:
                case 666:
                    List<String> uris = null;
                    if (data != null) {
                        uris = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    if (uris != null) {
                        // The picker is seeded with srcphotoUrls, so photos already listed come
                        // back and are skipped. Each new path goes into both lists, and passing it
                        // as both water and src lets one upload fill both maps.
                        for (String url : uris) {
                            if (srcphotoUrls.contains(url))
                                continue;
                            waterPhotoUrls.add(url);
                            srcphotoUrls.add(url);

                            compressWithLsWaterPath(url, url);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    private SelectDialogFragment selectCoverFragment;

    /**
     * 展示选择图像的类型
     */
    private void showSelectDialog() {
        // The album branch sets the flag after starting the picker, and dismissing the dialog
        // clears it. The camera branch sets it through openCamera once permissions allow.
        selectCoverFragment = SelectDialogFragment.newIntance();
        selectCoverFragment.setOnSelectedCover(new OnSelectPicTypeLisntener() {
            @Override
            public void onCamera() {
                // 打开相机
                checkPermission();
            }

            @Override
            public void onAlbum() {
                // 打开图库
                PhotoPicker.builder()
                        .setPhotoCount(20)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .setShowGif(true)
                        .setSelected(srcphotoUrls)
                        .start((Activity) mContext);
                isAddPic = true;
            }

            @Override
            public void onDimiss() {
                isAddPic = false;
            }
        });
        // The context must be an AppCompatActivity, and mContext must be an Activity for the
        // picker; any other context fails the cast.
        AppCompatActivity context = (AppCompatActivity) getContext();
        selectCoverFragment.show(context.getSupportFragmentManager(), "");
    }

    /**
     * Only local files are uploaded, because a network URL is already on the server. GIFs are sent
     * unchanged and other images are compressed to a new file first. Either way, the original
     * water path is passed on as the key for the result.
     */
    public void compressWithLsWaterPath(String water, String src) {
        if (!URLUtil.isNetworkUrl(water)) {
            File file = new File(water);
            if (water.endsWith(".gif")) {
                uploadWaterImg(water, water,src);
            } else {
                //上传至图片服务器接口
                uploadWaterImg(CompressHelper.getDefault((mContext)).compressToFile(file).getAbsolutePath(), water,src);
            }
        }
    }

    /**
     * path is the file sent; uploadpath is the key in waterPhotoUrls and the adapter; src is the
     * matching source path.
     */
    private void uploadWaterImg(String path, String uploadpath,String src) {
        RequestParams requestParams = new RequestParams();
        UserLoginBiz.getInstance(mContext.getApplicationContext()).uploadImg(requestParams, path, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // The failure is recorded under the list path, not the compressed file, so the
                // retry in onClick finds it.
                adapter.uploadFail(uploadpath);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> baseResponse) {
                // Any code other than "1000" marks the item failed, with no toast.
                if (baseResponse.getCode().equals("1000")) {
                    // If the photo was deleted during the upload, the reply is dropped and no map
                    // entry is restored.
                    if (!waterPhotoUrls.contains(uploadpath)) {
                        return;
                    }
                    // Only the first bean of the reply is kept.
                    serviceWaterMarkUrl.put(uploadpath,baseResponse.getData().get(0));
                    // When both paths match, as for album picks, the same bean serves as the
                    // source and the item is complete. Otherwise the source image uploads next,
                    // and success is reported only after it finishes.
                    if (uploadpath.equals(src)){
                        if (loadSuccess!=null){
                            loadSuccess.loadSuccess();
                        }
                        serviceSrcUrl.put(uploadpath,baseResponse.getData().get(0));
                        adapter.uploadSuccess(uploadpath);
                    }else {
                        compressWithLs(src);
                    }
                } else {
                    adapter.uploadFail(uploadpath);
                }
            }
        });
    }

    /**
     * Applies the same local-only and GIF rules as compressWithLsWaterPath, for the source image
     * alone.
     */
    public void compressWithLs(String localMedia) {
        if (!URLUtil.isNetworkUrl(localMedia)) {
            File file = new File(localMedia);
            if (localMedia.endsWith(".gif")) {
                uploadImg(localMedia, localMedia);
            } else {
                //上传至图片服务器接口
                uploadImg(CompressHelper.getDefault((mContext)).compressToFile(file).getAbsolutePath(), localMedia);
            }
        }
    }

    private void uploadImg(String path, String uploadpath) {
        RequestParams requestParams = new RequestParams();
        UserLoginBiz.getInstance(mContext.getApplicationContext()).uploadImg(requestParams, path, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                adapter.uploadFail(uploadpath);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> baseResponse) {
                if (baseResponse.getCode().equals("1000")) {
                    // A reply for a source path deleted in the meantime is dropped.
                    if (!srcphotoUrls.contains(uploadpath)) {
                        return;
                    }
                    // This is the last step for a camera photo, so the listener and the adapter
                    // learn of success here.
                    if (loadSuccess!=null){
                        loadSuccess.loadSuccess();
                    }
                    adapter.uploadSuccess(uploadpath);
                    serviceSrcUrl.put(uploadpath,baseResponse.getData().get(0));
                } else {
                    adapter.uploadFail(uploadpath);
                }
            }
        });
    }

    private void checkPermission() {

        // If both permissions are granted, the camera opens directly. Otherwise the missing
        // permissions are requested one at a time: code 78 for camera, then 38 for storage.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
            openCamera();
        } else {
            // Runtime requests exist only from API 23; below it this branch does nothing and the
            // camera does not open.
            if (Build.VERSION.SDK_INT >= 23) {
                if (mContext.getPackageManager().checkPermission(Manifest.permission.CAMERA, mContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    isAskPermission = true;
                    ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                } else if (mContext.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    isAskPermission = true;
                    ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                }
            }
        }
    }


    public static final int CAMERA_PERMISSION_REQUEST_CODE = 78;//相机权限

    /**
     * Set just before each request made here and cleared when its result arrives, so forwarded
     * results of other requests are ignored.
     */
    private boolean isAskPermission;//本网格申请了权限

    /**
     * This is not an override: the host activity has to forward its permission results here. Only
     * the first grant result is checked; a camera grant asks for storage if it is still missing,
     * and otherwise, like a storage grant, opens the camera.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (!isAskPermission) {
            return;
        }
        isAskPermission = false;
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // Set again so the result of this chained storage request is handled here too.
                    isAskPermission = true;
                    ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                }
            } else {
                ToastView.showAutoDismiss(mContext, "请去设置打开相机权限");
            }

        } else if (requestCode == Constants.REQUEST_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastView.showAutoDismiss(mContext, "请去设置打开存储权限");
            }
        }
    }

    public void openCamera() {
        // The flag is set before launching so the later setPhoto call is accepted.
        isAddPic = true;
        WaterMarkCameraActivity.startActivity(mContext);
    }

    /**
     * 上传成功
     */
    public interface LoadSuccess{
        /**
         * Called once a photo's source bean has been stored, meaning that photo has finished
         * uploading.
         */
        void loadSuccess();
    }

    public void setLoadSuccess(LoadSuccess loadSuccess) {
        this.loadSuccess = loadSuccess;
    }
}
