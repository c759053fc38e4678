/*
 * Full-screen pager over a list of photos handed over in the launching intent, with a page counter
 * and an optional delete button. The static starters pack the list, start index, delete flag and
 * optional project id into extras. onCreate reads them through initParams before initView builds
 * the adapter, so the list is filled before the pager first asks for its count. photoList is the
 * same list object the adapter reads, so removals made in deletePhoto reach the pager once it is
 * notified. Deleting asks for confirmation, calls the server, and on success posts a
 * DeletePhotoEvent, removes the entry and clamps the current index.
 */
package com.quavarix.dyrsty.widget.big_pic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.haopinjia.base.common.widget.ToastView;
import com.haopinjia.base.common.widget.photoview.HackyViewPager;
import com.haopinjia.base.common.widget.photoview.ImageViewClickInterface;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.callback.DeletePhotoEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class PhotoPageActivity extends AppBaseActivity {

    public static final String IMAGE_INFO = "IMAGE_INFO"; //小图信息集合

    private ViewPager viewPager;
    /**
     * Passed to the adapter by reference, so it must be mutated in place rather than reassigned;
     * it stays empty when the intent carries no list.
     */
    private List<PhotoQualityBean> photoList = new ArrayList<>();
    private PhotoViewAdapter photViewAdapter; //大图显示
    /**
     * Index of the page on screen: seeded from the extra, updated on each page selection, clamped
     * after deletes, and read when the delete dialog is confirmed.
     */
    private int mCurrentIndex;
    private static final String CURRENT_POSITION = "current_position";
    private static final String ISCANDELETE = "is_delete";
    private TextView tv_index;
    private boolean isCanDelete;
    private ImageView iv_delete;
    private List<PhotoQualityBean> tmpPhotoList;
    private String project_id;//工程id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        initParams();
        initView();
    }

    private void initView() {
        tv_index = (TextView) findViewById(R.id.tv_index);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        // Both tap callbacks close the screen; onShowDelete does nothing here.
        photViewAdapter = new PhotoViewAdapter(getSupportFragmentManager(), this, photoList,new ImageViewClickInterface(){

            @Override
            public void onGestureImageViewClick() {
                finish();
            }

            @Override
            public void onClickExitFullScreen() {
                finish();
            }

            @Override
            public void onShowDelete() {

            }
        });
        viewPager.setAdapter(photViewAdapter);
        // Set after setAdapter so the index refers to pages that already exist.
        viewPager.setCurrentItem(mCurrentIndex);

        // The counter is 1-based: index 2 in a list of 5 shows "3/5".
        tv_index.setText((mCurrentIndex + 1)  + "/" + photoList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_index.setText((position+1)+"/"+photoList.size());
                mCurrentIndex = position;
                // The delete button shows only when deletion is allowed and the photo's id is
                // nonzero; an id of 0 hides it.
                if (isCanDelete) {
                    if (photoList.get(mCurrentIndex).getId() == 0) {
                        iv_delete.setVisibility(View.GONE);
                    } else {
                        iv_delete.setVisibility(View.VISIBLE);
                    }
                }else{
                    iv_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Repeats the visibility rule for the first page, because the listener was added after
        // setCurrentItem and so heard no selection for it.
        if (isCanDelete) {
            if (photoList.get(mCurrentIndex).getId() == 0) {
                iv_delete.setVisibility(View.GONE);
            } else {
                iv_delete.setVisibility(View.VISIBLE);
            }
        }else{
            iv_delete.setVisibility(View.GONE);
        }

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with the right button deletes whatever page is current at that
                // moment; the left button only closes the dialog.
                if (isCanDelete) {
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent(getString(R.string.comfirm_delete_photo))
                            .setLeftBtnStr("取消")
                            .setRightBtnStr("确定")
                            .showAlertDialog(PhotoPageActivity.this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onRightButtonClickListener() {
                                    deletePhoto(mCurrentIndex);
                                }

                                @Override
                                public void onLeftButtonClickListener() {

                                }
                            });
                }
            }
        });
    }

    /**
     * 带删除权限
     *
     * @param context
     * @param imageInfoList
     * @param position
     * @param isCanDelete 是否拥有删除权限
     */
    public static void startActivity(Context context, List<PhotoQualityBean> imageInfoList, int position, boolean isCanDelete) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPageActivity.class);
        intent.putExtra(PhotoPageActivity.CURRENT_POSITION, position);
        intent.putExtra(PhotoPageActivity.ISCANDELETE, isCanDelete);
        // The cast throws ClassCastException unless the list passed in is Serializable.
        intent.putExtra(PhotoPageActivity.IMAGE_INFO, (Serializable) imageInfoList);
        context.startActivity(intent);
    }

    /**
     * 带删除权限
     *
     * @param context
     * @param imageInfoList
     * @param position
     * @param isCanDelete 是否拥有删除权限
     */
    public static void startActivity(Context context, List<PhotoQualityBean> imageInfoList, int position, boolean isCanDelete,String projectId) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPageActivity.class);
        intent.putExtra(PhotoPageActivity.CURRENT_POSITION, position);
        intent.putExtra(PhotoPageActivity.ISCANDELETE, isCanDelete);
        intent.putExtra(PhotoPageActivity.IMAGE_INFO, (Serializable) imageInfoList);
        // Read back under the same literal key in initParams; the other starter omits it, leaving
        // project_id null so deletePhoto sends no project parameter.
        intent.putExtra("project_id", projectId);
        context.startActivity(intent);
    }

    private void initParams() {
        Intent intent = getIntent();
        // With no intent the defaults hold: index 0, deletion off, empty list.
        if(intent != null) {
            mCurrentIndex = intent.getIntExtra(CURRENT_POSITION, 0);
            isCanDelete = intent.getBooleanExtra(ISCANDELETE,false);
            tmpPhotoList = (List<PhotoQualityBean>) intent.getSerializableExtra(IMAGE_INFO);
            project_id = intent.getStringExtra("project_id");
        }

        // The intent's list is copied into photoList, which is what the adapter reads.
        if (null != tmpPhotoList && tmpPhotoList.size() > 0) {
            photoList.addAll(tmpPhotoList);
        }
    }

    /**
     * Sends the photo id as a string and adds project_id only when it is non-empty. A "1000"
     * response code runs the success path, "1004" shows the description and forces a return to
     * login, and any other code only shows the description.
     */
    public void deletePhoto(final int pos) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + photoList.get(pos).getId());
        if (!TextUtils.isEmpty(project_id)) {
            requestParams.put("project_id", project_id);
        }

        GeneralServiceBiz.getInstance(getApplicationContext()).attachmentDel(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // The id is read before the removal below; reading it afterwards would return
                    // the next photo's id.
                    EventBus.getDefault().post(new DeletePhotoEvent(photoList.get(pos).getId()));
                    photoList.remove(pos);

                    // Pulls the index back when it ran past the end: deleting the last of 4 photos
                    // at index 3 leaves 3 photos and sets the index to 2.
                    if (photoList.size() - 1 < mCurrentIndex) {
                        mCurrentIndex = photoList.size() - 1;
                    }

                    if (photoList.size() == 0) {
                        finish();
                    } else {
                        // The adapter's override makes every page rebuild, and the counter is
                        // rewritten from the clamped index.
                        photViewAdapter.notifyDataSetChanged();
                        tv_index.setText(mCurrentIndex + 1 + "/" + photoList.size());
                    }

                } else if("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(getApplicationContext());

                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }
}
