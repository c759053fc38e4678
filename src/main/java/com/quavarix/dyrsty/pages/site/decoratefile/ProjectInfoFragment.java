/*
 * Shows one site's project details and its grouped photo list, loaded by two network requests
 * keyed by the site id passed in the "site_id" argument. initView builds a header of detail rows
 * above a RecyclerView of photos, then runs both requests 500 ms later and again on every swipe
 * refresh; the details response fills the header, the attachment response replaces the adapter's
 * data. Permission buttons fetched for this page and site can reveal the edit icon and enable
 * uploads, and picker results come back through onActivityResult and are remembered per photo
 * group. EventBus subscriptions, live from onCreate until onDestroy, delete photos and reload
 * details when other screens post events.
 */
package com.quavarix.dyrsty.pages.site.decoratefile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.DecorationFileBean;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.callback.DeletePhotoEvent;
import com.quavarix.dyrsty.callback.OnSiteNameEvent;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.ProjectInfoAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.CreateSiteStep1Activity;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.widget.WJProjectInfoItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.widget.PhotoPickUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class ProjectInfoFragment extends AppBaseFragment {

    private SwipyRefreshLayout mSwipeRefreshLayout;
    private ImageView ivEdit;
    private LinearLayout llItemContainer;
    private ProjectInfoAdapter projectInfoAdapter;
    /**
     * Label-to-value rows for the header; LinkedHashMap keeps the first insertion order as display
     * order, and because the labels are fixed strings, later reloads overwrite values in place
     * without reordering or duplicating rows.
     */
    private Map<String, String> projectInfos = new LinkedHashMap<String, String>();
    private View rlInfoContainer;
    private View headerView;
    /**
     * Stays 0 when the fragment has no arguments; it is sent as the project id in both requests
     * and passed to the adapter, the permission lookup and the edit screen.
     */
    private int siteId;
    private EmptyView emptyView;
    /**
     * Dictionaries that turn the numeric item_type and decoration_mode of the project into display
     * names; either may still be null when details arrive, in which case its row stays empty and
     * is hidden.
     */
    private ClueConfig configItemType;
    private ClueConfig configDecorationType;
    private ArrayList<String> selectPhotoPaths;

    /**
     * Must run before the adapter and permission lookup are created in initView, since both read
     * siteId; each dictionary is read from stored preferences and, if absent, the config list is
     * requested and the dictionary re-read in the callback, which does not re-render rows already
     * shown.
     */
    private void initparams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            siteId = arguments.getInt("site_id");
        }

        configItemType = AppDictSPUtil.getConfigItemByColumn(mContext, "item_type");
        if (configItemType == null) {
            GeneralServiceBiz.getInstance(mContext).getConfigList(new Runnable() {
                @Override
                public void run() {
                    configItemType = AppDictSPUtil.getConfigItemByColumn(mContext, "item_type");
                }
            });
        }
        configDecorationType = AppDictSPUtil.getConfigItemByColumn(mContext, "decoration_mode");
        if (configDecorationType == null) {
            GeneralServiceBiz.getInstance(mContext).getConfigList(new Runnable() {
                @Override
                public void run() {
                    configDecorationType = AppDictSPUtil.getConfigItemByColumn(mContext, "decoration_mode");
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_rv_list;
    }

    @Override
    protected void initView(View mainView) {
        initparams();
        // The header must exist before setHeaderView below and before the permission callback
        // touches ivEdit.
        initHeaderView();
        RecyclerView rvList = mainView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setBackgroundColor(mContext.getResources().getColor(R.color.color_f4f4f4));
        projectInfoAdapter = new ProjectInfoAdapter();
        projectInfoAdapter.setEngineerId(siteId);
        // Stable ids let the RecyclerView keep item views across setNewData calls, provided the
        // adapter supplies ids.
        projectInfoAdapter.setHasStableIds(true);

        rvList.setAdapter(projectInfoAdapter);
        emptyView = new EmptyView(mContext);
        projectInfoAdapter.setEmptyView(emptyView);
        projectInfoAdapter.setHeaderView(headerView);
        // Keeps the header visible together with the empty view, so project details still show
        // when the site has no photos.
        projectInfoAdapter.setHeaderAndEmpty(true);

        mSwipeRefreshLayout = mainView.findViewById(R.id.swipy_container);
        // 下拉刷新绑定事件
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme,
                R.color.color_theme);
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // Resets the adapter's max number to 9 before both lists are reloaded on a
                        // pull.
                        projectInfoAdapter.setMax_num(9);
                        getProjectBasicInfo();
                        getPhotoList();
                    }
                });

        // The first load is deferred 500 ms after the views are set up and fires both requests,
        // just as a manual refresh does.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getProjectBasicInfo();
                getPhotoList();
            }
        }, 500);

        projectInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the upload icon of a photo group is handled; groupType records which group
                // opened the picker so its result can be routed back in onActivityResult.
                if (view.getId() == R.id.iv_upload_photo) {
                    DecorationFileBean.PhotoBean data =
                            (DecorationFileBean.PhotoBean) projectInfoAdapter.getItem(position);
                    groupType = data.getType();
                    // The picker has no count limit, offers the camera, disables preview and
                    // preselects whatever was last picked for this group; on the first pick the
                    // map has no entry and get returns null.
                    PhotoPicker.builder().setPhotoCount(Integer.MAX_VALUE).setShowCamera(true).setPreviewEnabled(false)
                            .setSelected(selectMaps.get(groupType))
                            .setPreviewGroupType(groupType)
                            .start(mContext, ProjectInfoFragment.this);
                }
            }
        });
        // Buttons allowed on this page for this site arrive as identifiers; only
        // "project_info_edit" is acted on, making the edit icon visible and letting the adapter
        // accept image uploads.
        new PagePermButton(mContext, PagePermButton.PAGE_ID_PROJECT_INFO, siteId + "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> bottonList) {
                for (PageButtonBean.ButtonListBean buttonBean : bottonList) {
                    String identifier = buttonBean.getIdentifier();
                    switch (identifier) {
                        case "project_info_edit":
                            ivEdit.setVisibility(View.VISIBLE);
                            projectInfoAdapter.setCanUpImg(true);
                            break;
                    }
                }
            }
        });
    }

    private void initHeaderView() {
        // Inflated without a parent because the adapter attaches it as its header view.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_header_project_info, null);
        ivEdit = headerView.findViewById(R.id.iv_edit);
        llItemContainer = headerView.findViewById(R.id.ll_item_container);
        rlInfoContainer = headerView.findViewById(R.id.rl_info_container);
        // Hidden until the first successful details response sets it visible.
        rlInfoContainer.setVisibility(View.GONE);

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing reopens the first step of site creation for this site id; the reload
                // afterwards relies on an OnUpdateListEvent of type 0 reaching
                // onUpdateProjectInfo.
                CreateSiteStep1Activity.startActivity(mContext, siteId);
            }
        });
    }

    /**
     * 获取照片列表
     */
    protected void getPhotoList() {
        // Both requests share this spinner, each turning it on at start and off when its own
        // stream completes or fails.
        mSwipeRefreshLayout.setRefreshing(true);
        RequestParams requestParams = new RequestParams();
        requestParams.put("project_id", siteId + "");
        // Each request parameter is also copied into eventData under the same key.
        Map<String, String> map = requestParams;
        for (String key : map.keySet()) {
            eventData.put(key, requestParams.get(key));
        }
        GeneralServiceBiz.getInstance(mContext).getAttachmentList(requestParams, new Observer<BaseResponse<DecorationFileBean>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // Network errors only stop the spinner; the current list stays unchanged and no
                // message is shown.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<DecorationFileBean> homeBaseResponse) {
                // Code "1000" replaces the adapter data with the photo groups, "1004" shows the
                // description and calls LoginActivity.startActivityForceExit, and any other code
                // just shows the description in a toast.
                if ("1000".equals(homeBaseResponse.getCode())) {
                    DecorationFileBean data = homeBaseResponse.getData();
                    projectInfoAdapter.setNewData(data.getPhoto());
                } else if ("1004".equals(homeBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), homeBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(homeBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), homeBaseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), homeBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * 获取基本信息
     */
    protected void getProjectBasicInfo() {
        mSwipeRefreshLayout.setRefreshing(true);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", siteId + "");
        GeneralServiceBiz.getInstance(mContext).getProjectInfo(requestParams,
                new Observer<BaseResponse<ProjectInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseResponse<ProjectInfoBean> projectInfoBeanBaseResponse) {
                        if ("1000".equals(projectInfoBeanBaseResponse.getCode())) {
                            // 工地名字
                            Log.e("site_name", "projectInfoBeanBaseResponse");
                            // Other subscribers receive the site name through EventBus before the
                            // header rows are built.
                            EventBus.getDefault().post(new OnSiteNameEvent(projectInfoBeanBaseResponse.getData().getName()));
                            rlInfoContainer.setVisibility(View.VISIBLE);
                            ProjectInfoBean data = projectInfoBeanBaseResponse.getData();
                            projectInfos.put("工地标题：", data.getName());
                            projectInfos.put("业主姓名：", data.getNickname());
                            // Gender 0 maps to "未知", 1 to "男" and any other value to "女", so this
                            // row always has text and is always shown.
                            String gender = "未知";
                            if (data.getGender() == 0) {
                                gender = "未知";
                            } else if (data.getGender() == 1) {
                                gender = "男";
                            } else {
                                gender = "女";
                            }
                            projectInfos.put("性别：", gender);
                            projectInfos.put("手机号：", data.getPhone());
                            String cityName = "";
                            // Equal names are shown once, e.g. province "北京" and city "北京" give
                            // "北京", while "广东" and "深圳" concatenate to "广东深圳"; a null province
                            // name would throw here.
                            if (data.getProvince_name().equals(data.getCity_name())) {
                                cityName = data.getCity_name();
                            } else {
                                cityName = data.getProvince_name() + data.getCity_name();
                            }
                            projectInfos.put("省市区：", cityName);
                            projectInfos.put("楼盘名称：", data.getBuild_name());
                            projectInfos.put("楼盘地址：", data.getAddress());
                            projectInfos.put("房间号：", data.getHouse_number());
                            // A positive area gets a unit, e.g. 89.5 becomes "89.5m²"; zero or
                            // less stores "" so the row is skipped.
                            if (data.getArea() > 0) {
                                projectInfos.put("房屋面积：", data.getArea() + "m²");
                            } else {
                                projectInfos.put("房屋面积：", "");
                            }
                            // Room counts form a layout string when any count is nonzero, e.g. 3,
                            // 2, 1, 2 gives "3室2厅1厨2卫"; all zeros store "" and hide the row.
                            if (data.getRoom() != 0
                                    || data.getParlour() != 0
                                    || data.getKitchen() != 0
                                    || data.getToilet() != 0) {
                                projectInfos.put("户型：", data.getRoom() + "室"
                                        + data.getParlour() + "厅" + data.getKitchen() + "厨"
                                        + data.getToilet() + "卫");
                            } else {
                                projectInfos.put("户型：", "");
                            }
                            // The "～" separator makes this value non-empty whatever the dates
                            // format to, so the contract row is always added.
                            projectInfos.put("合同工期：", DateUtils.getFormat(data.getContract_start_date()) + "～"
                                    + DateUtils.getFormat(data.getContract_end_date()));

                            projectInfos.put("工地类型：", configItemType == null ? ""
                                    : configItemType.getNameById(data.getItem_type()));
                            projectInfos.put("装修方式：", configDecorationType == null ? ""
                                    : configDecorationType.getNameById(data.getDecoration_mode()));

                            // Old rows are cleared first so each reload rebuilds the header rather
                            // than appending a second copy.
                            llItemContainer.removeAllViews();
                            for (Map.Entry<String, String> entry : projectInfos.entrySet()) {
                                // A row view is inflated for every entry but attached only when
                                // its value has text; empty and null values both fail the check
                                // below and leave the row out.
                                View view = LayoutInflater.from(mContext).inflate(R.layout.item_header_project_info, null);
                                WJProjectInfoItemView wjProjectInfoItem =
                                        view.findViewById(R.id.wj_project_info);
                                wjProjectInfoItem.setTitleText(entry.getKey());
                                wjProjectInfoItem.setContentText(entry.getValue());
                                if (!TextUtils.isEmpty(entry.getValue())) {
                                    llItemContainer.addView(view);
                                }
                            }

                        } else if ("1004".equals(projectInfoBeanBaseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext, projectInfoBeanBaseResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if ("1005".equals(projectInfoBeanBaseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), projectInfoBeanBaseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), projectInfoBeanBaseResponse.getDescription());
                        }
                    }
                });
    }

    /**
     * Last picked paths for each photo group, keyed by group type, so reopening the picker for a
     * group preselects that group's previous choice.
     */
    private HashMap<Integer, ArrayList<String>> selectMaps = new HashMap<>();
    private int groupType;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PhotoPickUtils interprets the activity result and reports it through one of the handler
        // methods; cancel and preview-back are ignored.
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandler() {

            @Override
            public void onPickSuccess(ArrayList<String> photos, int group_type) {
                // The adapter receives the picked paths for the group saved in groupType when the
                // picker was opened, while the map below is keyed by the group type reported back
                // with the result.
                projectInfoAdapter.setResultPhotos(photos , groupType);
                selectMaps.put(group_type, photos);
            }

            @Override
            public void onPickFail(String error) {
                // Picker failures show the error text in a long toast.
                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPickCancle() {

            }

            @Override
            public void onPreviewBack(ArrayList<String> photos) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the two @Subscribe methods receive
        // events for the fragment's whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPhotoDelete(DeletePhotoEvent deletePhotoEvent) {
        // Removes the photo with the event's id from the adapter's groups without reloading from
        // the server.
        projectInfoAdapter.deleteGroupPhoto(deletePhotoEvent.getId());
    }

    @Subscribe
    public void onUpdateProjectInfo(OnUpdateListEvent onUpdateListEvent) {
        // Only type 0 triggers a reload, and only the details are refetched; the photo list is
        // left as it is.
        if (onUpdateListEvent.getType() == 0) {
            getProjectBasicInfo();
        }
    }

    @Override
    public String getPageId() {
        // Fixed identifier string this fragment reports as its page id.
        return "page_archives_info";
    }
}
