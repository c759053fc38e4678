/*
 * Lets the user pick people from a project's team and hands the picked people back to the screen
 * that opened it. The caller passes a JSON list of ids that are already picked and a site id.
 * onCreate reads both and builds the views, and the first load is posted to the refresh layout;
 * pulling to refresh repeats it through getServiceTeamData, which turns the returned roles and
 * owner into adapter rows. Tapping a row marks it in the adapter, and the confirm button returns
 * the adapter's picked beans under "PERSON_IDS" with Constants.RESULT_SELECT_PERSON. Every
 * response callback treats code "1000" as success, sends "1004" to the forced login screen and
 * shows the description as a toast for any other code.
 */
package com.quavarix.dyrsty.pages.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.quavarix.dyrsty.bean.ServiceTeamBean;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.SelectAcceptancePersonAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SelectAcceptancePersonActivity extends AppBaseActivity {

    private RecyclerView rvPersonList;
    private SelectAcceptancePersonAdapter selectPersonAdapter;
    /**
     * Ids picked before this screen opened, parsed from the SELECT_IDS extra and given to the
     * adapter in initViews so those rows start out marked; it stays null when there is no intent.
     */
    private List<String> selectIdLists;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    //保存进入选择页前已选的ids
    public final static String SELECT_IDS = "select_ids";
    private RequestParams params;
    private EmptyView emptyView;
    /**
     * Read from the "site_id" extra and sent as "project_id" in every request this screen makes.
     */
    private String projectId;

    /**
     * selectIds must be a JSON array of id strings, because initParams parses it into a
     * List<String>. Request code 0 is used, so the caller's onActivityResult gets the result code
     * Constants.RESULT_SELECT_PERSON and the "PERSON_IDS" extra.
     */
    public static void startActivity(Activity activity, String siteId, String selectIds) {
        Intent intent = new Intent(activity, SelectAcceptancePersonActivity.class);
        intent.putExtra(SELECT_IDS, selectIds);
        intent.putExtra("site_id", siteId);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_person);
        // initParams has to run first, because initViews hands selectIdLists to the adapter and
        // the first load reads projectId.
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            String selectIds = intent.getStringExtra(SELECT_IDS);
            selectIdLists = JsonConverter.parseListFromJsonString(selectIds, String.class);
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

    private void initViews() {
        initHeadView();
        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                getServiceTeamData();
            }
        });
        rvPersonList = (RecyclerView) findViewById(R.id.rv_person_list);
        rvPersonList.setLayoutManager(new LinearLayoutManager(this));
        selectPersonAdapter = new SelectAcceptancePersonAdapter();
        rvPersonList.setAdapter(selectPersonAdapter);
        // The earlier selection is set on the adapter before any data arrives, so rows loaded
        // later show as picked.
        selectPersonAdapter.setSelectedIds(selectIdLists);
        emptyView = new EmptyView(this);
        selectPersonAdapter.setEmptyView(emptyView);
        selectPersonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection key is user_id and pro_user_id joined as text, so user 12 with pro
                // user 7 gives "127". The empty string in between keeps the two values from being
                // added as numbers.
                selectPersonAdapter.setSelected(selectPersonAdapter.getItem(position).getUser_id()+"" +selectPersonAdapter.getItem(position).getPro_user_id()
                        , true);
            }
        });
        WJBlueButton wjSubmit = (WJBlueButton) findViewById(R.id.wj_sumit);
        wjSubmit.setText("选好了");
        wjSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePersonData();
            }
        });
        // Posting to the layout's queue runs the first load after onCreate has returned, and it
        // uses the same method as pull to refresh.
        mSwipyRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getServiceTeamData();
            }
        });
    }

    private void getServiceTeamData() {
        // This local set of parameters is used instead of the field. It carries only project_id
        // and is_unique "1".
        RequestParams params = new RequestParams();
        params.put("project_id", projectId + "");
        params.put("is_unique", "1");
        GeneralServiceBiz.getInstance(getApplicationContext())
                .getProjectUserList(params, new Observer<BaseResponse<ServiceTeamBean>>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is turned off on both completion and error, since either one
                        // ends the request.
                        mSwipyRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipyRefreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<ServiceTeamBean> baseResponse) {
                        if ("1000".equals(baseResponse.getCode())) {
                            List<ServiceTeamBean.RolesBean> mArrayList = new ArrayList<ServiceTeamBean.RolesBean>();
                            // Each kept role is copied into a new bean that holds only the user
                            // and pro user ids, the avatar, the nickname and the role name.
                            for (ServiceTeamBean.RolesBean rolesBean : baseResponse.getData().getRoles()) {
                                //空类直接过滤掉
                                if (rolesBean.getUser_id() == 0) {
                                    continue;
                                }
                                ServiceTeamBean.RolesBean bean = new ServiceTeamBean.RolesBean();
                                bean.setUser_id(rolesBean.getUser_id());
                                bean.setPro_user_id(rolesBean.getPro_user_id());
                                bean.setAvatar_url(rolesBean.getAvatar_url());
                                bean.setNickname(rolesBean.getNickname());
                                bean.setRole_name(rolesBean.getRole_name());
                                mArrayList.add(bean);
                            }
                            // The owner, if present, goes to index 0 with role name "业主" and the
                            // owner flag. For example, roles A(5), an entry with user_id 0 and
                            // B(9), with owner O, become [O, A, B].
                            if (baseResponse.getData().getOwner() != null) {
                                ServiceTeamBean.RolesBean bean = new ServiceTeamBean.RolesBean();
                                bean.setUser_id(baseResponse.getData().getOwner().getUser_id());
                                bean.setPro_user_id(baseResponse.getData().getOwner().getPro_user_id());
                                bean.setAvatar_url(baseResponse.getData().getOwner().getAvatar_url());
                                bean.setNickname(baseResponse.getData().getOwner().getNickname());
                                bean.setRole_name("业主");
                                bean.setOwner(true);
                                mArrayList.add(0, bean);
                            }
                            // setNewData replaces the rows rather than appending, so each refresh
                            // shows only the latest team.
                            selectPersonAdapter.setNewData(mArrayList);
                        } else if ("1004".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            // Code "1004" shows the message and then forces the app back to the
                            // login screen.
                            LoginActivity.startActivityForceExit(getApplicationContext());
                        } else if ("1005".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        }
                    }
                });
    }

    private void getPersonList() {
        // The spinner is switched on only when it is not already showing, for example when a pull
        // gesture started it.
        if (!mSwipyRefreshLayout.isRefreshing()) {
            mSwipyRefreshLayout.setRefreshing(true);
        }
        GeneralServiceBiz.getInstance(this).getCompanyUserList(projectId, new Observer<BaseResponse<List<UserBean>>>() {
            @Override
            public void onCompleted() {
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipyRefreshLayout.setRefreshing(false);
                // A failed request is shown inside the empty view rather than as a toast.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<List<UserBean>> projectMemberBaseResponse) {
                if ("1000".equals(projectMemberBaseResponse.getCode())) {
                    // On success the user list in the response is not read; the chain goes on to
                    // fetch the project owner.
                    getProjectOwnerList();
                } else if ("1004".equals(projectMemberBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), projectMemberBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SelectAcceptancePersonActivity.this);
                } else if ("1005".equals(projectMemberBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), projectMemberBaseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), projectMemberBaseResponse.getDescription());
                }
            }


        });
    }

    /**
     * 确认选择
     */
    private void updatePersonData() {
        if (selectPersonAdapter.getSelectedIds().size() == 0) {//如果选择数量为0,提示
            ToastView.showAutoDismiss(this, "内容不能为空");
            return;
        }
        // The list goes through putExtra's Serializable overload, so the beans reach the caller in
        // serialized form.
        ArrayList<ServiceTeamBean.RolesBean> stringList = (selectPersonAdapter.getSelectedBeans());
        Intent intent = new Intent();
        intent.putExtra("PERSON_IDS", stringList);
        // Finishing right after setResult delivers this result code to the caller's
        // onActivityResult.
        setResult(Constants.RESULT_SELECT_PERSON, intent);
        finish();
    }

    private void getProjectOwnerList() {
        RequestParams params = new RequestParams();
        params.put("project_id", projectId);
        // The completion and error callbacks are empty, so a failed owner request changes nothing
        // on screen.
        GeneralServiceBiz.getInstance(this).getProjectOwnerList(params, new Observer<BaseResponse<UserBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<UserBean> netCoreBaseResponse) {
                if ("1000".equals(netCoreBaseResponse.getCode())) {
                    // The returned user is flagged as owner and given the department "业主", and
                    // then the adapter redraws. If the adapter still has no rows, the empty view
                    // shows the detail image and the subtitle "暂无相关内容".
                    netCoreBaseResponse.getData().setOwner(true);
                    netCoreBaseResponse.getData().setDepartment_name("业主");
                    selectPersonAdapter.notifyDataSetChanged();
                    if (selectPersonAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(netCoreBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), netCoreBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SelectAcceptancePersonActivity.this);
                } else if ("1005".equals(netCoreBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), netCoreBaseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), netCoreBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Returns a fixed identifier for this page, overriding AppBaseActivity's getPageId.
     */
    @Override
    public String getPageId() {
        return "page_select_user";
    }
}
