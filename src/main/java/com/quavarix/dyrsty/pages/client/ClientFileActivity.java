/*
 * Shows one client's record for the clue id passed in the launching intent. A header shows name,
 * source, phone, community and deal tag, and below it is a paged list of follow-up entries.
 * initParams must run before initViews, because initViews at once requests page 1 of the list
 * using the clue id read there. fetchData fills the header on every onResume. fetchDataList pages
 * the list through the shared requestParams: it moves the page value forward before each bottom
 * load, and restorePage moves it back when that load fails. A pull to refresh, or a client_follow
 * event from the event bus, reloads both parts, and scrolling the header past 50 pixels switches
 * the title bar between a transparent white-text style and a white black-text style.
 */
package com.quavarix.dyrsty.pages.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.AppUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClientFile;
import com.quavarix.dyrsty.bean.ClientFollow;
import com.quavarix.dyrsty.callback.OnUpdateClientInfoEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.ClientFileAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.voice.MediaPlayUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * FileName: ClientFileActivity.java
 * 客户档案
 */
public class ClientFileActivity extends AppBaseActivity {

    /**
     * These header views live inside the adapter's header layout, not the activity layout, and are
     * filled by fetchData when a summary response arrives.
     */
    private TextView tvClientFileName;
    private TextView tvClientFileJob;
    private TextView tvClientFilePhone;
    private TextView tvClientFileAddress;
    private TextView tvClientFileType;

    /**
     * Pull-to-refresh container whose direction is switched between TOP and BOTH. This turns
     * bottom paging off once every follow-up entry is loaded and back on while more remain.
     */
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvWaterfallView;
    private ClientFileAdapter adapter;
    /**
     * Shown by the adapter when the list has no rows, and also used to report network errors from
     * both requests.
     */
    private EmptyView emptyView;
    //公共参数
    private RequestParams requestParams;

    /**
     * Clue id from the launching intent, sent with every request and passed to the follow and
     * detail screens. It stays null if the intent carries no such extra.
     */
    private String clueId;
    /**
     * Phone from the last summary response. The bottom button's left action dials it only when it
     * is non-empty, so it does nothing before the first response.
     */
    private String phone;

    private HeadView mHeadView;

    /**
     * The clue id travels under the key clue_id, which initParams reads back.
     */
    public static void startActivity(Context context, String clueId) {
        Intent intent = new Intent(context, ClientFileActivity.class);
        intent.putExtra("clue_id", clueId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the content is laid out under a transparent status bar. This is
        // why initHeadView pads the top by the status bar height.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_client_file);
        // Registered here and unregistered in onDestroy, so onEvent receives follow-up updates for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        // Must come before initViews, which sends the first list request with requestParams and
        // clueId.
        initParams();
        initViews();
    }

    /**
     * 初始化网络请求的公共参数
     */
    private void initParams() {
        requestParams = new RequestParams();
        // Each list request asks for 24 entries. The page value starts at 1 and is rewritten by
        // fetchDataList and restorePage.
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");

        Intent intent = getIntent();
        if (intent != null) {
            clueId = intent.getStringExtra("clue_id");
        }
    }

    private void initHeadView() {
        // Sizes the spacer view to the status bar height so the title bar sits just below the
        // status bar drawn over the window.
        findViewById(R.id.v_client_file_head).getLayoutParams().height =
                getStatusBarHeight(this);
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("客户档案");
        mHeadView.setTitleColor(R.color.color_white);
        mHeadView.setLeftTextColor(getResources().getColor(R.color.white));
        mHeadView.setLeftBtn(R.mipmap.arrow_left_white, new HeadView.OnButtonClickListener() {

            /**
             * 按钮点击事件回调
             */
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name and returns its size in
        // pixels.
        int res = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(res);
    }

    private void initViews() {
        initHeadView();
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull in either direction reloads the list in that direction and also refreshes
                // the header summary.
                mSwipeRefreshLayout.setRefreshing(true);
                fetchDataList(direction);
                fetchData();
            }
        });

        rvWaterfallView = (RecyclerView) findViewById(R.id.recycler_view);
        rvWaterfallView.setNestedScrollingEnabled(false);
        rvWaterfallView.setHasFixedSize(true);
        rvWaterfallView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ClientFileAdapter();
        rvWaterfallView.setAdapter(adapter);

        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        adapter.disableLoadMoreIfNotFullPage(rvWaterfallView);

        initRecyclerHead();

        // The bottom button has two actions: its main click opens the add-follow screen for this
        // clue, and its left part calls the client's phone.
        WJBlueButton bottomBtn = (WJBlueButton) findViewById(R.id.wj_bottom_btn);
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFollowActivity.startActivity(ClientFileActivity.this, clueId);
            }
        });


        bottomBtn.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(phone)) {
                    AppUtils.callPhone(v.getContext(), phone);
                }
            }
        });
        initRecyclerViewScroll();
        // First load of the list. The header summary is loaded by onResume, which runs after
        // onCreate.
        fetchDataList(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching the summary on every resume refreshes the header whenever the user comes back
        // from another screen.
        fetchData();
    }

    private void initRecyclerViewScroll() {
        rvWaterfallView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only adapter position 0, the client header, is measured. Once it scrolls fully
                // out of view findViewByPosition returns null, and the bar keeps its last style.
                View v = recyclerView.getLayoutManager().findViewByPosition(0);
                if (v != null) {
                    // The header's top goes negative as it scrolls up. For example, a top of -80
                    // gives 80, which is over 50 and selects the opaque style, while -30 keeps the
                    // transparent one.
                    int pos = Math.abs(v.getTop());
                    if (pos > 50) {
                        setStatusBar(R.color.color_white, R.color.black);
                        mHeadView.setBackgroundResource(R.drawable.bottom_gray_line);
                        mHeadView.getRightOneTextView().setTextColor(0xFF000000);
                        mHeadView.getLeftBtn().setColorFilter(0xFF000000);
                        mHeadView.setTitleColor(R.color.black);
                        mHeadView.setLeftTextColor(getResources().getColor(R.color.black));
                    } else {
                        setStatusBar(R.color.color_transparent, R.color.color_white);
                        // A color of 0 is fully transparent, so the bar shows whatever lies
                        // beneath it.
                        mHeadView.setBackgroundColor(0);
                        mHeadView.getRightOneTextView().setTextColor(0xFFFFFFFF);
                        mHeadView.getLeftBtn().setColorFilter(0xFFFFFFFF);
                        mHeadView.setTitleColor(R.color.color_white);
                        mHeadView.setLeftTextColor(getResources().getColor(R.color.white));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    private void initRecyclerHead() {
        // The header is added to the adapter rather than the activity layout, so it scrolls with
        // the list as position 0.
        RelativeLayout headView = (RelativeLayout) LinearLayout.inflate(this,
                R.layout.layout_client_file_head, null);
        tvClientFileName = (TextView) headView.findViewById(R.id.tv_client_file_name);
        tvClientFileJob = (TextView) headView.findViewById(R.id.tv_client_file_job);
        tvClientFilePhone = (TextView) headView.findViewById(R.id.tv_client_file_phone);
        tvClientFileAddress = (TextView) headView.findViewById(R.id.tv_client_file_address);
        // Phone and address are hidden but keep their space until fetchData fills them.
        tvClientFilePhone.setVisibility(View.INVISIBLE);
        tvClientFileAddress.setVisibility(View.INVISIBLE);
        tvClientFileType = (TextView) headView.findViewById(R.id.tv_client_file_type);
        adapter.setHeaderView(headView);
        // Keeps the client header on screen together with the empty view when there are no
        // entries.
        adapter.setHeaderAndEmpty(true);

        View head = headView.findViewById(R.id.tv_client_file_head_panel);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientDetailActivity.startActivity(ClientFileActivity.this, clueId);
            }
        });
    }

    private void fetchData() {
        // Uses its own params object so the page fields of the shared requestParams are not sent
        // with the summary request.
        RequestParams params = new RequestParams();
        params.put("clue_id", clueId);
        GeneralServiceBiz
                .getInstance(getApplicationContext())
                .getClueOwnerSummaryInfo(params, new Observer<BaseResponse<ClientFile>>() {
                    @Override
                    public void onCompleted() {
                        // This request and the list request both clear the refresh indicator, so
                        // whichever finishes first hides it.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<ClientFile> clientFileBaseResponse) {
                        // Only code 1000 fills the header. Code 1004 shows the description and
                        // forces the user back to login, and any other code only shows the
                        // description.
                        if ("1000".equals(clientFileBaseResponse.getCode())) {
                            ClientFile clientFile = clientFileBaseResponse.getData();
                            phone = clientFile.getPhone();
                            tvClientFileName.setText(clientFile.getName());
                            // The source name is wrapped in parentheses, so a source of Web
                            // appears as (Web).
                            tvClientFileJob.setText("(" + clientFile.getSource_name() + ")");
                            if (!TextUtils.isEmpty(phone)) {
                                tvClientFilePhone.setVisibility(View.VISIBLE);
                                tvClientFilePhone.setText(phone);
                            }
                            // The address is always made visible, showing a fixed placeholder text
                            // when community is empty.
                            tvClientFileAddress.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(clientFile.getCommunity())) {
                                tvClientFileAddress.setText("未填写");
                            } else {
                                tvClientFileAddress.setText(clientFile.getCommunity());
                            }
                            tvClientFileType.setText(clientFile.getTag_deal_name());
                        } else if ("1004".equals(clientFileBaseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), clientFileBaseResponse.getDescription());
                            LoginActivity.startActivityForceExit(getApplicationContext());
                        } else if ("1005".equals(clientFileBaseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), clientFileBaseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), clientFileBaseResponse.getDescription());
                        }
                    }
                });
    }

    private void fetchDataList(final SwipyRefreshLayoutDirection direction) {
        // A TOP load resets to page 1 and will replace the list. Any other direction asks for the
        // next page and appends to it.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(true);
            requestParams.put("page", "1");
        } else {
            // The page is raised before the request so a failed load can be undone. From page 2, a
            // bottom pull requests page 3, and on failure restorePage sets it back to 2.
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(page + 1));
        }
        // Kept in the shared params so later page requests carry the clue id too.
        requestParams.put("clue_id", clueId);
        GeneralServiceBiz
                .getInstance(getApplicationContext())
                .getClueDealList(requestParams, new Observer<BaseResponse<BaseListResponseData<ClientFollow>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }


                    @Override
                    public void onError(Throwable e) {
                        restorePage(direction);
                        mSwipeRefreshLayout.setRefreshing(false);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<ClientFollow>> commentResponse) {
                        // Any response code other than 1000 undoes the page step, the same as a
                        // network error does.
                        if (!"1000".equals(commentResponse.getCode())) restorePage(direction);
                        if ("1000".equals(commentResponse.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                adapter.setNewData(commentResponse.getData().getList());
                            } else {
                                adapter.addData(commentResponse.getData().getList());
                                adapter.loadMoreComplete();
                            }
                            // When the loaded count equals the server total, only the pull from
                            // the top stays enabled. With a total of 30, page 1 leaves 24 rows and
                            // sets BOTH, and page 2 brings 30 rows and sets TOP.
                            if (adapter.getData().size() == commentResponse.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // An empty result switches the empty view to the no-content image and
                            // message.
                            if (adapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setApiErrorView("暂无相关内容");
                            }
                        } else if ("1004".equals(commentResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), commentResponse.getDescription());
                            LoginActivity.startActivityForceExit(getApplicationContext());
                        } else if ("1005".equals(commentResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), commentResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), commentResponse.getDescription());
                        }
                    }
                });
    }

    /**
     * Undoes the increment fetchDataList made for a non-TOP load. TOP loads always use page 1, so
     * there is nothing to restore for them.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(page - 1));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player held by MediaPlayUtil whenever the screen goes to the background.
        MediaPlayUtil.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消eventbus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * 跟进客户
     */
    @Subscribe
    public void onEvent(OnUpdateClientInfoEvent event) {
        // Only client_follow events reload, and they refresh both the list from page 1 and the
        // header. The event type is dereferenced, so a null type throws.
        if (event.getType().equals("client_follow")) {
            fetchDataList(SwipyRefreshLayoutDirection.TOP);
            fetchData();
        }
    }
}
