/*
 * Shows a paged list of stop-work records, either for one site passed in through the intent or for
 * all sites when no site is given. The static startActivity packs the site and the isShowAll flag
 * into extras. onCreate reads them in initParams before initHead and initView use them, so that
 * order must hold. initView builds the list, asks PagePermButton which buttons to show and asks
 * GetSiteStatus for the site's status. onResume and each swipe call getStopRecordListData, which
 * updates the shared page counter in params, then either replaces or appends list data and chooses
 * which swipe directions stay enabled.
 */
package com.quavarix.dyrsty.pages.stop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.StopRecordBean;
import com.quavarix.dyrsty.callback.SiteSelectEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.StopRecordAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;
import com.quavarix.dyrsty.widget.SpaceTopView;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 *
 * 停工记录
 */

public class StopRecordActivity extends AppBaseActivity {

    //网络请求参数
    private RequestParams params;
    //下拉和上啦加载
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private HeadView mHeadView;
    private WJSingleRowView wjsrvWorkDetailSite;
    private RecyclerView recyclerView;
    private StopRecordAdapter adapter;
    private EmptyView emptyView;
    private ProjectInfoBean siteBean;
    private View submit_btn;
    private ProjectBase infoBean;
    /**
     * Read from the intent only when extras exist. It decides whether the header shows the "所有记录"
     * button that switches to the all-sites list.
     */
    boolean isShowAll = false;

    /**
     * Extras are added only when siteBean is non-null. Passing null opens the all-sites list, and
     * isShowAll is then dropped, so it reads back as false.
     */
    public static void startActivity(Context context, ProjectInfoBean siteBean, boolean isShowAll){
        Intent intent = new Intent(context,StopRecordActivity.class);
        if (siteBean != null){
            intent.putExtra("project_info",siteBean);
            intent.putExtra("isShowAll",isShowAll);
        }
        context.startActivity(intent);
    }


    /**
     * Replaces the current site from a SiteSelectEvent. The next list request reads siteBean again
     * and sends its id, but the site row and the adapter mode set in initView are not updated
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectSite(SiteSelectEvent event){
        if(event != null){
            siteBean = event.getSiteBean();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_record_list);
        // Registration here is paired with the unregister in onDestroy, so events stop reaching
        // this activity once it is destroyed.
        EventBus.getDefault().register(this);

        initParams();//网络请求参数
        initHead();//头部
        initView();//初始化View
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The page number is kept as a string in params and is parsed and rewritten by
     * getStopRecordListData and its error handler. Page size is fixed at 24.
     */
    private void initParams(){
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            siteBean = (ProjectInfoBean) bundle.getSerializable("project_info");
            // Defaults to false when absent, for example when the list was opened with a null
            // site.
            isShowAll = bundle.getBoolean("isShowAll",false);
        }
    }
    private void initView(){
        wjsrvWorkDetailSite = (WJSingleRowView) findViewById(R.id.wjsrv_site);
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // The swipe direction is passed through: TOP reloads page 1, and any other direction loads
        // the next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getStopRecordListData(direction);
            }
        });

        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen opens only after GetSiteStatus has delivered a status into
                // infoBean and the permission check passes for that status. Otherwise the tap does
                // nothing.
                if (infoBean != null && PermSpUtil.checkPermPass(StopRecordActivity.this,PermSpUtil.SITE_STATUS_BUTTON_STOP,infoBean.getStatus())){
                    //添加停工记录
                    AddStopRecordActivity.startActivity(StopRecordActivity.this,siteBean);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new StopRecordAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The record is read from this activity's adapter field, because the listener
                // parameter of the same name shadows it. The id is turned into a string with + "".
                StopRecordDetailActivity.startActivity(StopRecordActivity.this,((StopRecordBean) StopRecordActivity.this.adapter.getData().get(position)).getId() + "");
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a site name reopens this list scoped to that record's project, with
                // isShowAll false. It then finishes the current screen so the back stack does not
                // grow with each hop.
                if (view.getId() == R.id.tv_site_name){
                    ProjectInfoBean projectInfoBean = new ProjectInfoBean();
                    StopRecordBean info = (StopRecordBean) StopRecordActivity.this.adapter.getData().get(position);
                    projectInfoBean.setId(info.getProject_id());
                    projectInfoBean.setName(info.getProject_name());
                    startActivity(StopRecordActivity.this,projectInfoBean,false);
                    StopRecordActivity.this.finish();
                }else if (view.getId() == R.id.flowtaglayout){
                    StopRecordDetailActivity.startActivity(StopRecordActivity.this,((StopRecordBean) StopRecordActivity.this.adapter.getData().get(position)).getId() + "");
                }
            }
        });

        // setHeaderAndEmpty(true) keeps the SpaceTopView header visible above the empty view when
        // there are no records.
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        adapter.addHeaderView(new SpaceTopView(this));
        adapter.setHeaderAndEmpty(true);
        // The site row and the adapter's all-site mode are decided once here, from the site known
        // at creation.
        if (siteBean != null){
            wjsrvWorkDetailSite.setVisibility(View.VISIBLE);
            wjsrvWorkDetailSite.setLeftText(siteBean.getName());
            adapter.setAllSite(false);
        } else {
            wjsrvWorkDetailSite.setVisibility(View.GONE);
            adapter.setAllSite(true);
        }
         // When no site is set, the query uses an empty site id. The add button is shown only if
         // the returned list contains "project_stop_record_add" and a site is set. Other
         // identifiers are ignored, and if that identifier is absent the button keeps its layout
         // visibility.
         new PagePermButton(this, PagePermButton.PAGE_ID_STOP_WORK_RECORD_LIST, siteBean == null ? "" : siteBean.getId() + "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> buttonList) {
                for (PageButtonBean.ButtonListBean info: buttonList){
                    switch (info.getIdentifier()){
                        case "project_stop_record_add":
                            if (siteBean != null) {
                                submit_btn.setVisibility(View.VISIBLE);
                            }else {
                                submit_btn.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        });
        // infoBean stays null until this listener delivers a ProjectBase. Until then the add
        // button's click is ignored.
        new  GetSiteStatus(this, siteBean == null ? "" : siteBean .getId() + "", new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase info) {
                infoBean = info;
            }
        });
    }

    /**
     * Reloads page 1 every time the screen resumes, including the first show and the return from
     * the add or detail screens, so new records appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getStopRecordListData(SwipyRefreshLayoutDirection.TOP);
    }

    private void initHead(){
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("停工记录");
        mHeadView.setRightTextStatue(true);
        //头部
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shortcut to all records appears only for a site-scoped list opened with isShowAll.
        // It reopens the list with no site and finishes this one.
        if (siteBean != null && isShowAll){
            mHeadView.setRightText("所有记录", new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(StopRecordActivity.this,null, false);
                    StopRecordActivity.this.finish();
                }
            });
        }
    }

    private void initRecyclerHead(){
        LinearLayout llHead = (LinearLayout) LinearLayout.inflate(this,R.layout.layout_site_inspection_head,null);
        WJSingleRowView view = (WJSingleRowView) llHead.findViewById(R.id.wjsrv_site);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView.showAutoDismiss(getApplicationContext(),"选择工地");
            }
        });
        adapter.setHeaderView(llHead,1);
        adapter.setHeaderView(new SpaceTopView(this), 2);
        adapter.setHeaderAndEmpty(true);
    }

    /**
     * For TOP, the method shows the spinner if it is not already showing and resets the page to 1.
     * Any other direction increments the stored page. For example, page "2" becomes "3" on a
     * bottom swipe, and if that request fails onError sets it back to "2", so the next swipe asks
     * for the same page again.
     */
    private void getStopRecordListData(final SwipyRefreshLayoutDirection direction){
        if (direction == SwipyRefreshLayoutDirection.TOP) { // 下拉刷新
            if (!mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(true);
            params.put("page", "1");
        }else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        // project_id is added only when a site is set. Because params is reused across requests, a
        // value put here stays in the map for later requests.
        if (siteBean != null && !TextUtils.isEmpty(siteBean.getId()+"")){
            params.put("project_id", siteBean.getId()+"");
        }
        // Reports the page end with the inherited eventData, then copies every key from params
        // into that map.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(),eventData);
        for (String s : params.keySet()) {
            eventData.put(s,params.get(s));
        }
        GeneralServiceBiz.getInstance(getApplicationContext()).
                getStopRecordListData(params, new Observer<BaseResponse<BaseListResponseData<StopRecordBean>>>() {
                    @Override
                    public void onCompleted() {
                        // Stops the spinner on normal completion. onError handles the failure
                        // path.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Undoes the increment made before a load-more request, so the page
                        // counter matches the pages actually appended.
                        if (direction != SwipyRefreshLayoutDirection.TOP) {
                            int page = Integer.parseInt(params.get("page"));
                            params.put("page", String.valueOf(page - 1));
                        }
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(),e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<StopRecordBean>> response) {
                        // On "1000", a TOP request replaces the list and any other direction
                        // appends to it and ends the adapter's load-more state.
                        if ("1000".equals(response.getCode())){
                            if(direction == SwipyRefreshLayoutDirection.TOP){
                                adapter.setNewData(response.getData().getList());

                            }else{
                                adapter.addData(response.getData().getList());
                                adapter.loadMoreComplete();
                            }
                            // When the loaded count equals the server total, only pull-down stays
                            // enabled. Otherwise bottom swipes are allowed too. For example, with
                            // a total of 30, the first load gives 24 and enables BOTH, and the
                            // next page adds 6 to reach 30, which leaves only TOP.
                            if (adapter.getData().size() == response.getData().getTotal()){
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            }else{
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // The empty view's image and text are set only after a successful
                            // response with zero records.
                            if (adapter.getData().size() == 0){
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setApiErrorView("暂无相关内容");
                            }
                        }else if ("1004".equals(response.getCode())){
                            ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                            LoginActivity.startActivityForceExit(StopRecordActivity.this);
                        }else if ("1005".equals(response.getCode())){
                            ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                        }else{
                            ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                        }
                    }
                });
    }

    /**
     * This id is the one passed to onPageEnd in getStopRecordListData.
     */
    @Override
    public String getPageId() {
        return "page_stop_list";
    }

}
