/*
 * Android screen that lists the logged-in company's followed-up clients, filtered by a strip of
 * follow tags and loaded page by page. onCreate first reads the cached tag list for the company,
 * then builds the title bar, the tag strip, the list header and the swipe container. It then asks
 * the server for the tags and starts a first refresh after 500 ms. Every load goes through
 * getClueFollowList, which reads the shared tag_deal filter and page counter. A TOP pull reloads
 * page 1 and replaces the rows, while a bottom pull asks for page + 1 and appends.
 */
package com.quavarix.dyrsty.pages.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.AppUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClueFollow;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.MyCLientAdapter;
import com.quavarix.dyrsty.pages.adapter.RvHorizontalAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.service.CompanyInfoData;
import com.quavarix.dyrsty.utils.sputil.CompanyInfoSpUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.HorizonRecyclerView;

import java.util.List;

import rx.Observer;

/**
 * 我的客户
 */
public class MyClientActivity extends AppBaseActivity {
    private HeadView mHeadView;
    private SwipyRefreshLayout swipyContainer;
    private MyCLientAdapter clientAdapter;
    private EmptyView emptyView;
    private HorizonRecyclerView horizonRvView;
    private List<Item> followTagList;
    /*跟进标签，全部-1*/
    private String tag_deal = "-1";
    private TextView tvTotal;
    private View listHeaderView;
    private String login_company_id;
    /*最后一次成功加载的页码*/
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_client);
        // Must run before initViews, because initTopRv reads followTagList to fill the tag strip.
        initParam();
        initViews();
    }

    private void initParam() {
        User userInfo = LoginUtil.getUserInfo(this);
        // Without user info both fields stay null; the later save key then becomes
        // "nullfollow_tag" through string concatenation.
        if (null != userInfo) {
            login_company_id = userInfo.getLogin_company_id();
            followTagList = CompanyInfoSpUtils.getFollwTagList(this, login_company_id + "follow_tag");
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyClientActivity.class));
    }

    /**
     * 初始化布局文件
     */
    private void initViews() {
        initHeadView();
        initTopRv();
        initListHeaderView();
        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The direction comes from the gesture: TOP reloads from page 1, any other
                // direction loads the next page.
                getClueFollowList(direction);
            }
        });
        RecyclerView rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setBackgroundColor((getResources().getColor(R.color.color_f4f4f4)));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        clientAdapter = new MyCLientAdapter();
        rv_list.setAdapter(clientAdapter);
        emptyView = new EmptyView(this);
        clientAdapter.setEmptyView(emptyView);
        clientAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only the call button among an item's child views is handled; it dials the phone
                // number of the tapped client.
                if (view.getId() == R.id.tv_call_client) {
                    AppUtils.callPhone(MyClientActivity.this, clientAdapter.getItem(position).getPhone());
                }
            }
        });
        clientAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The client id is turned into a String by concatenating it with an empty string.
                ClientFileActivity.startActivity(MyClientActivity.this, clientAdapter.getItem(i).getId() + "");
            }
        });
        // The tags fetched from the server are always written to the cache under the company key,
        // but they reach the strip only when no cached list was found in initParam.
        GeneralServiceBiz.getInstance(this).getClueFollowTagList(new CompanyInfoData.OnGetFollowTagListListener() {
            @Override
            public void followTag(List<Item> list) {
                //存储跟进标签
                CompanyInfoSpUtils.saveFollwTagList(MyClientActivity.this, login_company_id + "follow_tag", list);
                if (null == followTagList) {
                    Item item = new Item();
                    item.setName("全部");
                    item.setId(-1);
                    // A "全部" item with id -1 is inserted first, matching the default tag_deal
                    // value.
                    list.add(0, item);
                    horizonRvView.setNewData(list);
                }
            }
        });
        //主动下拉刷下
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                getClueFollowList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    private void initListHeaderView() {
        // Inflated without a parent; it is attached to the adapter later, and only when the server
        // reports a nonzero total.
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_header_list, null);
        tvTotal = (TextView) listHeaderView.findViewById(R.id.tv_total);
        TextView tvSort = (TextView) listHeaderView.findViewById(R.id.tv_sort);
        // Removes any compound drawables from the sort label, so it shows text only.
        tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        //设置排序顺序提示文字
        tvSort.setText("按客户下次跟进时间");
        tvSort.setTextColor(getResources().getColor(R.color.color_text_light));
    }

    /**
     * 顶部标签列表
     */
    private void initTopRv() {
        horizonRvView = (HorizonRecyclerView) findViewById(R.id.horizon_rv_view);
        // Selects index 0, which is the "全部" item once the list is filled.
        horizonRvView.setPosition(0);
        horizonRvView.setOnItemSelectListener(new HorizonRecyclerView.OnItemSelectListener() {
            @Override
            public void conItemCilck(RvHorizontalAdapter adapter, int position) {
                // Changing the tag always reloads from page 1 with the new filter.
                tag_deal = adapter.getItem(position).getId() + "";
                getClueFollowList(SwipyRefreshLayoutDirection.TOP);
            }
        });
        if (null != followTagList) {
            // horiList is the same object as followTagList, so the "全部" item is also inserted into
            // followTagList itself.
            List<Item> horiList = followTagList;
            Item item = new Item();
            item.setName("全部");
            item.setId(-1);
            horiList.add(0, item);
            horizonRvView.setNewData(horiList);
        }
    }

    /**
     * 创建头部视图
     */
    private void initHeadView() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("客户");
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取跟进客户列表
     */
    private void getClueFollowList(final SwipyRefreshLayoutDirection direction) {
        RequestParams params = new RequestParams();
        // Placeholder page value; it is overwritten below depending on the direction.
        params.put("page", "1");
        params.put("page_size", "24");

        // Calls from the delayed first load or a tag click do not come from a swipe, so the
        // spinner is turned on here by hand.
        if (!swipyContainer.isRefreshing()) {
            swipyContainer.setRefreshing(true);
        }
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
        } else {
            params.put("page", String.valueOf(page + 1));
        }
        params.put("tag_deal", tag_deal);
        GeneralServiceBiz.getInstance(this).getClueFollowList(params, new Observer<BaseResponse<BaseListResponseData<ClueFollow>>>() {
            @Override
            public void onCompleted() {
                // Clears the spinner once the stream completes; onError clears it too.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Replaces the empty view's content with a network error state; the list rows
                // already shown are kept.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ClueFollow>> clueFollowBaseResponse) {
                if ("1000".equals(clueFollowBaseResponse.getCode())) {
                    int total = clueFollowBaseResponse.getData().getTotal();
                    // String.valueOf of an int is never empty, so the count text and the header
                    // visibility are updated on every successful response.
                    if (!TextUtils.isEmpty(String.valueOf(total))) {
                        tvTotal.setText(getResources().getString(R.string.total_customer, total));
                        if (total == 0) {
                            // A total of 0 hides the "total customers" header, so only the empty
                            // view is shown.
                            clientAdapter.removeHeaderView(listHeaderView);
                        } else {
                            clientAdapter.setHeaderView(listHeaderView);
                        }
                    }
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A TOP reload resets the counter and replaces all rows with the first
                        // page.
                        page = 1;
                        clientAdapter.setNewData(clueFollowBaseResponse.getData().getList());
                    } else {
                        // For example, with page 2 the request asked for page 3, and on success
                        // page becomes 3 while the new rows are appended.
                        page++;
                        clientAdapter.addData(clueFollowBaseResponse.getData().getList());
                        clientAdapter.loadMoreComplete();
                    }
                    //判断是否还有更多数据
                    if (clientAdapter.getData().size() == clueFollowBaseResponse.getData().getTotal()) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // No rows after a successful response means an empty result, so the empty view
                    // shows the empty image and text instead of any earlier error state.
                    if (clientAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(clueFollowBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), clueFollowBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(MyClientActivity.this);
                } else if ("1005".equals(clueFollowBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), clueFollowBaseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), clueFollowBaseResponse.getDescription());
                }
            }
        });
    }
}
