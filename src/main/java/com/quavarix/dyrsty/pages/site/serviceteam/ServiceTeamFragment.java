/*
 * Shows one project's service team: an owner card with avatar, name, phone number and an
 * invite-state icon, above a list of core roles. initView reads the project id, wires the clicks,
 * asks PagePermButton which controls this user may see, and schedules the first load.
 * getServiceTeamData fetches the team and fills the owner card, the adapter and userLists. The
 * permission flags set in the PagePermButton callback, isManage and isCallPhone, gate later
 * actions and decide whether the owner's number is masked. The same load reruns on pull to
 * refresh, on an activity result and on two EventBus events, so the fragment registers in onCreate
 * and unregisters in onDestroy.
 */
package com.quavarix.dyrsty.pages.site.serviceteam;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.AppUtils;
import com.haopinjia.base.common.utils.DensityUtil;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ServiceTeamBean;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.callback.OnUpdateSiteDetailEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.ServiceCoreTeamAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.select.SelectServiceTeamActivity;
import com.quavarix.dyrsty.pages.site.EditOwnerActivity;
import com.quavarix.dyrsty.pages.site.SiteQRCodeActivity;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.WJUserHeadImage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 服务团队Page
 */
public class ServiceTeamFragment extends AppBaseFragment {

    private SwipyRefreshLayout swipyContainer;
    private TextView tvItemOwner;
    private WJUserHeadImage wjOwnerInfo;
    private TextView tvEditOwner;
    private ImageView ivCallPhone;
    private View viewDivider;
    private TextView tvCoreServicePerson;
    private TextView tvManage;
    private RecyclerView rvServicePersonList;
    private ServiceCoreTeamAdapter coreTeamAdapter;

    /**
     * Project id, read from the "site_id" argument and sent as a string in the request and in the
     * screens launched from here.
     */
    private int projectId;
    /**
     * Set only when the permission list contains "service_team_manager"; it gates each row's add
     * button and is also handed to the adapter.
     */
    private boolean isManage;
    /**
     * Set only by the "contact_customer" permission; while it is false, the owner number from a
     * reply is shown masked.
     */
    private boolean isCallPhone;
    /**
     * Owner from the latest successful reply and null until then, so the call button checks it
     * before dialing and the edit button serializes whatever is held.
     */
    private ServiceTeamBean.OwnerBean owner;
    /**
     * Copy of the roles from the latest successful reply, sent as JSON to the selection screen.
     */
    private List<ServiceTeamBean.RolesBean> userLists;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_team;
    }

    @Override
    public String getPageId() {
        return "page_service_team";
    }

    private void initParam() {
        // Reads the id that ServiceTeamActivity stored under "site_id" in the arguments.
        projectId = getArguments().getInt("site_id");
        userLists = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        // initParam runs first, so projectId and the empty userLists exist before any listener or
        // the delayed load can use them.
        initParam();
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Both swipe directions reload the whole team; this page has no paging.
                getServiceTeamData();
            }
        });

        tvItemOwner = (TextView) view.findViewById(R.id.tv_item_owner);
        wjOwnerInfo = (WJUserHeadImage) view.findViewById(R.id.wj_owner_info);
        tvEditOwner = (TextView) view.findViewById(R.id.tv_edit_owner);
        ivCallPhone = (ImageView) view.findViewById(R.id.iv_call_phone);
        ImageView ivShare = (ImageView) view.findViewById(R.id.iv_share);
        viewDivider = view.findViewById(R.id.view_divider);
        tvCoreServicePerson = (TextView) view.findViewById(R.id.tv_core_service_person);
        tvManage = (TextView) view.findViewById(R.id.tv_manage);
        rvServicePersonList = (RecyclerView) view.findViewById(R.id.rv_service_person_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvServicePersonList.setLayoutManager(linearLayoutManager);
        coreTeamAdapter = new ServiceCoreTeamAdapter();
        rvServicePersonList.setAdapter(coreTeamAdapter);

        tvEditOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the project id as a string and the current owner as JSON to the edit
                // screen.
                EditOwnerActivity.startActivity(mContext, projectId + "", JsonConverter.toJsonString(owner));
            }
        });
        ivCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a reply has set owner with a non-empty phone.
                if (owner != null && !TextUtils.isEmpty(owner.getPhone()))
                    AppUtils.callPhone(mContext, owner.getPhone());
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share icon opens the site QR code screen with the numeric project id.
                SiteQRCodeActivity.startActivity(mContext, projectId);
            }
        });
        tvManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with role id -1, while a row's add button passes that row's role_id; both
                // send the full userLists as JSON.
                SelectServiceTeamActivity.startActivity(getActivity(), projectId + "",
                        JsonConverter.toJsonString(userLists), -1);
            }
        });
        coreTeamAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The phone icon and the phone text of a row both dial that row's number; the add
                // button needs manage permission, otherwise a toast is shown.
                switch (view.getId()) {
                    case R.id.iv_phone:
                    case R.id.tv_phone:
                        AppUtils.callPhone(mContext,
                                coreTeamAdapter.getData().get(position).getPhone());
                        break;
                    case R.id.tv_add:
                        if (isManage)
                            SelectServiceTeamActivity.startActivity(getActivity(), projectId + "",
                                    JsonConverter.toJsonString(userLists), coreTeamAdapter.getItem(position).getRole_id());
                        else
                            ToastView.showAutoDismiss(mContext, "暂无权限");
                        break;
                }
            }
        });

        // The first load runs 500 ms after the views are wired.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                getServiceTeamData();
            }
        }, 500);


        /**
         *  根据权限显示更多
         */
        new PagePermButton(mContext, PagePermButton.PAGE_ID_PROJECT_SERVICE_TEAM, projectId + "", new PagePermButton.PageButtonListener() {
            // Gets the buttons this user may use on this page. Each known identifier reveals its
            // control, and two of them also set the flag that later code reads. Unknown
            // identifiers are ignored.
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> buttonList) {
                for (PageButtonBean.ButtonListBean bean : buttonList) {
                    switch (bean.getIdentifier()) {
                        case "service_team_manager":
                            tvManage.setVisibility(View.VISIBLE);
                            isManage = true;
                            break;
                        case "service_team_edit":
                            tvEditOwner.setVisibility(View.VISIBLE);
                            break;
                        case "contact_customer":
                            isCallPhone = true;
                            ivCallPhone.setVisibility(View.VISIBLE);
                            viewDivider.setVisibility(View.VISIBLE);
                            wjOwnerInfo.getTv_sub_title().setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
                // Set after the loop so the adapter gets the final value, which is false when
                // "service_team_manager" was absent.
                coreTeamAdapter.setIsManage(isManage);
            }
        });
    }

    /**
     * Runs on first show, pull to refresh, result 134 and both EventBus events. userLists is
     * replaced only on a "1000" response, so on any other outcome it keeps the roles still listed.
     */
    private void getServiceTeamData() {
        // Turns the spinner on for loads that did not start from a pull gesture, such as the
        // delayed first load or an event.
        if (!swipyContainer.isRefreshing()) swipyContainer.setRefreshing(true);
        RequestParams requestParams = new RequestParams();
        requestParams.put("project_id", projectId + "");
        // Copies each request parameter into the inherited eventData map.
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }
        GeneralServiceBiz.getInstance(mContext).getProjectUserList(requestParams,
                new Observer<BaseResponse<ServiceTeamBean>>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is cleared both on completion and on error.
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                    }

                    @Override
                    public void onNext(BaseResponse<ServiceTeamBean> baseResponse) {
                        // A reply that comes after the user left the page is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        if ("1000".equals(baseResponse.getCode())) {

                            // The adapter and userLists both take the reply's roles; userLists is
                            // cleared and refilled, so it stays the same list instance.
                            coreTeamAdapter.setNewData(baseResponse.getData().getRoles());
                            userLists.clear();
                            for (int i = 0; i < baseResponse.getData().getRoles().size(); i++) {
                                userLists.add(baseResponse.getData().getRoles().get(i));
                            }
                            owner = baseResponse.getData().getOwner();
                            String number = owner.getPhone();
                            wjOwnerInfo.getTv_sub_title().setVisibility(View.VISIBLE);
                            // Masks unless the contact permission was granted before this reply
                            // arrived. For 11 digits, "12345678901" keeps the first 3, adds four
                            // stars, then keeps everything from index 7, giving "123****8901". For
                            // 4 to 8 characters only the first 3 are kept, so "123456" becomes
                            // "123****". Three or fewer characters stay as they are.
                            if (!isCallPhone) {
                                if (number.length() > 8) {
                                    number = number.substring(0, 3) + "****" + number.substring(7);
                                } else if (number.length() > 3 && number.length() <= 8) {
                                    number = number.substring(0, 3) + "****";
                                }
                            }
                            // The third argument is left empty; the number, masked or not, goes in
                            // the last slot.
                            wjOwnerInfo.setUserInfo(owner.getAvatar_url(), owner.getNickname(), "", number);

                            TextView tvName = wjOwnerInfo.getTvName();
                            // The icon bounds run from 2 px at the top to 13 dp, so it is 13 dp
                            // wide and 2 px shorter than that in height; setCompoundDrawables uses
                            // the bounds as given.
                            int sizeDp = DensityUtil.dp2px(mContext, 13);
                            // Green icon when the owner's is_invite is 1, grey for any other
                            // value.
                            if (baseResponse.getData().getOwner().getIs_invite() == 1) {
                                Drawable wxGreen = getResources().getDrawable(R.mipmap.wx_green);
                                wxGreen.setBounds(0, 2, sizeDp, sizeDp);
                                tvName.setCompoundDrawables(null, null, wxGreen, null);
                            } else {
                                Drawable drawable = getResources().getDrawable(R.mipmap.wx_gray);
                                drawable.setBounds(0, 2, sizeDp, sizeDp);
                                tvName.setCompoundDrawables(null, null, drawable, null);
                            }
                            tvName.setCompoundDrawablePadding(DensityUtil.dp2px(mContext, 7));

                        } else if ("1004".equals(baseResponse.getCode())) {
                            // Shows the server's description, then forces a fresh login.
                            ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if ("1005".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the RESULT_SELECT_PERSON result code; the request code is not checked.
        if (resultCode == Constants.RESULT_SELECT_PERSON) {
            getServiceTeamData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so both @Subscribe methods below receive
        // events for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(OnUpdateListEvent event) {
        // Only type 3 triggers a reload; other list-update types are ignored here.
        switch (event.getType()) {
            case 3:
                getServiceTeamData();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onUpdateProjectInfo(OnUpdateSiteDetailEvent event) {
        // Any site-detail update reloads the team, whatever the event holds.
        getServiceTeamData();
    }

}
