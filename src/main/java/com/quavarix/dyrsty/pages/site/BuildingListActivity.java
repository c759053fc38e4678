/*
 * Shows a searchable, paged list of buildings to pick from. The query state lives in
 * requestParams, which is shared across every request: page, page_size 24, and an optional name
 * filter. getSiteListData reloads page 1 when a pull comes from the top, a search is made or the
 * screen first opens, and it asks for the next page when the pull comes from the bottom.
 * restorePage steps the page counter back when a next-page load fails. Tapping a row posts a
 * BuildingSelectEvent with that bean and closes the screen, so the choice reaches callers through
 * EventBus rather than through a result intent.
 */
package com.quavarix.dyrsty.pages.site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.BuildingBean;
import com.quavarix.dyrsty.callback.BuildingSelectEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.SelectBuildingAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 选择楼盘页
 */
public class BuildingListActivity extends AppBaseActivity {
    
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private EmptyView emptyView;
    private EditText etSelectBuilding;
    
    /**
     * Holds every query field between loads. The page number is kept as a decimal string. Once a
     * name filter has been put here, it stays in place for later refreshes and page loads, because
     * nothing in this class removes it.
     */
    private RequestParams requestParams;
    private Context mContext;
    private HeadView mHeadView;
    private SelectBuildingAdapter selectAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_building_name_list);
        
        initParams();
        initHead();
        initView();
    }
    
    /**
     * The first request asks for page "1" with 24 rows per page.
     */
    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
    }
    
    private void initHead() {
        mHeadView = (HeadView)findViewById(R.id.head_view);
        mHeadView.setTitle("选择楼盘");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void initView() {
        etSelectBuilding = (EditText)findViewById(R.id.et_select_building);
        
        mSwipeRefreshLayout = (SwipyRefreshLayout)findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // The pull direction decides the request type: TOP reloads from page 1, and BOTTOM appends
        // the next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                mSwipeRefreshLayout.setRefreshing(true);
                getSiteListData(direction);
            }
        });
        
        RecyclerView mRefreshListView = (RecyclerView)findViewById(R.id.rv_list);
        mRefreshListView.setNestedScrollingEnabled(false);
        mRefreshListView.setHasFixedSize(true);
        mRefreshListView.setLayoutManager(new LinearLayoutManager(mContext));
        
        selectAdapter = new SelectBuildingAdapter();
        mRefreshListView.setAdapter(selectAdapter);
        
        // The same EmptyView instance is kept in a field, so the callbacks can later switch it to
        // a network error or a "no buildings" message.
        emptyView = new EmptyView(mContext);
        selectAdapter.setEmptyView(emptyView);
        
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BuildingBean bean = selectAdapter.getData().get(position);
                EventBus.getDefault().post(new BuildingSelectEvent(bean));
                finish();
            }
        });
        
        // Only the IME search action starts a query. Returning false in every case leaves the
        // event to the default editor handling.
        etSelectBuilding.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“搜索”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String key_word = etSelectBuilding.getText().toString();
                    // An empty keyword shows a toast and leaves the previous name filter and list
                    // as they are.
                    if (TextUtils.isEmpty(key_word)){
                        ToastView.showAutoDismiss(BuildingListActivity.this, "搜索内容不能为空");
                        return false;
                    }
                    requestParams.put("name", etSelectBuilding.getText().toString());
                    getSiteListData(SwipyRefreshLayoutDirection.TOP);
                }
                return false;
            }
        });
        
        // The first load is posted to the refresh layout, so it runs on the UI thread after the
        // view has been attached.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getSiteListData(SwipyRefreshLayoutDirection.TOP);
            }
        });
        
        // The inflated layout is used as a list header with a grey background.
        LinearLayout topView = (LinearLayout)LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        topView.setBackgroundColor(getResources().getColor(R.color.color_F4F4F4));
        selectAdapter.setHeaderView(topView);
    }
    
    private void getSiteListData(final SwipyRefreshLayoutDirection direction) {
        // A TOP request always resets the counter to "1". Any other direction parses the stored
        // page and adds one, so "3" becomes "4" before the request is sent.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        } else {
            Integer page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(++page));
        }
        // The page this request asked for is captured here, so restorePage can later tell whether
        // the counter has moved since.
        final String requestedPage = requestParams.get("page");
        
        GeneralServiceBiz.getInstance(this).getBuildingList(requestParams, new Observer<BaseResponse<BaseListResponseData<BuildingBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            
            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                restorePage(direction, requestedPage);
                emptyView.setNetErrorView(e);
            }
            
            @Override
            public void onNext(BaseResponse<BaseListResponseData<BuildingBean>> baseListResponse) {
                if ("1000".equals(baseListResponse.getCode())) {
                    // A TOP response replaces the adapter data. A next-page response appends to it
                    // and ends the load-more state.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        selectAdapter.setNewData(baseListResponse.getData().getList());
                    } else {
                        selectAdapter.addData(baseListResponse.getData().getList());
                        selectAdapter.loadMoreComplete();
                    }
                    // Bottom pulls are allowed only while rows remain on the server. For example,
                    // with a total of 30, the first page of 24 sets BOTH. After the second page
                    // adds 6, the count is 30 and only TOP stays.
                    if (selectAdapter.getData().size() == baseListResponse.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty-state image and subtitle are set only when a successful response
                    // leaves the adapter with no rows.
                    if (selectAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("没有楼盘");
                    }
                    
                } else if ("1004".equals(baseListResponse.getCode())) {
                    // Every response code other than 1000 rolls the page back first, just as a
                    // network error does. Then 1004 forces an exit to login, and the other codes
                    // show the server description.
                    restorePage(direction, requestedPage);
                    ToastView.showAutoDismiss(getApplicationContext(), baseListResponse.getDescription());
                    LoginActivity.startActivityForceExit(BuildingListActivity.this);
                } else if ("1005".equals(baseListResponse.getCode())) {
                    restorePage(direction, requestedPage);
                    ToastView.showAutoDismiss(getApplicationContext(), baseListResponse.getDescription());
                } else {
                    restorePage(direction, requestedPage);
                    ToastView.showAutoDismiss(getApplicationContext(), baseListResponse.getDescription());
                }
            }
        });
    }
    
    /**
     * The counter steps back only for non-TOP loads, and only while it still equals the page this
     * request asked for. For example, if a request for "4" fails, the counter returns to "3". A
     * TOP failure is left alone, because page "1" is already the base.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        // A failed page load steps the counter back so the same page is asked for again.
        if (direction != SwipyRefreshLayoutDirection.TOP && requestedPage.equals(requestParams.get("page"))) {
            requestParams.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }
    
    @Override
    public String getPageId() {
        return null;
    }
    
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BuildingListActivity.class));
    }
    
    /**
     * The request code is 0, but this class never calls setResult. The chosen building reaches the
     * caller only through the posted BuildingSelectEvent.
     */
    public static void startActivityForResult(Activity context) {
        context.startActivityForResult(new Intent(context, BuildingListActivity.class), 0);
    }
    
}
