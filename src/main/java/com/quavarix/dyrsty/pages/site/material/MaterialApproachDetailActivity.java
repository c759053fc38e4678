/*
 * Shows one material delivery: a header with the project name, arrival time, material names and a
 * photo banner, above a paged list of readers. The material id comes in as an intent extra. After
 * layout, two independent requests are issued: one for the detail, which fills the header, and one
 * for the reader list, which fills the adapter. Both requests share the swipe refresh indicator,
 * and whichever completes first hides it. The requestParams field carries the page number from one
 * list call to the next: a pull-down resets it to 1, a pull-up increments it, and a failed pull-up
 * steps it back.
 */
package com.quavarix.dyrsty.pages.site.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.pages.banner.ConvenientBanner;
import com.haopinjia.base.common.pages.banner.holder.CBViewHolderCreator;
import com.haopinjia.base.common.pages.banner.listener.OnItemClickListener;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.MaterialBean;
import com.quavarix.dyrsty.bean.MaterialDetailInfo;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.Reader;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.ChangeDetailAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.widget.WJSingleRowView;
import com.quavarix.dyrsty.widget.banner.BannerItemBean;
import com.quavarix.dyrsty.widget.banner.NetworkImageHolderView;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MaterialApproachDetailActivity  extends AppBaseActivity {
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private ConvenientBanner convenientBanner;
    private TextView tvMallLoopCount;
    private WJSingleRowView wjMaterialSite;

    private TextView tvApproachTime;
    private LinearLayout llMaterials;
    private ChangeDetailAdapter changeDetailAdapter;
    /**
     * Read from the intent extra and sent both as "id" for the detail and as "object_id" for the
     * reader list; it stays null if the activity was started without an intent.
     */
    private String material_id;
    private EmptyView emptyView;
    /**
     * Holds the last successful detail response; the site row and banner click handlers check it
     * for null, so taps before the first load do nothing.
     */
    private MaterialDetailInfo materialInfo;
    private View listViewHeader;
    private View rl_banner_container;
    /**
     * Kept as a field rather than rebuilt per call so the "page" value persists between loads;
     * fetchReaderList and restorePage both read and rewrite it.
     */
    private RequestParams requestParams;

    /**
     * The extra key must match the one initParams reads back, or material_id ends up null.
     */
    public static void startActivity(Context context,String material_id) {
        Intent intent = new Intent(context,MaterialApproachDetailActivity.class);
        intent.putExtra("material_id",material_id);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_approach_detail);

        // initParams must run first because initViews posts the first fetch, which reads
        // material_id and requestParams.
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            material_id = intent.getStringExtra("material_id");
        }

        requestParams = new RequestParams();
        // The list starts on page 1 with 24 rows per page; only "page" is rewritten later.
        requestParams.put("page","1");
        requestParams.put("page_size","24");
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("材料详情");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        initHeadView();
        // The header is inflated before the adapter exists so listViewHeader is non-null when it
        // is passed to setHeaderView below.
        initRecyclerHeader();

        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme,
                R.color.color_theme);
        // Every swipe reissues both requests, so pulling up for the next page also reloads the
        // header detail.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                mSwipeRefreshLayout.setRefreshing(true);
                getMaterialDetailInfo();
                fetchReaderList(direction);
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);

        changeDetailAdapter = new ChangeDetailAdapter();
        mRecyclerView.setAdapter(changeDetailAdapter);

        changeDetailAdapter.setHeaderView(listViewHeader);
        changeDetailAdapter.setHeaderAndEmpty(true);
        emptyView = new EmptyView(this);
        changeDetailAdapter.setEmptyView(emptyView);

        changeDetailAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);

        // Runs the first load on the view's message queue after onCreate, using the same pair of
        // calls as a pull-down.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getMaterialDetailInfo();
                fetchReaderList(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initRecyclerHeader() {
        listViewHeader = LayoutInflater.from(this).inflate(R.layout.layout_header_material_detail,null);
        convenientBanner = (ConvenientBanner) listViewHeader.findViewById(R.id.convenientBanner);
        tvMallLoopCount  = (TextView) listViewHeader.findViewById(R.id.tv_mall_loop_count);
        wjMaterialSite  = (WJSingleRowView) listViewHeader.findViewById(R.id.wjsrv_material_site);
        tvApproachTime  = (TextView) listViewHeader.findViewById(R.id.tv_approach_time);
        llMaterials  = (LinearLayout) listViewHeader.findViewById(R.id.ll_materials);
        rl_banner_container  = listViewHeader.findViewById(R.id.rl_banner_container);
        // Opens the project page with the project id from the last loaded detail; before that load
        // finishes the tap is ignored.
        wjMaterialSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (materialInfo != null) {
                    SiteDetailActivity.startActivity(MaterialApproachDetailActivity.this,materialInfo.getProject_id());
                }
            }
        });
    }

    /**获取材料详情*/
    private void getMaterialDetailInfo () {
        RequestParams params = new RequestParams();
        params.put("id",material_id);
        // Skips turning the indicator on again when the refresh listener has already done so.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Copies each request key and value into the inherited eventData map before the call is
        // made.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        GeneralServiceBiz.getInstance(MaterialApproachDetailActivity.this).getProjectMaterialInfo
                (params, new Observer<BaseResponse<MaterialDetailInfo>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(MaterialApproachDetailActivity.this,e);
                    }

                    @Override
                    public void onNext(BaseResponse<MaterialDetailInfo> baseResponse) {
                        // Code "1000" means success and fills the header; "1004" shows the message
                        // and forces an exit to login; "1005" and any other code only show the
                        // description.
                        if ("1000".equals(baseResponse.getCode())) {
                            materialInfo = baseResponse.getData();
                            initListHeaderData(baseResponse.getData());
                        } else if ("1004".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            LoginActivity.startActivityForceExit(MaterialApproachDetailActivity.this);
                        }else if ("1005".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        }else{
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        }
                    }
                });
    }

    private void initListHeaderData(MaterialDetailInfo materialDetailInfo) {
        // Clearing first keeps a refresh from appending a second copy of the material rows.
        llMaterials.removeAllViews();
        wjMaterialSite.setLeftText(materialDetailInfo.getProject_name());

        tvApproachTime.setText("进场时间：" + materialDetailInfo.getAdd_date());

        for (int i = 0; i < materialDetailInfo.getMaterial().size(); i ++) {
            MaterialBean materialBean = materialDetailInfo.getMaterial().get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_textview,null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            View viewBottomDivider = view.findViewById(R.id.view_bottom_divider);
            // Only the last row hides its divider; with three materials, index 2 is the one
            // hidden.
            if (i == materialDetailInfo.getMaterial().size() - 1) {
                viewBottomDivider.setVisibility(View.GONE);
            }
            tvName.setText(materialBean.getName());
            llMaterials.addView(view);
        }

        List<BannerItemBean> bannerList = new ArrayList<BannerItemBean>();
        for (PhotoQualityBean photoQualityBean : materialDetailInfo.getAttachment()) {
            BannerItemBean bannerItemBean = new BannerItemBean();
            bannerItemBean.setPic(photoQualityBean.getPath_big());
            bannerList.add(bannerItemBean);
        }
        initBanner(bannerList);

        // The counter starts at "1/size", so four photos show "1/4"; with no photos the counter
        // keeps whatever visibility it had before.
        int size = bannerList.size();
        if (size > 0) {
            tvMallLoopCount.setVisibility(View.VISIBLE);
            tvMallLoopCount.setText("1/" + size);
        }
    }

    private void fetchReaderList(final SwipyRefreshLayoutDirection direction) {
        // TOP reloads from page 1; any other direction asks for the next page, so a stored "2"
        // becomes "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page","1");
        } else {
            int pge = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page",String.valueOf(pge + 1));
        }

        // object_type "1" together with the material id selects which object's readers are listed.
        requestParams.put("object_type", "1");
        requestParams.put("object_id",material_id);
        GeneralServiceBiz.getInstance(MaterialApproachDetailActivity.this).getReadListData(requestParams,
                new Observer<BaseResponse<BaseListResponseData<Reader>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        emptyView.setNetErrorView(e);
                        restorePage(direction);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<Reader>> baseResponse) {
                        // A non-success code undoes the page increment before the code is examined
                        // further.
                        if (!"1000".equals(baseResponse.getCode())) {
                            restorePage(direction);
                        }
                        if ("1000".equals(baseResponse.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // A pull-down replaces the adapter contents, while a next-page
                                // load appends to them and ends the adapter's load-more state.
                                changeDetailAdapter.setNewData(baseResponse.getData().getList());
                            } else {
                                changeDetailAdapter.addData(baseResponse.getData().getList());
                                changeDetailAdapter.loadMoreComplete();
                            }

                            // When the adapter holds as many rows as the reported total, only
                            // pull-down stays enabled; with a total of 30 and 24 per page, the
                            // first page gives 24 ≠ 30 and enables BOTH directions, and the second
                            // page gives 30 = 30 and switches back to TOP.
                            if (changeDetailAdapter.getData().size() == baseResponse.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }

                            // Shows the "no readers" message and image only when the list is empty
                            // after a successful response.
                            if (changeDetailAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setApiErrorView("暂无已读人员");
                            }
                        } else if ("1004".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            LoginActivity.startActivityForceExit(MaterialApproachDetailActivity.this);
                        }else if ("1005".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        }else{
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        }
                    }
                });
    }

    /** Steps the stored page back by one after a next-page load that did not succeed. */
    private void restorePage(SwipyRefreshLayoutDirection direction) {
        // TOP loads are left alone because they already reset to page 1; otherwise a failed load
        // at page "3" returns the value to "2", and the page never drops below 1.
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int pge = Integer.parseInt(requestParams.get("page"));
            if (pge > 1) {
                requestParams.put("page", String.valueOf(pge - 1));
            }
        }
    }

    @Override
    public String getPageId() {
        return "page_material_detail";
    }

    /**
     * With a null or empty list the banner container is hidden, but the pages are still set and
     * turning still starts.
     */
    public void initBanner(final List<BannerItemBean> itemBeans) {
        if (itemBeans == null || itemBeans.size()<= 0) {
            rl_banner_container.setVisibility(View.GONE);
        } else {
            rl_banner_container.setVisibility(View.VISIBLE);
        }

        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new com.quavarix.dyrsty.widget.banner.NetworkImageHolderView();
            }
        },itemBeans).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (materialInfo != null) {
                    // The full-screen viewer receives the same attachment list the banner was
                    // built from, in the same order, so the tapped position refers to the same
                    // photo.
                    PhotoPageActivity.startActivity(MaterialApproachDetailActivity.this, materialInfo.getAttachment(), position,false);
                }
            }
        }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the list captured when the banner was built; the position is zero-based, so
                // page 2 of 5 shows "3/5".
                int size = itemBeans.size();
                if (size > 0) {
                    tvMallLoopCount.setVisibility(View.VISIBLE);
                    tvMallLoopCount.setText((position + 1) + "/" + size);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Auto-advances every 3000 ms; this runs again on each successful detail load, because
        // initListHeaderData calls initBanner each time.
        convenientBanner.startTurning(3000);
    }
}
