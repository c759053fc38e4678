/*
 * Shows one stop record as a list header followed by a paged list of readers, and loads both from
 * the network into a pull-to-refresh list. onCreate reads the record id from the intent, builds
 * the header and list, and after a short delay requests the first reader page and the record
 * details together. A pull from the top repeats both requests, while a pull from the bottom only
 * fetches the next reader page. The shared params map carries the current reader page between
 * calls, and rollBackPage undoes a page increment when that page's request fails.
 */
package com.quavarix.dyrsty.pages.stop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.TagFlow.FlowTagLayout;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.Reader;
import com.quavarix.dyrsty.bean.StopInfoBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.ChangeDetailAdapter;
import com.quavarix.dyrsty.pages.adapter.StopFlowTagAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.widget.AddImageGrid;
import com.quavarix.dyrsty.widget.CommonDateShow;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import rx.Observer;

public class StopRecordDetailActivity extends AppBaseActivity {
    private HeadView mHeadView;
    /**
     * Record id from the launching intent; stays null if the intent had no extras, and is sent
     * both as "id" for the details and as "object_id" for the reader list.
     */
    private String object_id;
    /**
     * Shared request map for the reader list; its "page" entry is the only paging state, so every
     * reader request reads and writes it.
     */
    private RequestParams params;
    private RecyclerView recyclerView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private ChangeDetailAdapter adapter;
    private EmptyView emptyView;
    private WJSingleRowView wjsrvSite;
    private CommonDateShow dateShow;
    private TextView tvStopDayNumb;
    private TextView tvNameDate;
    private TextView tv_des;
    private FlowTagLayout flowTagLayout;
    private StopFlowTagAdapter flowTagAdapter;
    private AddImageGrid gvPhotos;
    /**
     * Set from each successful details response and passed to the site screen; it holds 0 until
     * the first such response arrives.
     */
    private int project_id;

    /**
     * Puts the id under the same "object_id" key that initParams reads back.
     */
    public static void startActivity(Context context, String object_id) {
        Intent intent = new Intent(context, StopRecordDetailActivity.class);
        intent.putExtra("object_id", object_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_record_detail);
        initParams();
        initHead();
        initView();
    }

    /**
     * Starts the reader paging at page 1 with 24 items per page.
     */
    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            object_id = bundle.getString("object_id", "");
        }
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // Only a pull from the top refreshes the header details; both directions go through
        // getReadListData, which decides between reset and next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getStopInfo();
                }
                getReadListData(direction);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChangeDetailAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        initRecyclerHead();
        // The first load runs once, 500 ms after setup, requesting reader page 1 and the details;
        // each callback stops the spinner, so whichever finishes first hides it.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getReadListData(SwipyRefreshLayoutDirection.TOP);
                getStopInfo();
            }
        }, 500);
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("停工详情");
        mHeadView.setRightTextStatue(true);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Inflates the header layout, keeps references to its views for initData4Head, and attaches it
     * to the list adapter.
     */
    private void initRecyclerHead() {
        LinearLayout headView = (LinearLayout) LinearLayout.inflate(this, R.layout.view_stop_record_head, null);
        wjsrvSite = (WJSingleRowView) headView.findViewById(R.id.wjsrv_site);
        dateShow = (CommonDateShow) headView.findViewById(R.id.dateShow);
        tvStopDayNumb = (TextView) headView.findViewById(R.id.tv_stop_day_numb);
        tvNameDate = (TextView) headView.findViewById(R.id.tv_name_date);
        tv_des = (TextView) headView.findViewById(R.id.tv_des);
        gvPhotos = (AddImageGrid) headView.findViewById(R.id.gv_photos);
        flowTagLayout = (FlowTagLayout) headView.findViewById(R.id.flowtaglayout);
        flowTagLayout.setTagCheckedMode(0);
        flowTagAdapter = new StopFlowTagAdapter(this);
        flowTagLayout.setAdapter(flowTagAdapter);
        // Uses project_id as it stands at click time, so it follows the latest details response.
        wjsrvSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiteDetailActivity.startActivity(StopRecordDetailActivity.this, project_id);
            }
        });
        adapter.setHeaderView(headView);
        // Keeps the header visible when the reader list is empty, so the record details still show
        // beside the empty view.
        adapter.setHeaderAndEmpty(true);
    }

    /**
     * Fills the header from one details response; it runs again on every top refresh, so each view
     * is set or hidden explicitly rather than left from the last call.
     */
    private void initData4Head(StopInfoBean data) {
        wjsrvSite.setLeftText(data.getProject_name());
        dateShow.setShowDate(data.getBegin_date(), data.getEnd_date());
        // The delay line is shown only when the record is flagged as delayed and the delay count
        // is non-zero; otherwise it is removed from the layout.
        if (data.getIs_delay() == 1 && data.getDelay_time() != 0) {
            tvStopDayNumb.setText("整体工期延长" + data.getDelay_time() + "天");
            tvStopDayNumb.setVisibility(View.VISIBLE);
        } else {
            tvStopDayNumb.setVisibility(View.GONE);
        }
        tvNameDate.setText(data.getUser_name() + " | " + DateUtils.getFormat(data.getAdd_date(), "yyyy-MM-dd HH:mm"));
        tv_des.setText(data.getDescription());
        gvPhotos.setNetPhotoData(data.getImage());
        // A null or empty type list hides the tag row; otherwise the adapter's tags are replaced,
        // not appended.
        if (data.getType_name() == null || data.getType_name().size() <= 0) {
            flowTagLayout.setVisibility(View.GONE);
        } else {
            flowTagLayout.setVisibility(View.VISIBLE);
            flowTagAdapter.clearAndAddAll(data.getType_name());
        }
    }

    /**
     * Builds its own request holding only the record id, so the paging params never reach the
     * details endpoint.
     */
    private void getStopInfo() {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("id", object_id);
        // Copies every current paging entry into eventData; the loop changes neither request.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        GeneralServiceBiz.getInstance(getApplicationContext()).getStopInfo(
                mRequestParams,
                new Observer<BaseResponse<StopInfoBean>>() {

                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<StopInfoBean> response) {

                        // Only code "1000" updates project_id and the header; "1004" also forces
                        // an exit to login, and every other code only shows the server's
                        // description.
                        if ("1000".equals(response.getCode())) {
                            project_id = response.getData().getProject_id();
                            initData4Head(response.getData());
                        } else if ("1004".equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(StopRecordDetailActivity.this);
                        } else if ("1005".equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    response.getDescription());
                        }
                    }
                }
        );
    }

    /**
     * Sets the record filter on the shared params, then either resets to page 1 or advances the
     * page, and remembers which page this request asked for.
     */
    private void getReadListData(final SwipyRefreshLayoutDirection direction) {
        params.put("object_type", "2");
        params.put("object_id", object_id);
        if (SwipyRefreshLayoutDirection.TOP == direction) {
            // Turns the spinner on for top loads such as the delayed first load, which start
            // without a user gesture.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");

        } else {
            // Example: with "page" at "2", a bottom pull sends page 3.
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        // Captured so the callbacks can tell whether "page" has changed since this request was
        // sent.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(getApplicationContext()).getReadListData(
                params,
                new Observer<BaseResponse<BaseListResponseData<Reader>>>() {

                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        rollBackPage(direction, requestedPage);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<Reader>> response) {

                        // Any code other than "1000" undoes the page step before the code-specific
                        // handling below.
                        if (!"1000".equals(response.getCode())) {
                            rollBackPage(direction, requestedPage);
                        }
                        if ("1000".equals(response.getCode())) {
                            if (SwipyRefreshLayoutDirection.TOP == direction) {
                                adapter.setNewData(response.getData().getList());
                            } else {
                                adapter.addData(response.getData().getList());
                                adapter.loadMoreComplete();
                            }
                            // Loading stays enabled in both directions until the list holds the
                            // server total. Example: with a total of 30, page 1 adds 24 items, so
                            // both directions remain; the next bottom pull adds 6, giving 30, and
                            // only top refresh remains.
                            if (adapter.getData().size() == response.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // The empty view gets its image and message only after a successful
                            // response with no readers.
                            if (adapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setApiErrorView("无已读人员");
                            }
                        } else if ("1004".equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(StopRecordDetailActivity.this);
                        } else if ("1005".equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    response.getDescription());
                        }
                    }
                }
        );
    }

    /**
     * Steps "page" back by one only after a bottom load, and only if no other request has changed
     * it meanwhile. Example: page 3 fails while "page" is still "3", so it becomes "2"; if a top
     * refresh has since set it to "1", it is left alone.
     */
    private void rollBackPage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (SwipyRefreshLayoutDirection.TOP != direction && requestedPage.equals(params.get("page"))) {
            params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    @Override
    public String getPageId() {
        return "page_stop_detail";
    }
}
