/*
 * Lets the user pick a project site from a list that is fetched page by page, searched by keyword,
 * and refreshed by pulling. requestParams holds the shared query state: page, page_size, keyword,
 * lat and lng. getSiteListData advances or resets the page number, and restorePage rolls it back
 * when a load fails. Tapping a row posts a SiteSelectEvent carrying the item, whether it was
 * position 0, and the caller's flag, then closes the page. The map button opens SiteMapActivity
 * with the same flag.
 */
package com.quavarix.dyrsty.pages.workbench;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.InputMethodUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.callback.SiteSelectEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.SelectProjectAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.SiteMapActivity;
import com.quavarix.dyrsty.utils.sputil.LocationSPUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class SelectProjectActivity extends AppBaseActivity {

    /**
     * Set to this in onCreate and used for the layout manager, the empty view and the header
     * inflation.
     */
    private Context mContext;

    private SwipyRefreshLayout mSwipeRefreshLayout;
    private EditText etSelectProject;
    private SelectProjectAdapter selectAdapter;
    private EmptyView emptyView;
    /**
     * The page number is stored as a string and parsed again on every load-more.
     */
    private RequestParams requestParams;
    private HeadView mHeadView;
    /**
     * Site id from the launching intent; the adapter uses it to mark the current selection.
     */
    private String projecct_id;
    private ImageView iv_search;
    /**
     * If extras exist but have no "flag" key, Bundle.getString returns null and replaces this
     * empty default.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_select_project);
        // initParams must run before initView, because the adapter reads projecct_id and the first
        // load reads requestParams.
        initParams();
        initHead();
        initView();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        requestParams = new RequestParams();
        // Loads start at page 1 with 24 items per page.
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        if (getIntent().getExtras() != null) {
            projecct_id = getIntent().getExtras().getString("site_id");
            flag = getIntent().getExtras().getString("flag");
        }
    }

    /**
     * 添加头部
     */
    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle("选择工地");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The map view receives the same flag, so either path can tag its selection the same way.
        mHeadView.setRightOneBtn(R.mipmap.ic_ditu, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                SiteMapActivity.startActivity(SelectProjectActivity.this, flag);
            }
        });
    }

    /**
     * 初始化
     */
    private void initView() {

        etSelectProject = findViewById(R.id.et_select_project);
        iv_search = findViewById(R.id.iv_search);

        //刷新控件
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        //刷新颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // The gesture direction decides the load: TOP reloads page 1, and any other direction
        // fetches the next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                mSwipeRefreshLayout.setRefreshing(true);
                getSiteListData(direction);
            }
        });

        // 获取RecyclerView实例
        RecyclerView swipeTarget = findViewById(R.id.recycler_view);
        // 固定Item的高度
        swipeTarget.setNestedScrollingEnabled(false);
        swipeTarget.setHasFixedSize(true);
        // 为RecyclerView设置LayoutManager
        swipeTarget.setLayoutManager(new LinearLayoutManager(mContext));

        WJBlueButton wj_submit = findViewById(R.id.wj_submit);
        // The submit button is hidden because a row tap alone completes the selection.
        wj_submit.setVisibility(View.GONE);


        //创建Adapter
        selectAdapter = new SelectProjectAdapter();
        selectAdapter.setSelectId(projecct_id);
        // 给RecyclerView设置Adapter
        swipeTarget.setAdapter(selectAdapter);

        //空界面
        emptyView = new EmptyView(mContext);
        // This single empty view is reused later for both the network-error state and the no-sites
        // state.
        selectAdapter.setEmptyView(emptyView);


        //item监听
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The event's second argument is true only for position 0; the item comes from the
                // adapter's data at that position.
                ProjectInfoBean item = selectAdapter.getData().get(position);
                SiteSelectEvent siteSelectEvent
                        = new SiteSelectEvent(item, position == 0, flag);
                EventBus.getDefault().post(siteSelectEvent);
                finish();
            }
        });

        etSelectProject.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a reload. Returning false lets the editor
                // keep its default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        requestParams.put("keyword", etSelectProject.getText().toString());
                        getSiteListData(SwipyRefreshLayoutDirection.TOP);
                        break;
                    }
                }
                return false;
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestParams.put("keyword", etSelectProject.getText().toString());
                getSiteListData(SwipyRefreshLayoutDirection.TOP);
            }
        });

        // Posting defers the first load to the layout's message queue, so it runs after initView
        // returns and the refresh indicator can be shown.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override

            public void run() {
                getSiteListData(SwipyRefreshLayoutDirection.TOP);

            }
        });

        LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.color_F4F4F4));
        selectAdapter.setHeaderView(linearLayout);

        // Any move gesture on the list hides the keyboard. Returning false keeps scrolling
        // working.
        swipeTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    InputMethodUtils.hide(v.getContext());
                }
                return false;
            }
        });
    }

    /**
     * 获取工地数据
     *
     * @param direction 刷新方向，TOP 为刷新第一页，否则加载下一页
     */
    private void getSiteListData(final SwipyRefreshLayoutDirection direction) {

        // A refresh shows the spinner if it is not already showing and resets the page to "1".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        } else {
            // Load-more increments the stored page, so "2" becomes "3". The value must stay
            // numeric or parseInt throws.
            Integer pager = Integer.parseInt(requestParams.get("page"));
            pager++;
            requestParams.put("page", String.valueOf(pager));
        }

        // Location and keyword are rewritten on every request, so the current search text applies
        // even to a pull-to-refresh or load-more.
        requestParams.put("lat", LocationSPUtil.getLatitude(getApplicationContext()));
        requestParams.put("lng", LocationSPUtil.getLongitude(getApplicationContext()));
        requestParams.put("keyword", etSelectProject.getText().toString());
        GeneralServiceBiz.getInstance(this).getProjectMapList(requestParams, new Observer<BaseResponse<BaseListResponseData<ProjectInfoBean>>>() {
            @Override
            public void onCompleted() {
                // onCompleted and onError both stop the spinner, so it stops whichever way the
                // request ends.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request undoes the page increment before the network-error view is
                // shown.
                restorePage(direction);
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ProjectInfoBean>> respData) {
                // Any code other than "1000" also rolls the page back, so the next load-more asks
                // for the same page again.
                if (!"1000".equals(respData.getCode()))
                    restorePage(direction);
                if ("1000".equals(respData.getCode())) {
                    // A refresh replaces the list, while load-more appends the results and ends
                    // the adapter's loading state.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        selectAdapter.setNewData(respData.getData().getList());
                    } else {
                        selectAdapter.addData(respData.getData().getList());
                        selectAdapter.loadMoreComplete();
                    }

                    // When the loaded count equals the server total, only pull-from-top stays
                    // enabled. For example, with a total of 30, the first 24 rows allow BOTH
                    // directions, and after the next page brings the count to 30 only TOP remains.
                    if (selectAdapter.getData().size() == respData.getData().getTotal())
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    else
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);

                    // The image and subtitle are set only when the list ends up empty after a
                    // successful response.
                    if (selectAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无工地");
                    }

                } else if ("1004".equals(respData.getCode())) {
                    // Code "1004" shows the server's message and forces the user out to the login
                    // page.
                    ToastView.showAutoDismiss(getApplicationContext(), respData.getDescription());
                    LoginActivity.startActivityForceExit(SelectProjectActivity.this);
                } else if ("1005".equals(respData.getCode())) {
                    // Code "1005" and any other code only show the server's description.
                    ToastView.showAutoDismiss(getApplicationContext(), respData.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), respData.getDescription());
                }
            }

        });
    }


    /**
     * Only load-more requests are rolled back, and never below page 1. For example, a failed page
     * 3 resets it to 2, while a failed refresh is already at 1.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int pager = Integer.parseInt(requestParams.get("page"));
            if (pager > 1) {
                requestParams.put("page", String.valueOf(pager - 1));
            }
        }
    }

    /**
     * The extra keys "site_id" and "flag" must match the keys read in initParams.
     */
    public static void startActivity(Context context, String site_id, String flag) {
        Intent intent = new Intent(context, SelectProjectActivity.class);
        intent.putExtra("site_id", site_id);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_select_site";
    }

}
