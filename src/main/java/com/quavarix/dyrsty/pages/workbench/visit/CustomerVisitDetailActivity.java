/*
 * Shows the paged list of return-visit records for one project, whose id arrives as the
 * "project_id" extra, together with owner and project summaries returned by the same request.
 * fetchData works on one shared parameter map: a TOP refresh resets the page to 1, a load-more
 * increments it, and a failed load-more rolls it back. A TOP result replaces the adapter data, a
 * load-more result is appended, and pull-up is disabled once the loaded count equals the reported
 * total. The owner and project info kept from the last successful response gate the bottom
 * button's actions, while the PagePermButton callback decides which parts of that button show.
 * Coming back from AddCustomerVisitActivity with RESULT_SUBMIT_OK reloads the first page.
 */
package com.quavarix.dyrsty.pages.workbench.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.haopinjia.base.common.utils.AppUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.CustomerVisit;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.CustomerVisitAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.voice.RecordingActivity;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.List;

import rx.Observer;

/**
 * 详情-记录
 */
public class CustomerVisitDetailActivity extends AppBaseActivity {

  private Context mContext;
  private HeadView mHeadView;
  private EmptyView emptyView;
  private WJBlueButton wjbbProjectChangeBtn;
  private WJSingleRowView wjsrvCustomerDetail;
  private SwipyRefreshLayout mSwipeRefreshLayout;
  private CustomerVisitAdapter changeAdapter;
  /**
   * A single map reused by every fetch, so the page counter and filter keys carry over between
   * calls; page_size stays fixed at 24.
   */
  private RequestParams requestParams;

  /**
   * Stays 0 when the extra is missing, and then no project_id key is added to the request.
   */
  private int projectChangeId = 0; // project_id
  /**
   * Owner id taken from the last response that carried owner_info; it stays 0 until then and is
   * passed to the add-record screen.
   */
  private int userId = 0;
  private CustomerVisit.OwnerInfoBean owner_info;
  private CustomerVisit.ProjectInfoBean project_info;

  public static void startActivity(Context context, int projectId) {
    Intent intent = new Intent(context, CustomerVisitDetailActivity.class);
    intent.putExtra("project_id", projectId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    setContentView(R.layout.activity_customer_visit_detail);
    initParams();
    initHead();
    initView();
  }

  private void initParams() {
    requestParams = new RequestParams();
    requestParams.put("page_size", "24");
    requestParams.put("page", "1");
    projectChangeId = getIntent().getIntExtra("project_id", 0);
  }

  private void initHead() {
    mHeadView = findViewById(R.id.head_view);
    mHeadView.setTitle("客户回访详情");
    mHeadView.setTitleColor(R.color.color_text_deep);
    mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
      @Override
      public void onClick(View v) {
        CustomerVisitDetailActivity.this.finish();
      }
    });
    mHeadView.setRightText("录音", v -> RecordingActivity.startActivity(this));
  }

  private void initView() {
    mSwipeRefreshLayout = findViewById(R.id.swipy_container);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
    mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The spinner is turned on before fetching; for TOP, fetchData also checks isRefreshing so
        // it doesn't set it twice.
        mSwipeRefreshLayout.setRefreshing(true);
        fetchData(direction);
      }
    });

    RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
    mRecyclerView.setNestedScrollingEnabled(false);
    mRecyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    mRecyclerView.setLayoutManager(layoutManager);

    changeAdapter = new CustomerVisitAdapter();
    mRecyclerView.setAdapter(changeAdapter);
    emptyView = new EmptyView(mContext);
    // Shown by the adapter when it has no rows; fetchData later turns it into a network-error or
    // no-content view.
    changeAdapter.setEmptyView(emptyView);
    wjsrvCustomerDetail = findViewById(R.id.wjsrv_customer_detail);
    wjbbProjectChangeBtn = findViewById(R.id.wjbb_project_change_btn);
    wjbbProjectChangeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Before the first successful load project_info is null, so a click does nothing.
        if (project_info != null) {
          AddCustomerVisitActivity.startActivityForResult(CustomerVisitDetailActivity.this,
              project_info.getId() + "", project_info.getName(), userId);
        }
      }
    });
    wjbbProjectChangeBtn.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Calling needs both summaries loaded; owner_info is only replaced when a response carries
        // a non-null one.
        if (project_info != null && owner_info != null) {
          AppUtils.callPhone(CustomerVisitDetailActivity.this, owner_info.getPhone());
        }
      }
    });

    // Posting defers the first load to the view's message queue, so it runs after onCreate has
    // finished setting up the views.
    mSwipeRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        fetchData(SwipyRefreshLayoutDirection.TOP);
      }
    });
    LinearLayout headerView = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
    changeAdapter.setHeaderView(headerView);

    // Permissions are looked up per page id and project id; only the two identifiers below change
    // the bottom button, and any other identifier is ignored.
    new PagePermButton(this, PagePermButton.PAGE_ID_RETURN_VISIT_INFO, projectChangeId + "", new PagePermButton.PageButtonListener() {
      @Override
      public void bottonList(List<PageButtonBean.ButtonListBean> buttonList) {
        for (PageButtonBean.ButtonListBean info : buttonList) {
          switch (info.getIdentifier()) {
            case "user_feedback_add":
              wjbbProjectChangeBtn.setVisibility(View.VISIBLE);
              wjbbProjectChangeBtn.setText("添加记录");
              break;
            case "contact_customer":
              wjbbProjectChangeBtn.setVisibility(View.VISIBLE);
              wjbbProjectChangeBtn.setLeftText("联系业主");
              break;
          }
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other result code, including a cancel, leaves the current list in place.
    if (resultCode == Constants.RESULT_SUBMIT_OK) {
      fetchData(SwipyRefreshLayoutDirection.TOP);
    }
  }

  /* 获取数据 */
  private void fetchData(final SwipyRefreshLayoutDirection direction) {
    // Example: a TOP refresh sets page "1", a following load-more sends "2", and if that call
    // fails onError puts it back to "1".
    if (direction == SwipyRefreshLayoutDirection.TOP) {
      if (!mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(true);
      requestParams.put("page", "1");
    } else {
      int page = Integer.parseInt(requestParams.get("page"));
      requestParams.put("page", String.valueOf(page + 1));
    }
    if (projectChangeId > 0)
      requestParams.put("project_id", String.valueOf(projectChangeId));

    // Both flags are sent with every page, so owner and project info are refetched on load-more
    // too.
    requestParams.put("project_info_flag", "1");
    requestParams.put("owner_info_flag", "1");

    // Copies every current parameter into the inherited eventData map, including the page just
    // set.
    for (String key : requestParams.keySet()) {
      eventData.put(key, requestParams.get(key));
    }

    GeneralServiceBiz.getInstance(this).getProjectReturnVisitList(requestParams, new Observer<BaseResponse<CustomerVisit>>() {
      @Override
      public void onCompleted() {
        // RxJava doesn't call onCompleted after onError, so both callbacks stop the spinner
        // themselves.
        mSwipeRefreshLayout.setRefreshing(false);
      }

      @Override
      public void onError(Throwable e) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Only load-more rolls the page back, so retrying requests the same page again; a TOP
        // failure keeps page "1".
        if (direction != SwipyRefreshLayoutDirection.TOP) {
          int page = Integer.parseInt(requestParams.get("page"));
          requestParams.put("page", String.valueOf(page - 1));
        }
        emptyView.setNetErrorView(e);
      }

      @Override
      public void onNext(BaseResponse<CustomerVisit> response) {
        // Codes other than "1000" leave the list and the stored info untouched; "1004" also forces
        // the user out to the login screen.
        if ("1000".equals(response.getCode())) {
          CustomerVisit data = response.getData();
          // Replaced on every successful response, even with null, which then makes the bottom
          // button clicks do nothing again.
          project_info = data.getProject_info();
          if (data.getOwner_info() != null) {
            owner_info = data.getOwner_info();
            userId = data.getOwner_info().getId();
            mHeadView.setTitle(data.getOwner_info().getNickname());
          }
          if (project_info != null) {
            wjsrvCustomerDetail.setVisibility(View.VISIBLE);
            wjsrvCustomerDetail.setLeftText(project_info.getName());
          }

          // A null list leaves both the adapter data and the refresh direction as they were.
          if (data.getList() != null) {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
              changeAdapter.setNewData(data.getList());
            } else {
              changeAdapter.addData(data.getList());
              changeAdapter.loadMoreComplete();
            }
            // Example with total 30: the first page loads 24 rows, 24 ≠ 30 so BOTH allows pull-up;
            // the next page adds 6, 30 == 30 so only TOP remains.
            if (changeAdapter.getData().size() == data.getTotal()) {
              mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
            } else {
              mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
            }
          }

          // This check also runs when the list was null, so an empty adapter still gets the
          // no-content message.
          if (changeAdapter.getData().size() == 0) {
            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
            emptyView.setApiErrorView("暂无相关内容");
          }
        } else if ("1004".equals(response.getCode())) {
          ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
          LoginActivity.startActivityForceExit(CustomerVisitDetailActivity.this);
        } else if ("1005".equals(response.getCode())) {
          ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
        } else {
          ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
        }
      }
    });
  }

  @Override
  public String getPageId() {
    return "page_custom_visit_detail";
  }
}
