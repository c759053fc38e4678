/*
 * Shows a paged list of clues from the shared pool and lets the user claim one. onCreate builds
 * the paging parameters, then the header bar and list, and finally posts a first load. Pulls from
 * the top or bottom of the refresh layout call getSiteListData, which rewrites the shared page
 * number in params before each request and rolls it back through restorePage when a load-more does
 * not succeed. Tapping a row opens a confirm dialog whose right button calls getClueNewClaim, and
 * a successful claim removes that row and reloads page one.
 */
package com.quavarix.dyrsty.pages.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClueSea;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.HighSeasAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.WJDialogView;

import rx.Observer;

/**
 * 公海列表
 */
public class CluePoolActivity extends AppBaseActivity {

    private Context mContext;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvBuildingList;
    private HighSeasAdapter clientAdapter;
    private EmptyView emptyView;
    /**
     * Paging state shared by every list request: page is held as a decimal string that
     * getSiteListData resets or increments, so it must already hold a number before the first
     * load.
     */
    private RequestParams params;
    /**
     * Header row showing the total count; it is attached to the adapter only while the server
     * reports a nonzero total.
     */
    private View listHeaderView;
    private TextView tvTotal, tvSort;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CluePoolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_high_seas);
        // initParams must run before initViews, because the delayed first load started in
        // initViews reads page from params.
        initParams();
        initHeadView();
        initViews();
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("公海");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        // Each request asks for 24 rows; the end-of-list check in getSiteListData compares the
        // loaded row count with the server total, not with this size.
        params.put("page_size", "24");
    }

    private void initViews() {
        initListHeaderView();
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        rvBuildingList = findViewById(R.id.rv_building_list);
        rvBuildingList.setLayoutManager(new LinearLayoutManager(this));
        clientAdapter = new HighSeasAdapter();
        rvBuildingList.setAdapter(clientAdapter);
        emptyView = new EmptyView(this);
        clientAdapter.setEmptyView(emptyView);
        clientAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id is taken from the adapter's current data at the tapped position, and the
                // position is passed along so the claimed row can be removed after a successful
                // claim.
                showDialogs(position,clientAdapter.getData().get(position).getId());
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP reloads page one; any other direction appends the next page.
                getSiteListData(direction);
            }
        });
        // Starts the first load half a second after setup through the same TOP path a pull-down
        // uses, so the spinner shows and page is reset to 1.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSiteListData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }


    private void initListHeaderView() {
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_header_list, null);
        tvTotal = listHeaderView.findViewById(R.id.tv_total);
        tvSort = listHeaderView.findViewById(R.id.tv_sort);
        tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvSort.setText("按进入公海时间");
        tvSort.setTextColor(getResources().getColor(R.color.color_text_light));
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * The page value is changed before the request is sent, and restorePage undoes an increment if
     * the load fails or returns a code other than 1000.
     */
    private void getSiteListData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(true);
            params.put("page", "1");
        } else {
            // Load-more path: page 2 becomes 3, for example; parseInt throws if page ever holds a
            // non-numeric string.
            Integer pageNum = Integer.parseInt(params.get("page"));
            pageNum = pageNum + 1;
            params.put("page", String.valueOf(pageNum));
        }
        GeneralServiceBiz.getInstance(this).getClueNewList(params, new Observer<BaseResponse<BaseListResponseData<ClueSea>>>() {
            @Override
            public void onCompleted() {
                // Only stops the spinner; all list updates happen in onNext.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Rolls back the increment of a failed load-more so the same page is requested
                // again next time; a failed TOP load leaves page at 1.
                restorePage(direction);
                // The error is shown inside the adapter's empty view.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ClueSea>> response) {
                // Any code other than 1000 undoes a load-more increment before the code-specific
                // handling below runs.
                if (!"1000".equals(response.getCode())) {
                    restorePage(direction);
                }
                if ("1000".equals(response.getCode())) {
                    int total = response.getData().getTotal();
                    if (!TextUtils.isEmpty(String.valueOf(total))) {
                        tvTotal.setText(getResources().getString(R.string.total_clue, total));
                        if (total == 0) {
                            // With zero results the header is removed, so only the empty view
                            // appears.
                            clientAdapter.removeHeaderView(listHeaderView);
                        } else {
                            clientAdapter.setHeaderView(listHeaderView);
                        }
                    }
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A TOP load replaces every row; a load-more appends to the rows already
                        // shown.
                        clientAdapter.setNewData(response.getData().getList());
                    } else {
                        clientAdapter.addData(response.getData().getList());
                        clientAdapter.loadMoreComplete();
                    }
                    // Bottom pulls stay enabled until the loaded count equals the server total:
                    // with a total of 50 and 24 rows per page, 24 and 48 loaded rows keep BOTH,
                    // and 50 switches to TOP only.
                    if (clientAdapter.getData().size() == response.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    // The empty view gets its no-content image and text only when the list holds
                    // zero rows after this response.
                    if (clientAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(CluePoolActivity.this.getApplicationContext(),
                            response.getDescription());
                    // Code 1004 shows the server message and then calls
                    // LoginActivity.startActivityForceExit with this activity.
                    LoginActivity.startActivityForceExit(CluePoolActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(CluePoolActivity.this.getApplicationContext(),
                            response.getDescription());
                } else {
                    ToastView.showAutoDismiss(CluePoolActivity.this.getApplicationContext(),
                            response.getDescription());
                }
            }
        });
    }

    /**
     * Undoes the page increment made for a non-TOP load, e.g. page 3 back to 2; TOP loads are
     * skipped because they have already set page to 1.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
        }
    }

    /**
     * Builds a two-button dialog from layout_dialog_2_btn: the left button only closes it, and the
     * right button closes it and starts the claim for the given row.
     */
    private void showDialogs(int position,int id) {
        LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_dialog_2_btn, null);
        View btnLeft = contentView.findViewById(R.id.tv_dialog_left_btn);
        View btnRight = contentView.findViewById(R.id.tv_dialog_right_btn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.dismissDialog();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.dismissDialog();
                getClueNewClaim(position,id);
            }
        });
        AlertDialogUtil.showCustomViewDialog(mContext, contentView);
    }


    /**
     * Shows the claim-succeeded dialog with its icon, a green title colour, the message and a
     * single dismiss label.
     */
    private void showEnterDialog(){
        WJDialogView wjDialogView=new WJDialogView(mContext);
        wjDialogView.show(R.mipmap.ic_zf_send_success, "认领成功",
                getResources().getColor(
                        R.color.color_3CBD27), "当前线索认领成功，快去跟进吧! ","知道了");

    }

    private void  getClueNewClaim(final int position, int id){
        // A local params object holding only the clue id, separate from the paging field, so
        // claiming leaves the list's page number untouched.
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));
        // The loading dialog is closed in both onCompleted and onError.
        ProgressDialogUtil.showLoadingDialog(this,R.string.submit);
        GeneralServiceBiz.getInstance(mContext).getClueNewClaim(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    showEnterDialog();
                    // The row is removed locally at once, and then page one is reloaded, which
                    // replaces the whole list with fresh server data.
                    clientAdapter.remove(position);
                    getSiteListData(SwipyRefreshLayoutDirection.TOP);
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                    // As in the list load, code 1004 shows the message and calls
                    // startActivityForceExit.
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });

    }


    @Override
    public String getPageId() {
        return null;
    }
}
