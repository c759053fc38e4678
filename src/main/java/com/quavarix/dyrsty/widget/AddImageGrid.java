package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.ActivityUtil;
import com.haopinjia.base.common.utils.imageCompression.CompressHelper;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.UploadPhotoBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.net.UserLoginBiz;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;
import com.quavarix.dyrsty.widget.gridimage.GridImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import rx.Observer;

/**
 * Three-column grid of one photo group of a site (engineerId) and group type. Tapping a photo
 * opens the pager, with deleting allowed after setIsDelete(true). Photos in the list that are
 * still local files (just picked) are uploaded and saved to the site's group; the saved photo
 * then takes the local one's place in the same list.
 */
public class AddImageGrid extends LinearLayout {

    private static final int COLUMN = 3;
    /**
     * Local photos on their way to the server, shared by all grids, so a row bound again (or
     * bound to another grid) does not send the same photo twice.
     */
    private static final Set<PhotoQualityBean> UPLOADING =
            Collections.newSetFromMap(new IdentityHashMap<PhotoQualityBean, Boolean>());

    private GridImageAdapter adapter;
    private List<PhotoQualityBean> photos = new ArrayList<>();
    private int engineerId;
    private String groupType = "";
    private int maxImageNum = Integer.MAX_VALUE;
    private boolean isDelete = false;

    public AddImageGrid(Context context) {
        super(context);
        init(context);
    }

    public AddImageGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, COLUMN));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new GridImageAdapter();
        // The grid sits in a row with 15 dp padding on each side.
        int padding = Math.round(30 * context.getResources().getDisplayMetrics().density);
        adapter.setColumnAndWidth(COLUMN, ActivityUtil.getScreenWidth(context) - padding);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                List<PhotoQualityBean> shown = new ArrayList<>(adapter.getData());
                if (isDelete) {
                    PhotoPageActivity.startActivity(context, shown, position, true, engineerId + "");
                } else {
                    PhotoPageActivity.startActivity(context, shown, position, false);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEngineerId(int engineerId) {
        this.engineerId = engineerId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType == null ? "" : groupType;
    }

    /**
     * Shows at most this many photos of the list.
     */
    public void setMaxImageNum(int maxImageNum) {
        this.maxImageNum = maxImageNum;
        refresh();
    }

    /**
     * Whether the pager opened from this grid may delete photos.
     */
    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Shows this list (kept, not copied) and starts uploading the local photos in it.
     */
    public void setNetPhotoData(List<PhotoQualityBean> list) {
        photos = list == null ? new ArrayList<PhotoQualityBean>() : list;
        refresh();
        for (PhotoQualityBean photo : new ArrayList<>(photos)) {
            if (isLocal(photo) && UPLOADING.add(photo)) {
                upload(photo, photos);
            }
        }
    }

    private void refresh() {
        adapter.setNewData(new ArrayList<>(photos.subList(0, Math.min(photos.size(), maxImageNum))));
    }

    private static boolean isLocal(PhotoQualityBean photo) {
        String path = photo.getPath_small();
        return !TextUtils.isEmpty(path) && !URLUtil.isNetworkUrl(path) && new File(path).exists();
    }

    /**
     * Uploads the file (compressed, GIFs as they are), then saves it to the group.
     */
    private void upload(final PhotoQualityBean photo, final List<PhotoQualityBean> group) {
        final Context app = getContext().getApplicationContext();
        // Taken now: the grid may show another group by the time the answer comes.
        final String projectId = engineerId + "";
        final String type = groupType;
        String path = photo.getPath_small();
        if (!path.endsWith(".gif")) {
            path = CompressHelper.getDefault(getContext()).compressToFile(new File(path)).getAbsolutePath();
        }
        UserLoginBiz.getInstance(app).uploadImg(new RequestParams(), path, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                UPLOADING.remove(photo);
                ToastView.showNetWorkExceptionAutoDissmiss(app, e);
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> response) {
                if ("1000".equals(response.getCode()) && response.getData() != null && response.getData().size() > 0) {
                    save(photo, group, response.getData().get(0), projectId, type, app);
                } else {
                    UPLOADING.remove(photo);
                    ToastView.showAutoDismiss(app, response.getDescription());
                }
            }
        });
    }

    /**
     * attachment_save: files the uploaded photo under the site's group; the answer is the saved
     * photo, which replaces the local one.
     */
    private void save(final PhotoQualityBean photo, final List<PhotoQualityBean> group, UploadPhotoBean uploaded,
                      String projectId, String type, final Context app) {
        RequestParams params = new RequestParams();
        params.put("project_id", projectId);
        params.put("type", type);
        params.put("file_path", uploaded.getFile_path() == null ? "" : uploaded.getFile_path());
        params.put("file_name", new File(photo.getPath_small()).getName());
        GeneralServiceBiz.getInstance(app).attachmentSave(params, new Observer<BaseResponse<PhotoQualityBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                UPLOADING.remove(photo);
                ToastView.showNetWorkExceptionAutoDissmiss(app, e);
            }

            @Override
            public void onNext(BaseResponse<PhotoQualityBean> response) {
                UPLOADING.remove(photo);
                if ("1000".equals(response.getCode()) && response.getData() != null) {
                    for (int i = 0; i < group.size(); i++) {
                        if (group.get(i) == photo) {
                            group.set(i, response.getData());
                            break;
                        }
                    }
                    if (group == photos) {
                        refresh();
                    }
                } else {
                    ToastView.showAutoDismiss(app, response.getDescription());
                }
            }
        });
    }
}
