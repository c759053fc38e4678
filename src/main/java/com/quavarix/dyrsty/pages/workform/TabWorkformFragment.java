/*
 * Shows a paged list of work orders in pages of 24, with pull-to-refresh and two popup filters
 * (status and type) built from config dictionaries kept in local storage. initView sets up the
 * header, the add button that opens the project picker, the filter popups and the list, and
 * initParams runs first to build the shared requestParams. Refreshes, filter choices, event bus
 * messages and activity results all lead to fetchData. fetchData resets or advances the page,
 * copies the checked filter ids into the request, and replaces or appends the adapter data.
 * restorePage undoes a page step when a load-more fails, and site selections open the work-form
 * creation page.
 */
package com.quavarix.dyrsty.pages.workform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.bean.Workform;
import com.quavarix.dyrsty.callback.FormFilterEvent;
import com.quavarix.dyrsty.callback.SiteSelectEvent;
import com.quavarix.dyrsty.callback.WorkFormTurnEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.CompleteAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.workbench.SelectProjectActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJOnSelectListener;
import com.quavarix.dyrsty.widget.WJPopWindowSimpleChoice;
import com.quavarix.dyrsty.widget.pilelayout.PileLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class TabWorkformFragment extends AppBaseFragment {

    /**
     * Passed to the project picker and matched in eventSelectSite, so only site selections that
     * started from this screen open the creation page.
     */
    private static final String PAGE_WORK_FORM = "work_form";

    private HeadView mHeadView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Query map shared by all loads: fetchData rewrites page, task_type, status and type in it
     * before each request, and restorePage reads the page back after a failed load-more.
     */
    private RequestParams requestParams;
    private EmptyView emptyView;

    private CompleteAdapter completeAdapter;
    private PileLayout pileLayout;


    /**
     * Last filter values sent. The defaults 1 and 0 match the items pre-checked in initFilterView,
     * and fetchData overwrites them from whichever config item is checked.
     */
    private int status = 1;
    private int type = 0;
    private TextView llWorkformFilter1Text,llWorkformFilter2Text;


    @Override
    protected void initView(View view) {
        initHead(view);
        view.findViewById(R.id.tv_workform_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectProjectActivity.startActivity(getActivity(),"",PAGE_WORK_FORM);
            }
        });
        final View llWorkformFilter = view.findViewById(R.id.ll_workform_filter);
        llWorkformFilter1Text = view.findViewById(R.id.ll_workform_filter1_text);
        llWorkformFilter2Text = view.findViewById(R.id.ll_workform_filter2_text);
        view.findViewById(R.id.ll_workform_filter1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which filter opened the shared popup, so onSelectItem knows which label
                // to update.
                click_filter = CLICK_STATUS;
                // The popup is filled and shown only when the list is non-empty.
                if(workOrderStatusItems!=null&&workOrderStatusItems.size()>0){
                    datePopWindow.setData(workOrderStatusItems);
                    datePopWindow.showPopupWindow(llWorkformFilter);
                }
            }
        });
        view.findViewById(R.id.ll_workform_filter2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_filter = CLICK_TYPE;
                if(workOrderTypeItems!=null&&workOrderTypeItems.size()>0){
                    datePopWindow.setData(workOrderTypeItems);
                    datePopWindow.showPopupWindow(llWorkformFilter);
                }
            }
        });

        initRecyclerView(view);
        initFilterView();
    }


    private void initRecyclerView(View view){
        // Runs before anything can call fetchData, because it creates requestParams and reads
        // login_user_id, which is handed to the adapter below.
        initParams();
        mSwipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme,R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //先结束页面的统计
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                mSwipeRefreshLayout.setRefreshing(true);
                // The direction decides the load: TOP reloads page 1 and replaces the list, and
                // any other direction requests the next page and appends it.
                fetchData(direction);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        completeAdapter = new CompleteAdapter();
        recyclerView.setAdapter(completeAdapter);
        emptyView = new EmptyView(mContext);
        completeAdapter.setEmptyView(emptyView);
        // Stays null when LoginUtil has no stored user.
        completeAdapter.setLoginUserId(login_user_id);
        completeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Workform bean = completeAdapter.getData().get(position);
                WorkFormDetailActivity.startActivity(mContext,bean.getId());
            }
        });

        //刷新数据
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted instead of called directly, so the first load of page 1 runs after the
                // rest of the list setup in this method has finished.
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        });

        // Fixed top spacer added as the adapter's header view.
        LinearLayout topView = (LinearLayout)LinearLayout.inflate(mContext,R.layout.view_space_top,null);
        completeAdapter.setHeaderView(topView);
    }

    private void initParams(){
        requestParams = new RequestParams();
        // The page is kept as a string; fetchData and restorePage parse it to step it up or down.
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        //获取用户id
        User user = LoginUtil.getUserInfo(mContext);
        if(user != null){
            login_user_id = user.getLogin_user_id();
        }
    }



    private void initHead(View view ) {
        mHeadView = (HeadView) view.findViewById(R.id.head_view);
        mHeadView.setTitle("我的工单");
        mHeadView.setTitleColor(R.color.color_text_deep);
    }

    private final int CLICK_STATUS = 1;
    private final int CLICK_TYPE = 2;
    private int click_filter = 0;
    private WJPopWindowSimpleChoice datePopWindow;
    private ClueConfig workOrderStatus;
    private ClueConfig workOrderType;
    private List<Item> workOrderStatusItems;
    private List<Item> workOrderTypeItems;
    private void initFilterView(){
        // Each config is read from the local dictionary first. Only when it is missing is the
        // config list requested, and the callback reads the store again.
        workOrderStatus = AppDictSPUtil.getConfigItemByColumn(mContext,"work_order_filter_status");
        if(workOrderStatus==null){
            GeneralServiceBiz.getInstance(mContext).getConfigList(new Runnable() {
                @Override
                public void run() {
                    workOrderStatus = AppDictSPUtil.getConfigItemByColumn(mContext,"work_order_filter_status");
                    workOrderStatusItems = workOrderStatus == null ? null : workOrderStatus.getItems();
                }
            });
        }
        workOrderType = AppDictSPUtil.getConfigItemByColumn(mContext,"work_order_filter_type");
        if(workOrderType==null){
            GeneralServiceBiz.getInstance(mContext).getConfigList(new Runnable() {
                @Override
                public void run() {
                    workOrderType = AppDictSPUtil.getConfigItemByColumn(mContext,"work_order_filter_type");
                    workOrderTypeItems = workOrderType == null ? null : workOrderType.getItems();
                }
            });
        }
        // Item lists and default checks are taken from configs present at this point; the
        // getConfigList callbacks above take the item lists of configs that arrive later.
        if(workOrderStatus!=null){
            workOrderStatusItems = workOrderStatus.getItems();
            // Pre-checks status id 1, the same value as the status field default, so the popup and
            // the first request agree.
            for(Item item:workOrderStatusItems){
                if(item.getId() == 1){
                    item.setCheck(true);
                }
            }
        }
        if(workOrderType!=null){
            workOrderTypeItems = workOrderType.getItems();
            for(Item item:workOrderTypeItems){
                // Pre-checks type id 0, matching the type field default.
                if(item.getId() == 0){
                    item.setCheck(true);
                }
            }
        }
        // One popup instance serves both filters; each filter click swaps its data before showing
        // it.
        datePopWindow = new WJPopWindowSimpleChoice(getActivity());
        datePopWindow.setWJOnSelectListener(new WJOnSelectListener() {
            @Override
            public void onSelectItem(int position) {
                // Single choice: all checks are cleared and only the tapped item is checked, so
                // fetchData finds exactly one checked item in that list.
                List<Item> items = datePopWindow.getData();
                if(items != null){
                    for(Item item:items){
                        item.setCheck(false);
                    }
                    items.get(position).setCheck(true);
                }
                Item item = items.get(position);
                if(click_filter == CLICK_STATUS){
                    llWorkformFilter1Text.setText(item.getName());
                }else if(click_filter == CLICK_TYPE){
                    llWorkformFilter2Text.setText(item.getName());
                }
                // The popup redraws with the new check before fetchData reads it and reloads from
                // page 1.
                datePopWindow.notifyDataSetChanged();
                //刷新数据
                fetchData(SwipyRefreshLayoutDirection.TOP);
                //选后隐藏
                datePopWindow.dismiss();
                datePopWindow.setIsPopShowing(false);
            }

            @Override
            public void onCancelItem(int position) {

            }
        });
    }


    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        // Example: a TOP pull always sends page "1"; with page "2" stored, a bottom pull sends
        // "3".
        if(direction == SwipyRefreshLayoutDirection.TOP){
            if(!mSwipeRefreshLayout.isRefreshing()){
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        }else{
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(page+1));
        }
        // Captured so that restorePage can tell whether the page still holds this request's value
        // when the callback arrives.
        final String requestedPage = requestParams.get("page");
        requestParams.put("task_type", "2");
        // If several items are checked, the last one wins; if none is, the previous status is
        // kept. The same holds for type below.
        if(workOrderStatus!=null){
            List<Item> items = workOrderStatus.getItems();
            for(Item item:items){
                if(item.isCheck()){
                    status = item.getId();
                }
            }
        }
        if(workOrderType!=null){
            List<Item> items = workOrderType.getItems();
            for(Item item:items){
                if(item.isCheck()){
                    type = item.getId();
                }
            }
        }

        // Example: status 0 drops the status parameter entirely, while type 0 is still sent as
        // type=0. Only a type below 0 removes it.
        if(status >= 1){
            requestParams.put("status", String.valueOf(status));
        }else{
            requestParams.remove("status");
        }
        if(type >= 0){
            requestParams.put("type", String.valueOf(type));
        }else{
            requestParams.remove("type");
        }

        // Every request parameter is copied into the analytics eventData, so the page-end report
        // made before the next refresh carries the current filters.
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }

        GeneralServiceBiz.getInstance(mContext).getAppTaskList(requestParams, new Observer<BaseResponse<BaseListResponseData<Workform>>>() {
            @Override
            public void onCompleted() {
                // Clears the refresh indicator after a successful stream; onError clears it
                // separately.
                mSwipeRefreshLayout.setRefreshing(false);
            }


            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed load-more must not leave the page advanced, or the next bottom pull
                // would skip a page.
                restorePage(direction, requestedPage);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Workform>> response) {
                // Any code other than "1000" rolls back a load-more page step, and the toast
                // branches below still run for it.
                if (!"1000".equals(response.getCode())) {
                    restorePage(direction, requestedPage);
                }
                if ("1000".equals(response.getCode())) {
                    if(direction == SwipyRefreshLayoutDirection.TOP){
                        completeAdapter.setNewData(response.getData().getList());
                    }else{
                        completeAdapter.addData(response.getData().getList());
                        completeAdapter.loadMoreComplete();
                    }

                    // Bottom pulls are allowed only while fewer items are shown than the reported
                    // total. Example with total 30: after page one, 24 ≠ 30 gives BOTH; after page
                    // two, 30 = 30 gives TOP only. The test is for equality, so a size above the
                    // total also keeps BOTH.
                    if(completeAdapter.getData().size() == response.getData().getTotal()){
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }else{
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // When the list is empty, the empty view switches to a "no content" image and
                    // message.
                    if(completeAdapter.getData().size() == 0){
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setApiErrorView("暂无相关内容");
                    }

                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                    // Code "1004" shows the server description and forces the user back to login;
                    // "1005" and every other unknown code only show the description.
                    LoginActivity.startActivityForceExit(mContext);
                }else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });

    }

    private void restorePage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        // Example: a bottom pull asked for page "3" and failed. If the page is still "3", it
        // becomes "2". If a TOP refresh has already reset it to "1", it is left alone.
        if (direction != SwipyRefreshLayoutDirection.TOP && requestedPage != null
                && requestedPage.equals(requestParams.get("page"))) {
            requestParams.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 66 reloads page 1 after a 1000 ms delay. Code 67 reads a ProjectInfoBean
        // stored under the extra key "67" and opens the creation page for that site.
        if(resultCode == 66){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchData(SwipyRefreshLayoutDirection.TOP);
                }
            },1000);
        }else if(resultCode == 67){ //选择工地后跳转
            if (data != null) {
                final ProjectInfoBean siteBean = (ProjectInfoBean) data
                        .getSerializableExtra(67 + "");
                CreateWorkFormActivity.startActivity(getActivity(),siteBean.getId(),siteBean.getName(),"");
            }

        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_workform;
    }

    @Override
    public String getPageId() {
        return "page_tab_sheet";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate is paired with unregistration in onDestroy, so the three
        // subscribers below receive events for the fragment's whole lifetime.
        EventBus.getDefault().register(TabWorkformFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(TabWorkformFragment.this);
    }

    /**
     * Any WorkFormTurnEvent reloads page 1 with the current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventEdit(WorkFormTurnEvent editEvent){
        fetchData(SwipyRefreshLayoutDirection.TOP);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectSite(SiteSelectEvent siteSelectEvent) {
        // Only events flagged with PAGE_WORK_FORM are handled; other flags are ignored.
        if (siteSelectEvent != null && siteSelectEvent.getFlag().equals(PAGE_WORK_FORM)) {
            final ProjectInfoBean siteBean = siteSelectEvent.getSiteBean();
            CreateWorkFormActivity.startActivity(getActivity(),siteBean.getId(),siteBean.getName(),"");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventFilterStatus(FormFilterEvent editEvent){
        //刷新数据
        status = editEvent.getTask_status();
        type = editEvent.getTask_user_type();


        if(workOrderStatusItems!=null&&workOrderStatusItems.size()>0){
            for(Item item:workOrderStatusItems){
                item.setCheck(false);
                if(item.getId() == status){
                    item.setCheck(true);
                    llWorkformFilter1Text.setText(item.getName());
                }
            }
        }
        if(workOrderTypeItems!=null&&workOrderTypeItems.size()>0){
            for(Item item:workOrderTypeItems){
                item.setCheck(false);
                if(item.getId() == type){
                    item.setCheck(true);
                    llWorkformFilter2Text.setText(item.getName());
                }
            }
        }
        // Redraws the popup so its checks match the event before page 1 is reloaded.
        datePopWindow.notifyDataSetChanged();
        fetchData(SwipyRefreshLayoutDirection.TOP);

    }

    public void setCurrentItem(int item) {
        // Does nothing while mViewPager is null.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
    }

    public boolean onFragmentBackPressed() {
        // Returns false when the back press was used to close the open popup, and true when the
        // caller should handle back itself.
        if (datePopWindow != null && datePopWindow.isShowing()) {
            datePopWindow.dismiss();
            return false;
        }
        return true;
    }

    public void refreshData() {
        //先结束页面的统计
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }


    private ViewPager mViewPager;
    private String login_user_id;
}
