/*
 * Lets the user assign one user per project role and saves those assignments to the server. The
 * launcher passes the site id, the current team as a JSON array of RolesBean, and a role_id to
 * expand first. After a 500 ms delay, getPersonList fetches the project roles, and setRoleData
 * builds one WJItemSelectPersonView per role, plus a leading admin row when the first admin in the
 * team is the logged-in user. Every row built is kept in wjItemSelectPersonViewList.
 * updatePersonData walks that list, sends the non-empty role/user pairs through projectUserSave,
 * and on success posts OnUpdateSiteDetailEvent and finishes.
 */
package com.quavarix.dyrsty.pages.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.RoleBean;
import com.quavarix.dyrsty.bean.RoleIdBean;
import com.quavarix.dyrsty.bean.ServiceTeamBean;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.callback.OnUpdateSiteDetailEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.WJSelectPersonAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJItemSelectPersonView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class SelectServiceTeamActivity extends AppBaseActivity {

    private SwipyRefreshLayout mSwipyRefreshLayout;
    private WJSelectPersonAdapter selectPersonAdapter;

    private RequestParams params;
    private String projectId;
    /**
     * Request payload for projectUserSave, rebuilt from the rows on every submit.
     */
    private List<RoleIdBean> roleIdBeans;
    /**
     * Current team members parsed from the user_lists extra; setRoleData uses them to find the
     * admin and to set each row's starting state. The loop calls size() on it, so it must be
     * non-null by the time roles load.
     */
    private List<ServiceTeamBean.RolesBean> userLists;

    /**
     * Rows in the same order as llRoleContainer: the admin row is added first here and at index 0
     * of the container, and the regular role rows follow.
     */
    private List<WJItemSelectPersonView> wjItemSelectPersonViewList;
    /**
     * Role whose row starts expanded; 0 when the extra is absent.
     */
    private int role_id;
    private WJBlueButton wjSumitButton;
    private LinearLayout llRoleContainer;
    /**
     * Logged-in user id; setRoleData runs Integer.parseInt on it, which throws if it is not
     * numeric.
     */
    private String userId;

    /**
     * userList is a JSON array of ServiceTeamBean.RolesBean. The request code is 0, and on success
     * the result code is Constants.RESULT_SELECT_PERSON.
     */
    public static void startActivity(Activity context, String siteId, String userList, int role_id) {
        Intent intent = new Intent(context, SelectServiceTeamActivity.class);
        intent.putExtra("site_id", siteId);
        intent.putExtra("user_lists", userList);
        intent.putExtra("role_id", role_id);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_service_team);
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            userLists = JsonConverter.parseListFromJsonString(intent.getStringExtra("user_lists"), ServiceTeamBean.RolesBean.class);
            projectId = intent.getStringExtra("site_id");
            role_id = intent.getIntExtra("role_id", 0);
        }
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        wjItemSelectPersonViewList = new ArrayList<>();
        roleIdBeans = new ArrayList<>();
        userId = LoginUtil.getUserId(this);

    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("服务团队管理");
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

        llRoleContainer = (LinearLayout) findViewById(R.id.ll_role_container);
        wjSumitButton = (WJBlueButton) findViewById(R.id.wj_sumit);
        wjSumitButton.setText("选好了");
        wjSumitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePersonData();
            }
        });

        //获取角色列表
        mSwipyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPersonList();
            }
        }, 500);
    }

    /**
     * 获取角色列表网络接口
     */
    private void getPersonList() {
        if (!mSwipyRefreshLayout.isRefreshing()) {
            mSwipyRefreshLayout.setRefreshing(true);
        }
        // Fetches the project's roles rather than people, and rebuilds the rows only on code
        // "1000".
        GeneralServiceBiz.getInstance(this).getProjectRoleList(new Observer<BaseResponse<List<RoleBean>>>() {

            @Override
            public void onCompleted() {
                mSwipyRefreshLayout.setRefreshing(false);
            }

            // On failure the existing rows stay in place and no message is shown.
            @Override
            public void onError(Throwable e) {
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<List<RoleBean>> userListResponse) {
                if ("1000".equals(userListResponse.getCode())) {
                    setRoleData(userListResponse.getData());
                } else if ("1004".equals(userListResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                    LoginActivity.startActivityForceExit(SelectServiceTeamActivity.this);
                } else if ("1005".equals(userListResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), userListResponse.getDescription());
                }
            }
        });
    }

    private void setRoleData(List<RoleBean> roleData) {
        // Clearing both the container and the row list keeps them in step on refresh; otherwise a
        // refresh would double the rows and submit the stale ones as well.
        llRoleContainer.removeAllViews();
        wjItemSelectPersonViewList.clear();

        //第一个管理员若是当前用户，则把其角色放在最前面
        for (int i = 0; i < userLists.size(); i++) {

            final WJItemSelectPersonView wjItemSelectPersonView = new WJItemSelectPersonView(this, 1);
            if (userLists.get(i).getIs_admin() == 1) {
                if (userLists.get(i).getUser_id() == Integer.parseInt(userId)) {
                    final RoleBean roleBean = new RoleBean();
                    roleBean.setRole_id(userLists.get(i).getRole_id());
                    roleBean.setRole_name(userLists.get(i).getRole_name());
                    wjItemSelectPersonView.setData(roleBean);
                    wjItemSelectPersonView.initStatus(userLists);
                    wjItemSelectPersonView.setCurrentRoleExpand(role_id);
                    llRoleContainer.addView(wjItemSelectPersonView, 0);
                    wjItemSelectPersonViewList.add(wjItemSelectPersonView);
                    // A click records the role, the checked user's id (or 0 when unchecked) and
                    // is_admin 1 on the row; updatePersonData reads these values back.
                    wjItemSelectPersonView.setOnCilckItemListener(new WJItemSelectPersonView.OnCilckItemListener() {
                        @Override
                        public void onClickItem(UserBean bean) {
                            if (bean != null) {
                                wjItemSelectPersonView.setRoleId(roleBean.getRole_id());
                                if (bean.isCheck()) {
                                    wjItemSelectPersonView.setUserId(bean.getUser_id());
                                } else {
                                    wjItemSelectPersonView.setUserId(0);
                                }
                                wjItemSelectPersonView.setIsAdmin(1);
                            }
                        }
                    });
                } else {
                    llRoleContainer.removeView(wjItemSelectPersonView);
                }
                break;
            }
        }
        // Every server role gets a type-0 row appended after any admin row, so the admin's role
        // can appear twice: once as the admin row and once as a regular row.
        for (int i = 0; i < roleData.size(); i++) {

            final RoleBean roleBean = roleData.get(i);
            final WJItemSelectPersonView wjItemSelectPersonView = new WJItemSelectPersonView(this, 0);
            wjItemSelectPersonView.setData(roleBean);
            wjItemSelectPersonView.initStatus(userLists);
            wjItemSelectPersonView.setCurrentRoleExpand(role_id);
            wjItemSelectPersonView.setOnCilckItemListener(new WJItemSelectPersonView.OnCilckItemListener() {
                @Override
                public void onClickItem(UserBean bean) {
                    if (bean != null) {
                        wjItemSelectPersonView.setRoleId(roleBean.getRole_id());
                        if (bean.isCheck()) {
                            wjItemSelectPersonView.setUserId(bean.getUser_id());
                        } else {
                            wjItemSelectPersonView.setUserId(0);
                        }
                        // Regular rows always submit is_admin 0.
                        wjItemSelectPersonView.setIsAdmin(0);
                    }
                }
            });
            llRoleContainer.addView(wjItemSelectPersonView);
            wjItemSelectPersonViewList.add(wjItemSelectPersonView);
        }
    }

    /**
     * 确认保存选中数据
     */
    private void updatePersonData() {

        // roleIdBeans is a field, so it is cleared to drop pairs left over from an earlier submit
        // that failed.
        roleIdBeans.clear();
        for (int i = 0; i < wjItemSelectPersonViewList.size(); i++) {
            RoleIdBean roleIdBean = new RoleIdBean();
            // A row is sent when either its role or its user is non-zero. A row whose user was
            // unchecked after a click therefore still goes out, with its role and user_id 0.
            if (wjItemSelectPersonViewList.get(i).getRoleId() != 0 || wjItemSelectPersonViewList.get(i).getUserId() != 0) {
                roleIdBean.setRole_id(wjItemSelectPersonViewList.get(i).getRoleId());
                roleIdBean.setUser_id(wjItemSelectPersonViewList.get(i).getUserId());
                roleIdBean.setIs_admin(wjItemSelectPersonViewList.get(i).isAdmin());
                roleIdBeans.add(roleIdBean);
            }
        }
        RequestParams params = new RequestParams();
        params.put("project_id", projectId);
        // Nothing to send: the screen closes with no result and no server call.
        if(JsonConverter.toJsonString(roleIdBeans).equals("[]")) {
            finish();
            return;
        }
        ProgressDialogUtil.showLoadingDialog(SelectServiceTeamActivity.this, R.string.submit);
        params.put("roles", JsonConverter.toJsonString(roleIdBeans));
        // Disabled to block a second submit while the request runs. It is re-enabled on error and
        // on every code other than "1000" and "1004"; both of those leave the screen.
        wjSumitButton.setClickEnable(false);

        GeneralServiceBiz.getInstance(this).projectUserSave(params, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                wjSumitButton.setClickEnable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(SelectServiceTeamActivity.this,e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {

                if ("1000".equals(baseResponse.getCode())) {
                    // Success returns RESULT_SELECT_PERSON with no data; other screens learn of
                    // the change from the posted event.
                    setResult(Constants.RESULT_SELECT_PERSON);
                    EventBus.getDefault().post(new OnUpdateSiteDetailEvent());
                    finish();

                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SelectServiceTeamActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjSumitButton.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjSumitButton.setClickEnable(true);
                }
            }
        });
    }
    @Override
    public String getPageId() {
        // Same page id as SelectPersonActivity.
        return "page_select_user";
    }
}
