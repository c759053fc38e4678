/*
 * Drives the workbench tab. It shows the chosen construction site, three grids of
 * permission-filtered buttons, a grid of module entries and a company banner, and it routes button
 * taps to other screens. The selected site lives in mViewShowSite and is the shared state that
 * most methods read. That site is set either by the first result of getSiteListData, when nothing
 * is selected yet, or by a SiteSelectEvent tagged with PAGE_WORK_BENCH, and each time it is set
 * the site-specific grid is re-requested through PagePermButton with the site id. initView wires
 * the views and listeners and, 100 ms later, runs the first load; swipe-to-refresh and refreshData
 * repeat that load. IconClick turns a tapped button's identifier into a screen launch, first
 * checking that a site is chosen and, for some actions, that its status allows the action.
 */
package com.quavarix.dyrsty.pages.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.AppUtils;
import com.haopinjia.base.common.utils.DensityUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.CompanyInfo;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.Workbench;
import com.quavarix.dyrsty.callback.OnUpdateSiteDetailEvent;
import com.quavarix.dyrsty.callback.SiteSelectEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.WebViewActivity;
import com.quavarix.dyrsty.pages.adapter.WorkbenchAdapter;
import com.quavarix.dyrsty.pages.adapter.WorkbenchImageAdapter;
import com.quavarix.dyrsty.pages.client.MyClientActivity;
import com.quavarix.dyrsty.pages.clue.ClueEntryActivity;
import com.quavarix.dyrsty.pages.clue.CluePoolActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.record.RecordSheetListActivity;
import com.quavarix.dyrsty.pages.select.SelectNodeActivity;
import com.quavarix.dyrsty.pages.site.ConstructionCalendarActivity;
import com.quavarix.dyrsty.pages.site.CreateSiteStep1Activity;
import com.quavarix.dyrsty.pages.site.CreateSiteStep2Activity;
import com.quavarix.dyrsty.pages.site.CreateSiteStep3Activity;
import com.quavarix.dyrsty.pages.site.CustomerRemarkActivity;
import com.quavarix.dyrsty.pages.site.ProjectNodeActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.pages.site.SiteDynamicListActivity;
import com.quavarix.dyrsty.pages.site.SiteListActivity;
import com.quavarix.dyrsty.pages.site.decoratefile.DecorationFileActivity;
import com.quavarix.dyrsty.pages.site.material.AddMaterialApproachActivity;
import com.quavarix.dyrsty.pages.site.serviceteam.ServiceTeamActivity;
import com.quavarix.dyrsty.pages.stop.AddStopRecordActivity;
import com.quavarix.dyrsty.pages.workbench.acceptance.AddAcceptanceActivity;
import com.quavarix.dyrsty.pages.workbench.change.AddChangeActivity;
import com.quavarix.dyrsty.pages.workbench.sign.SiteSignActivity;
import com.quavarix.dyrsty.pages.workbench.visit.AddCustomerVisitActivity;
import com.quavarix.dyrsty.pages.workbench.visit.CustomerVisitActivity;
import com.quavarix.dyrsty.pages.workform.CreateWorkFormActivity;
import com.quavarix.dyrsty.pages.workform.RectificationWorkFormActivity;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.ModularJumpUtil;
import com.quavarix.dyrsty.utils.image.ImageManager;
import com.quavarix.dyrsty.utils.sputil.LocationSPUtil;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.ShowSelectSiteView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * Describe:工作台
 */

public class TabWorkbenchFragment extends AppBaseFragment {


    /**
     * Banner image; its width and height are computed in code from the screen width before the
     * company's app_banner is loaded into it.
     */
    private ImageView ivHeadImg;

    /**
     * 选择的工地布局
     */
    private ShowSelectSiteView mViewShowSite;
    private TextView tvWorkbenchSiteName;
    private TextView tvWorkbenchSiteTag;
    private TextView tvWorkbenchSiteAddress;
    /**
     * Entry to the selected site's detail page; a successful site-list response shows it when a
     * site is selected and hides it when none is.
     */
    private TextView tv_into_site;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Site-specific buttons, requested with PAGE_ID_WORKBENCH_DOWN and the selected site's id, and
     * refilled each time the site is set or an update event arrives.
     */
    private WorkbenchAdapter workbenchAdapter;
    /**
     * Top button row, requested with PAGE_ID_WORKBENCH_TOP and no site id; its RecyclerView is
     * hidden when the returned list is empty.
     */
    private WorkbenchAdapter workbenchAdapterSimple;
    /**
     * Clue button row, requested with PAGE_ID_WORKBENCH_CLUE; it receives new data only when the
     * returned list is non-empty.
     */
    private WorkbenchAdapter workbenchAdapterClue;
    /**
     * Module entries from getModularWorkbenchList; a tap opens a module by its des value or,
     * failing that, a web page by its url.
     */
    private WorkbenchImageAdapter workbenchImageAdapter;
    private RecyclerView recyclerViewSimple;
    private RecyclerView recyclerViewList;
    private RecyclerView rvViewClue;
    private HeadView mHeadView;

    /**
     * Flag passed to SelectProjectActivity and matched in eventSelectSite; a SiteSelectEvent with
     * any other flag is ignored, so selections made for other pages do not change this tab's site.
     */
    private static final String PAGE_WORK_BENCH = "work_form_bench";
    /**
     * Request code recognised in onActivityResult; a result with this code opens work-form
     * creation for the project it carries.
     */
    public static final int REQUEST_SELECT_PROJECT_CODE_TAB_WORK = 17;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both subscriber methods receive events
        // from creation until destruction, not only while the tab is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it updates views. It sets the picked site on
     * mViewShowSite, passing isFitst through as given, then re-requests the site-specific buttons
     * with the id read back from the view; the returned list replaces workbenchAdapter's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectSite(SiteSelectEvent event) {
        if (event != null && PAGE_WORK_BENCH.equals(event.getFlag())) {
            mViewShowSite.setSite(event.getSiteBean(), event.isFitst());
            new PagePermButton(mContext, PagePermButton.PAGE_ID_WORKBENCH_DOWN, mViewShowSite.getSiteBean().getId() + "", new PagePermButton.PageButtonListener() {
                @Override
                public void bottonList(List<PageButtonBean.ButtonListBean> list) {
                    workbenchAdapter.setNewData(list);
                }
            });
        }
    }

    /**
     * Uses EventBus's default delivery thread, the posting thread. It does nothing until a site is
     * selected; otherwise it re-requests the site-specific buttons for the current site id so the
     * lower grid reflects the updated site.
     */
    @Subscribe
    public void onUpdateProjectInfo(OnUpdateSiteDetailEvent event) {
        if (mViewShowSite == null || mViewShowSite.getSiteBean() == null) {
            return;
        }
        new PagePermButton(mContext, PagePermButton.PAGE_ID_WORKBENCH_DOWN, mViewShowSite.getSiteBean().getId() + "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> list) {
                workbenchAdapter.setNewData(list);
            }
        });
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Each time the tab becomes visible with a site selected, the site's base details are
        // fetched again; when no site is chosen yet, nothing is requested.
        if (isVisibleToUser && mViewShowSite.getSiteBean() != null)
            getProjectInfo(mViewShowSite.getSiteBean().getId() + "");

    }

    @Override
    protected void initView(View view) {
        // The head view must be found first, because the delayed first load further down is posted
        // on mHeadView.
        initHead(view);
        tv_into_site = view.findViewById(R.id.tv_into_site);
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // A pull in either direction runs the same three loads as refreshData. The spinner is
        // stopped by the top-button callback or by getSiteListData's completion or error,
        // whichever comes first.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (mViewShowSite.getSiteBean() != null)
                    getProjectInfo(mViewShowSite.getSiteBean().getId() + "");  //重新查询当前工地
                getSiteListData();    //重新查询工地列表,切换工地
                fetchData(); //刷新工作台
            }
        });

        ivHeadImg = view.findViewById(R.id.iv_head_img);
        mViewShowSite = view.findViewById(R.id.view_show_site);
        tvWorkbenchSiteName = view.findViewById(R.id.tv_site_name);
        tvWorkbenchSiteTag = view.findViewById(R.id.tv_workbench_site_tag);
        tvWorkbenchSiteAddress = view.findViewById(R.id.tv_site_address);

        // Grid for the site-specific buttons; its adapter starts empty and is filled only by
        // PagePermButton callbacks.
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        workbenchAdapter = new WorkbenchAdapter();
        recyclerView.setAdapter(workbenchAdapter);


        recyclerViewSimple = view.findViewById(R.id.recycler_view_simple);
        recyclerViewSimple.setNestedScrollingEnabled(false);
        workbenchAdapterSimple = new WorkbenchAdapter();
        recyclerViewSimple.setAdapter(workbenchAdapterSimple);

        recyclerViewList = view.findViewById(R.id.recycler_view_list);
        recyclerViewList.setNestedScrollingEnabled(false);
        workbenchImageAdapter = new WorkbenchImageAdapter();
        recyclerViewList.setAdapter(workbenchImageAdapter);

        // The in-app module jump comes first: when des is non-empty, ModularJumpUtil handles it
        // and url is not read. An item with both fields empty does nothing.
        workbenchImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Workbench item = workbenchImageAdapter.getData().get(position);
                if (!TextUtils.isEmpty(item.getDes())) { //跳转到页面
                    ModularJumpUtil.modularJump(mContext, item.getDes());
                } else if (!TextUtils.isEmpty(item.getUrl())) {
                    WebViewActivity.startActivity(mContext, item.getUrl(), item.getTitle(), "");
                }
            }
        });

        rvViewClue = view.findViewById(R.id.recycler_view_clue);
        rvViewClue.setNestedScrollingEnabled(false);
        workbenchAdapterClue = new WorkbenchAdapter();
        rvViewClue.setAdapter(workbenchAdapterClue);

        // One IconClick instance serves all three button grids. It reads the item from whichever
        // adapter was tapped, so an identifier behaves the same in any grid.
        IconClick iconClick = new IconClick();
        workbenchAdapterSimple.setOnItemClickListener(iconClick);
        workbenchAdapter.setOnItemClickListener(iconClick);
        workbenchAdapterClue.setOnItemClickListener(iconClick);

        // Tapping the site view opens project selection. It passes the current site id when there
        // is one, null otherwise, together with the flag that eventSelectSite filters on.
        mViewShowSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String siteId = null;
                if (mViewShowSite.getSiteBean() != null)
                    siteId = mViewShowSite.getSiteBean().getId() + "";
                SelectProjectActivity.startActivity(mContext, siteId, PAGE_WORK_BENCH);
            }
        });

        // The first load runs 100 ms after initView through the head view's message queue. It
        // loads the button grids and module list, then the site list, then the banner: with stored
        // company info the banner is sized and shown at once, and without it getCompanyInfo
        // fetches, stores and shows it.
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //刷新工作台
                fetchData();
                getSiteListData();
                CompanyInfo CompanyInfo = LoginUtil.getCompanyInfo(mContext);
                if (CompanyInfo != null) {
                    //展示轮播图

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivHeadImg.getLayoutParams();
                    int screenWidth = AppUtils.getScreenWidth(mContext);
                    // The banner spans the screen minus 30dp and is 40% as tall as it is wide. For
                    // example, on a 1080 px screen where 30dp is 90 px, the width is 990 and the
                    // height 396.
                    int width = screenWidth - DensityUtil.dp2px(mContext, 30f);
                    params.height = (int) (width * 0.4f);
                    params.width = width;
                    ivHeadImg.setLayoutParams(params);
                    ImageManager.getInstance().showImageCorner(mContext, CompanyInfo.getApp_banner(), ivHeadImg);
                } else {
                    getCompanyInfo();  //本地没有公司信息时从接口获取
                }

            }
        }, 100);

        // Opens the detail page for the selected site; with no site, hasProject opens project
        // selection instead and nothing else happens.
        tv_into_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasProject()) {
                    SiteDetailActivity.startActivity(mContext, mViewShowSite.getSiteBean().getId());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result for REQUEST_SELECT_PROJECT_CODE_TAB_WORK is handled, and only when an
        // Intent came back; a result without data is ignored.
        if (requestCode == REQUEST_SELECT_PROJECT_CODE_TAB_WORK) {
            if (data != null) {
                // The project is read from the serializable extra keyed by the string form of 67.
                // Its id and name seed the work-form screen, with an empty last argument.
                ProjectInfoBean bean = (ProjectInfoBean) data.getSerializableExtra(String.valueOf(67));
                CreateWorkFormActivity.startActivity(getActivity(), bean.getId(), bean.getName(), "");
            }
        }
    }

    /**
     * 判断是否有工地
     */
    private boolean hasProject() {
        // Returns true when a site is selected. Otherwise it opens project selection with no
        // preselected site and this page's flag, then returns false so callers skip their action.
        if (mViewShowSite.getSiteBean() == null) {
            SelectProjectActivity.startActivity(mContext, null, PAGE_WORK_BENCH);
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_workbench;
    }

    @Override
    public String getPageId() {
        return "page_tab_work_panel";
    }


    /**
     * Sets the title text and title color on the head view; initView calls it before anything
     * else.
     */
    private void initHead(View view) {
        mHeadView = view.findViewById(R.id.head_view);
        mHeadView.setTitle(getString(R.string.home_work));
        mHeadView.setTitleColor(R.color.color_text_deep);
    }

    /**
     * 获取公司信息
     */
    private void getCompanyInfo() {
        // Completion and errors are ignored, so a failed request leaves the banner unset and
        // nothing retries it.
        GeneralServiceBiz.getInstance(mContext).getCompanyInfo(new Observer<BaseResponse<CompanyInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<CompanyInfo> baseResponse) {
                // Code 1000 with data stores the company info, so a later first load takes the
                // stored path, and shows the banner sized as in initView. Code 1000 without data
                // does nothing.
                if ("1000".equals(baseResponse.getCode())) {
                    if (baseResponse.getData() != null) {
                        // kept as JApplication's start keeps it: a login wipes that one
                        LoginUtil.saveCompanyInfo(mContext, baseResponse.getData());
                        //展示轮播图

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivHeadImg.getLayoutParams();
                        int screenWidth = AppUtils.getScreenWidth(mContext);
                        int width = screenWidth - DensityUtil.dp2px(mContext, 30f);
                        params.height = (int) (width * 0.4f);
                        params.width = width;
                        ivHeadImg.setLayoutParams(params);
                        ImageManager.getInstance().showImageCorner(mContext, baseResponse.getData().getApp_banner(), ivHeadImg);
                    }
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                }
            }
        });
    }

    private void fetchData() {
        // Requests the top buttons. This callback also stops the refresh spinner, and an empty
        // list hides the top grid instead of showing it empty.
        new PagePermButton(mContext, PagePermButton.PAGE_ID_WORKBENCH_TOP, "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> list) {
                mSwipeRefreshLayout.setRefreshing(false);
                workbenchAdapterSimple.setNewData(list);
                if (list.size() > 0) {
                    recyclerViewSimple.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewSimple.setVisibility(View.GONE);
                }
            }
        });

        // Requests the clue buttons. With an empty list the grid is hidden but keeps its previous
        // items, because setNewData is skipped.
        new PagePermButton(mContext, PagePermButton.PAGE_ID_WORKBENCH_CLUE, "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> list) {
                if (list.size() > 0) {
                    rvViewClue.setVisibility(View.VISIBLE);
                    workbenchAdapterClue.setNewData(list);
                } else
                    rvViewClue.setVisibility(View.GONE);
            }
        });

        // Module list for the image grid. Only code 1000 replaces the data; other codes and errors
        // leave the current items in place.
        GeneralServiceBiz.getInstance(mContext).getModularWorkbenchList(new RequestParams(), new Observer<BaseResponse<BaseListResponseData<Workbench>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Workbench>> baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    workbenchImageAdapter.setNewData(baseResponse.getData().getList());
                }
            }
        });
    }

    /**
     * 获取工地列表数据
     */
    private void getSiteListData() {
        // Asks for page 1 with page_size 1 near the stored location. Only the first item of the
        // response is used, and only as a default when no site is selected yet.
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", "1");
        requestParams.put("page_size", "1");
        requestParams.put("lat", LocationSPUtil.getLatitude(mContext));
        requestParams.put("lng", LocationSPUtil.getLongitude(mContext));
        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).getProjectMapList(requestParams, new Observer<BaseResponse<BaseListResponseData<ProjectInfoBean>>>() {
            @Override
            public void onCompleted() {
                // Completion and error both stop the refresh spinner, so a failed site request
                // still ends a pull-to-refresh.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ProjectInfoBean>> baseResponse) {
                // With a non-empty list, the first item becomes the selected site only if none is
                // selected, so an existing choice is kept. The site-specific buttons are then
                // requested for whichever site is now selected.
                if ("1000".equals(baseResponse.getCode())) {
                    //工地id
                    if (baseResponse.getData().getList() != null && baseResponse.getData().getList().size() > 0) { //判断是否有工地
                        if (mViewShowSite.getSiteBean() == null && baseResponse.getData().getList().get(0) != null) {
                            mViewShowSite.setSite(baseResponse.getData().getList().get(0), true);
                        }
                        new PagePermButton(mContext, PagePermButton.PAGE_ID_WORKBENCH_DOWN, mViewShowSite.getSiteBean().getId() + "", new PagePermButton.PageButtonListener() {
                            @Override
                            public void bottonList(List<PageButtonBean.ButtonListBean> list) {
                                workbenchAdapter.setNewData(list);
                            }
                        });
                    }
                    // For any list content, the site entry link follows the selection: visible
                    // with a site, gone without one. Codes other than 1000 leave it unchanged.
                    if (mViewShowSite.getSiteBean() != null) {
                        tv_into_site.setVisibility(View.VISIBLE);
                    } else {
                        tv_into_site.setVisibility(View.GONE);
                    }
                }
            }

        });
    }


    /**
     * 获取工地信息
     */
    private void getProjectInfo(String siteId) {
        // The id is sent under the key id. Only code 1000 passes the ProjectBase to the site view;
        // failures leave the shown details as they were.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", siteId + "");//工地id
        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).getProjectBase(requestParams, new Observer<BaseResponse<ProjectBase>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<ProjectBase> baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    mViewShowSite.setProjectBase(baseResponse.getData());
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Runs the same three loads as a swipe refresh and can be called from outside. The site
        // details are fetched again only when a site is selected.
        if (mViewShowSite.getSiteBean() != null)
            getProjectInfo(mViewShowSite.getSiteBean().getId() + "");  //重新查询当前工地
        getSiteListData();    //重新查询工地列表,切换工地
        fetchData();

    }

    /**
     * Maps a tapped button's identifier to a screen; identifiers without a case do nothing. The
     * dynamic, calendar, feedback, site-list, site-creation and clue entries need no selected
     * site. Most others go through hasProject, and several also check the site's status and block
     * the action with a toast.
     */
    class IconClick implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The cast holds because each of the three adapters sharing this listener is filled
            // only with ButtonListBean lists from PagePermButton callbacks.
            PageButtonBean.ButtonListBean buttonListBean = (PageButtonBean.ButtonListBean) adapter.getData().get(position);
            switch (buttonListBean.getIdentifier()) {
                case "project_dynamic":
                    SiteDynamicListActivity.startActivity(mContext);
                    break;
                case "project_calendar":
                    ConstructionCalendarActivity.startActivity(mContext);
                    break;
                case "user_feedback":    //回访
                    CustomerVisitActivity.startActivity(mContext);
                    break;
                case "project_all":
                    SiteListActivity.startActivity(mContext);
                    break;
                case "project_create": //创建工地
                    // Starts site creation with 0 as its argument.
                    CreateSiteStep1Activity.startActivity(mContext, 0);
                    break;
                case "project_index": //工地首页
                    // A site with status 1 and plan_status 10 shows site_not_publish and opens
                    // nothing. Otherwise plan_step picks the page: 0 resumes creation at step 2, 1
                    // at step 3, and any other value opens the detail page. For example, plan_step
                    // 1 opens CreateSiteStep3Activity with the id as a string.
                    if (hasProject()) {
                        ProjectInfoBean bean = mViewShowSite.getSiteBean();
                        if (bean.getStatus() == 1 && bean.getPlan_status() == 10) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_not_publish));  //当且仅当状态为未开工并且未发布的时候不能查看工地
                            return;
                        } else {
                            if (bean.getPlan_step() == 0) {
                                CreateSiteStep2Activity.startActivity(mContext, bean.getId() + "");
                            } else if (bean.getPlan_step() == 1) {
                                CreateSiteStep3Activity.startActivity(mContext, bean.getId() + "");
                            } else {
                                SiteDetailActivity.startActivity(mContext, bean.getId());
                            }
                        }
                    }
                    break;
                case "project_diary":
                    if (hasProject()) {
                        // Status 1 shows site_unstart and status 100 shows site_finish, and both
                        // end the handler. Any other status opens node selection for the site,
                        // with 1 as the last argument.
                        if (1 == mViewShowSite.getSiteBean().getStatus()) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_unstart));
                            return;
                        }
                        if (100 == mViewShowSite.getSiteBean().getStatus()) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_finish));
                            return;
                        }
                        SelectNodeActivity.startActivity(mContext, mViewShowSite.getSiteBean().getId(), 1);
                    }
                    break;
                case "project_patrol_add":
                    if (hasProject()) {
                        // Only status 100 blocks sign-in, with site_finish; the whole site bean is
                        // passed on.
                        if (100 == mViewShowSite.getSiteBean().getStatus()) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_finish));
                            return;
                        }
                        SiteSignActivity.startActivity(mContext, mViewShowSite.getSiteBean());
                    }
                    break;
                case "inspect_report_add": //验收提点
                    if (hasProject()) {
                        // Stricter than the diary check: status 1 gives site_unstart, and both 100
                        // and 30 give site_finish before the acceptance screen can open.
                        if (1 == mViewShowSite.getSiteBean().getStatus()) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_unstart));
                            return;
                        }
                        if (100 == mViewShowSite.getSiteBean().getStatus() || 30 == mViewShowSite.getSiteBean().getStatus()) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_finish));
                            return;
                        }
                        AddAcceptanceActivity.startActivity(getActivity(), mViewShowSite.getSiteBean().getId(), mViewShowSite.getSiteBean().getName());
                    }
                    break;
                case "project_plan_list":
                    // The node list opens for any status once a site is selected.
                    if (hasProject()) {
                        ProjectNodeActivity.startActivity(mContext, mViewShowSite.getSiteBean().getId());
                    }
                    break;
                case "materal_record":
                    if (hasProject()) {
                        // Status 100 blocks the material record with site_finish; any other status
                        // passes the whole site bean on.
                        if (100 == mViewShowSite.getSiteBean().getStatus()) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_finish));
                            return;
                        }
                        AddMaterialApproachActivity.startActivity(mContext, mViewShowSite.getSiteBean());
                    }
                    break;
                case "project_stop_record":
                    if (hasProject()) {

                        // Here status 10 also counts as not started, alongside 1, and then 100 is
                        // rejected as finished. For example, status 10 shows site_unstart and
                        // opens nothing.
                        if (1 == mViewShowSite.getSiteBean().getStatus() || 10 == mViewShowSite.getSiteBean().getStatus()) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_unstart));
                            return;
                        }
                        if (100 == mViewShowSite.getSiteBean().getStatus()) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_finish));
                            return;
                        }
                        AddStopRecordActivity.startActivity(mContext, mViewShowSite.getSiteBean());

                    }
                    break;
                case "project_change":
                    if (hasProject()) {
                        // Change requests are blocked only at status 100.
                        if (100 == mViewShowSite.getSiteBean().getStatus()) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_finish));
                            return;
                        }
                        AddChangeActivity.startActivity(mContext, mViewShowSite.getSiteBean());
                    }
                    break;
                case "form_list": //记录表列表
                    // Checks the site directly instead of through hasProject, with the same
                    // outcome when none is selected: project selection opens. Status 100 is
                    // rejected with site_finish.
                    if (mViewShowSite.getSiteBean() != null) {
                        if (100 == mViewShowSite.getSiteBean().getStatus()) {
                            ToastView.showAutoDismiss(mContext, getResources().getString(R.string.site_finish));
                            return;
                        }
                        RecordSheetListActivity.startActivity(mContext, mViewShowSite.getSiteBean().getId());
                    } else {
                        SelectProjectActivity.startActivity(mContext, null, PAGE_WORK_BENCH);
                    }
                    break;
                case "project_service_team": //服务团队
                    // The service team, archives, visit, evaluation, rectification and work-order
                    // entries need only a selected site, with no status check. Each passes the
                    // site's id, and most also pass its name.
                    if (hasProject()) {
                        ServiceTeamActivity.startActivity(mContext, mViewShowSite.getSiteBean().getId(), mViewShowSite.getSiteBean().getName());
                    }
                    break;
                case "project_archives":  //装修档案
                    if (hasProject()) {
                        DecorationFileActivity.startActivity(mContext, mViewShowSite.getSiteBean().getId(), mViewShowSite.getSiteBean().getName());
                    }
                    break;
                case "return_visit_add": //分发回访
                    if (hasProject()) {
                        AddCustomerVisitActivity.startActivity(mContext, mViewShowSite.getSiteBean().getId() + "", mViewShowSite.getSiteBean().getName());
                    }
                    break;
                case "client_evaluate": //客户评价
                    if (hasProject()) {
                        CustomerRemarkActivity.startActivity(mContext, mViewShowSite.getSiteBean().getId(), 0);
                    }
                    break;
                case "repair_work_order": //创建整改单
                    if (hasProject()) {
                        RectificationWorkFormActivity.startActivity(mContext, mViewShowSite.getSiteBean().getId(), mViewShowSite.getSiteBean().getName());
                    }
                    break;
                case "worker_order_create": //创建工单
                    if (hasProject()) {
                        // Started with getActivity(), like the work-form path in onActivityResult,
                        // and with an empty last argument.
                        CreateWorkFormActivity.startActivity(getActivity(), mViewShowSite.getSiteBean().getId(), mViewShowSite.getSiteBean().getName(), "");
                    }
                    break;
                case "btn_gzt_clue_add": //新增线索
                    // Clue entries need no selected site and open directly.
                    ClueEntryActivity.startActivity(mContext);
                    break;
                case "btn_gzt_clue_list": //我的客户
                    MyClientActivity.startActivity(mContext);
                    break;
                case "btn_gzt_clut_resource": //线索池
                    CluePoolActivity.startActivity(mContext);
                    break;
            }
        }
    }
}
