/*
 * Lets the user pick one or more people from a list fetched from the server, and returns the
 * chosen UserBean objects to the caller. A static launcher packs the pre-selected ids and the
 * locked ids as JSON strings, plus some flags, into the Intent. onCreate runs initParams before
 * initViews, so the adapter gets the selection state before any data arrives. getPersonList then
 * loads either the permission user list or the project's company user list; the company path may
 * chain getProjectOwnerList to put the owner first. The confirm button calls updatePersonData,
 * which sets the result and finishes.
 */
package com.quavarix.dyrsty.pages.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.SelectPersonAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SelectPersonActivity extends AppBaseActivity {

    /**
     * Extra key for the JSON array of user ids that start out selected; initParams parses it with
     * JsonConverter into a list of String.
     */
    public static final String SELECT_IDS = "select_ids";
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private RecyclerView rvPersonList;
    private EmptyView emptyView;
    private SelectPersonAdapter selectPersonAdapter;

    /**
     * Parsed from SELECT_IDS and handed to the adapter in initViews; unlike unCheckIdsList, it
     * gets no empty-list fallback.
     */
    private List<String> selectIdLists;
    private RequestParams params;
    private boolean isMutil;//是否多选
    private boolean isOwner;//是否需要加上业主
    /**
     * When true, getPersonList calls getPermUserList instead of the project-scoped company list,
     * and the owner step never runs. Only the Fragment launcher sets it.
     */
    private boolean hasPerm;
    /**
     * Ids whose rows cannot be toggled: item clicks on them are ignored, and after each load their
     * beans get bg_visible true. initParams replaces a null parse result with an empty list, so
     * the contains checks stay safe.
     */
    private List<String> unCheckIdsList;
    private String projectId;

    /**
     * mutilAndOwner.first is the multi-select flag and .second decides whether the project owner
     * is added. selectIds and unCheckIds are JSON string arrays. The request code is always 0, so
     * the caller tells this result apart by Constants.RESULT_SELECT_PERSON.
     */
    public static void startActivity(Activity context, String projectId, Pair<Boolean, Boolean> mutilAndOwner, String selectIds, String unCheckIds) {
        Intent intent = new Intent(context, SelectPersonActivity.class);
        intent.putExtra(SELECT_IDS, selectIds);
        intent.putExtra("isMutil", mutilAndOwner.first);
        intent.putExtra("isOwner", mutilAndOwner.second);
        intent.putExtra("unCheckIds", unCheckIds);
        intent.putExtra("site_id", projectId);
        context.startActivityForResult(intent, 0);
    }

    /**
     * Same as the five-argument launcher, but the unCheckIds extra is left absent and initParams
     * falls back to an empty list when parsing yields null.
     */
    public static void startActivity(Activity context, String projectId, Pair<Boolean, Boolean> mutilAndOwner, String selectIds) {
        Intent intent = new Intent(context, SelectPersonActivity.class);
        intent.putExtra(SELECT_IDS, selectIds);
        intent.putExtra("isMutil", mutilAndOwner.first);
        intent.putExtra("isOwner", mutilAndOwner.second);
        intent.putExtra("site_id", projectId);
        context.startActivityForResult(intent, 0);
    }

    /**
     * Sets perm instead of isOwner, so isOwner reads false and getProjectOwnerList is never
     * reached from this entry point.
     */
    public static void startActivity(Fragment fragment, String projectId, boolean isMutil, String selectIds, boolean perm) {
        Intent intent = new Intent(fragment.getContext(), SelectPersonActivity.class);
        intent.putExtra(SELECT_IDS, selectIds);
        intent.putExtra("isMutil", isMutil);
        intent.putExtra("site_id", projectId);
        intent.putExtra("perm", perm);
        fragment.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_person);
        // Must run before initViews, because initViews passes selectIdLists and unCheckIdsList to
        // the adapter.
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            selectIdLists = JsonConverter.parseListFromJsonString(intent.getStringExtra(SELECT_IDS), String.class);
            isMutil = intent.getBooleanExtra("isMutil", false);
            isOwner = intent.getBooleanExtra("isOwner", false);
            hasPerm = intent.getBooleanExtra("perm", false);
            unCheckIdsList = JsonConverter.parseListFromJsonString(intent.getStringExtra("unCheckIds"), String.class);
            if (unCheckIdsList == null) unCheckIdsList = new ArrayList<>();
            projectId = intent.getStringExtra("site_id");
        }
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");

    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("选择人员");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化子视图
     */
    private void initViews() {

        initHeadView();

        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getPersonList();
            }
        });

        rvPersonList = (RecyclerView) findViewById(R.id.rv_person_list);
        rvPersonList.setLayoutManager(new LinearLayoutManager(this));
        selectPersonAdapter = new SelectPersonAdapter();
        rvPersonList.setAdapter(selectPersonAdapter);
        // From here on, selection state lives in the adapter; updatePersonData reads it back
        // through getSelectedIds and getSelectedBeans.
        selectPersonAdapter.setSelectedIds(selectIdLists, unCheckIdsList);
        emptyView = new EmptyView(this);
        selectPersonAdapter.setEmptyView(emptyView);
        selectPersonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The user id is turned into a String with +"" because unCheckIdsList holds
                // strings. Locked ids are skipped, and isMutil is passed so the adapter knows the
                // selection mode.
                if(!unCheckIdsList.contains(((UserBean) selectPersonAdapter.getItem(position)).getUser_id()+"")){
                    selectPersonAdapter.setSelected(((UserBean) selectPersonAdapter.getItem(position)).getUser_id() + "",isMutil);
                }
            }
        });

        WJBlueButton wjBlueButton = (WJBlueButton) findViewById(R.id.wj_sumit);
        wjBlueButton.setText("选好了");
        wjBlueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePersonData();
            }
        });

        //获取人员列表
        mSwipyRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getPersonList();
            }
        });
    }

    /**
     * 搜索人员列表网络接口
     */
    private void getPersonList() {
        // A pull gesture has already turned the indicator on, so the flag is set only for loads
        // started in code.
        if (!mSwipyRefreshLayout.isRefreshing()) {
            mSwipyRefreshLayout.setRefreshing(true);
        }
        if (hasPerm) {
            // In this branch an empty result sets no empty-state text, and no owner is added.
            GeneralServiceBiz.getInstance(this).getPermUserList(new Observer<BaseResponse<List<UserBean>>>() {
                @Override
                public void onCompleted() {
                    mSwipyRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    mSwipyRefreshLayout.setRefreshing(false);
                    emptyView.setNetErrorView(e);
                }

                @Override
                public void onNext(BaseResponse<List<UserBean>> userListResponse) {

                    // Only code "1000" loads data. "1004" shows the description and then forces an
                    // exit to login; "1005" and every other code only show the description.
                    if ("1000".equals(userListResponse.getCode())) {
                        // The list goes to the adapter first, then each bean is flagged:
                        // bg_visible true if its id is locked in unCheckIdsList, false otherwise.
                        selectPersonAdapter.setNewData(userListResponse.getData());
                        for (UserBean bean:userListResponse.getData()) {
                            if(unCheckIdsList.contains(bean.getUser_id()+"")){
                                bean.setBg_visible(true);
                            }else{
                                bean.setBg_visible(false);
                            }
                        }
                    } else if ("1004".equals(userListResponse.getCode())) {
                        ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                        LoginActivity.startActivityForceExit(SelectPersonActivity.this);
                    } else if ("1005".equals(userListResponse.getCode())) {
                        ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                    }

                }
            });
        } else {
            GeneralServiceBiz.getInstance(this).getCompanyUserList(projectId, new Observer<BaseResponse<List<UserBean>>>() {

                @Override
                public void onCompleted() {
                    mSwipyRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    mSwipyRefreshLayout.setRefreshing(false);
                    emptyView.setNetErrorView(e);
                }

                @Override
                public void onNext(BaseResponse<List<UserBean>> userListResponse) {

                    // Same code handling as the permission branch, with the owner fetch and empty
                    // state added on success.
                    if ("1000".equals(userListResponse.getCode())) {
                        selectPersonAdapter.setNewData(userListResponse.getData());
                        for (UserBean bean:userListResponse.getData()) {
                            if(unCheckIdsList.contains(bean.getUser_id()+"")){
                                bean.setBg_visible(true);
                            }else{
                                bean.setBg_visible(false);
                            }
                        }
                        //需要加上业主时再获取业主
                        if (isOwner) {
                            getProjectOwnerList();
                        } else {
                            // The empty-state image and subtitle are shown only when the company
                            // list comes back with zero users.
                            if (selectPersonAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("暂无相关内容");
                            }
                        }
                    } else if ("1004".equals(userListResponse.getCode())) {
                        ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                        LoginActivity.startActivityForceExit(SelectPersonActivity.this);
                    } else if ("1005".equals(userListResponse.getCode())) {
                        ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                    }
                }
            });
        }
    }

    /**
     * 确认保存选中数据
     */
    private void updatePersonData() {
        // With nothing selected the screen stays open and no result is set.
        if (selectPersonAdapter.getSelectedIds().size() == 0) {
            ToastView.showAutoDismiss(SelectPersonActivity.this, "内容不能为空");
            return;
        }
        // A plain ArrayList goes through the Serializable overload of putExtra, so the beans are
        // stored in the Intent as a serialized list.
        ArrayList<UserBean> ids = selectPersonAdapter.getSelectedBeans();

        Intent intent = new Intent();
        intent.putExtra("PERSON_IDS", ids);
        // Callers check for this result code and read the list from the PERSON_IDS extra.
        setResult(Constants.RESULT_SELECT_PERSON, intent);
        finish();

    }

    /**
     * 获取业主列表
     */
    private void getProjectOwnerList() {
        // This local params hides the paged field; project_id is the only key sent.
        RequestParams params = new RequestParams();
        params.put("project_id", projectId);
        // onError and onCompleted are empty, so a failed owner request leaves the company list
        // shown without an owner and no message.
        GeneralServiceBiz.getInstance(this).getProjectOwnerList(params, new Observer<BaseResponse<UserBean>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<UserBean> userListResponse) {

                if ("1000".equals(userListResponse.getCode())) {
                    // The owner bean is flagged and given a fixed department label, then inserted
                    // at index 0 of the adapter's backing list. Because the list is changed
                    // directly, notifyDataSetChanged is needed to redraw.
                    userListResponse.getData().setOwner(true);
                    userListResponse.getData().setDepartment_name("业主");
                    selectPersonAdapter.getData().add(0, userListResponse.getData());
                    selectPersonAdapter.notifyDataSetChanged();
                    if (selectPersonAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(userListResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                    LoginActivity.startActivityForceExit(SelectPersonActivity.this);
                } else if ("1005".equals(userListResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                }
            }
        });
    }
    @Override
    public String getPageId() {
        // Shares this page id with SelectServiceTeamActivity.
        return "page_select_user";
    }
}
