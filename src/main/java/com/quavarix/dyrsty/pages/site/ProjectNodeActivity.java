/*
 * Shows a project's construction nodes in a paged list that the user can filter by completion
 * status and by node type, with pull-down to reload and pull-up to load more. onCreate registers
 * for EventBus and calls initViews, which first runs initParams to load three status dictionaries
 * and build the request map. initViews then wires the two filter popups, the row clicks and the
 * add button, and asks for page 1 after a 500 ms delay. The shared params map carries the page
 * number between requests, and restorePage rolls that number back when a load-more fails. EventBus
 * updates change one row's status in place without reloading.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.ProjectNodeAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.select.SelectNodeActivity;
import com.quavarix.dyrsty.pages.workbench.node.AcceptanceNodeDetailActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJOnSelectListener;
import com.quavarix.dyrsty.widget.WJPopWindowSimpleChoice;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * Filter choices live in the status and type fields, and getProjectNodeList copies them into
 * params before every request, so a popup choice takes effect on the next load.
 */
public class ProjectNodeActivity extends AppBaseActivity {

  private WJPopWindowSimpleChoice wjProjectNodeStatusPop;
  private WJPopWindowSimpleChoice wjProjectNodePlanPop;
  private SwipyRefreshLayout mSwipyRefreshLayout;
  /**
   * Request map reused by every list request. "page" holds the current page as a string, and
   * load-more and restorePage both parse it back to an int.
   */
  private RequestParams params;
  private ProjectNodeAdapter projectPlanAdapter;
  private EmptyView emptyView;
  /**
   * The default of 1 matches the initial "未完成" label and the item checked in initStatueFilterView.
   * A value of -1 is the "全部" choice.
   */
  private int status = 1;
  /**
   * -1 is the "全部" entry of the plan filter. Otherwise it holds the id of the chosen item (1, 2 or
   * 3).
   */
  private int type = -1;
  /**
   * Read from the "site_id" extra. It stays 0 if the activity was started without an intent.
   */
  private int projectId;
  private WJSingleRowView wjSiteName;
  private WJBlueButton wjAddNode;
  /**
   * Null until GetSiteStatus answers, and the add button ignores clicks until then.
   */
  private ProjectBase projectBase;
  private View llProjectStatus;
  private View llProjectPlan;
  private TextView tvProjectStatus;
  private TextView tvProjectPlan;
  /**
   * These three dictionaries are passed to the adapter. Each may be null at first and be filled
   * later by a getConfigList callback.
   */
  private ClueConfig buildNodeStatus;
  private ClueConfig projectNodeStatus;
  private ClueConfig inspectNodeStatus;

  /**
   * The extra key "site_id" must match the key read in initParams.
   */
  public static void startActivity(Context context, int projectId) {
    Intent intent = new Intent(context, ProjectNodeActivity.class);
    intent.putExtra("site_id", projectId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_project_plan);
    // Registration lets onUpdateDiaryList receive events. onDestroy undoes it.
    EventBus.getDefault().register(this);
    initViews();
  }

  private void initHeadView() {
    HeadView headView = (HeadView) findViewById(R.id.head_view);
    headView.setTitle("施工计划");
    headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  /**
   * Each dictionary is read from local storage first. If a lookup returns null, getConfigList runs
   * a callback that reads it again and hands all three current values to the adapter, so every
   * callback also passes along the other two.
   */
  private void initParams() {
    buildNodeStatus =
        AppDictSPUtil.getConfigItemByColumn(ProjectNodeActivity.this, "build_node_status");
    if (buildNodeStatus == null) {
      GeneralServiceBiz.getInstance(this).getConfigList(new Runnable() {
        @Override
        public void run() {
          buildNodeStatus =
              AppDictSPUtil.getConfigItemByColumn(ProjectNodeActivity.this, "build_node_status");
          projectPlanAdapter.setNodeStatus(buildNodeStatus, projectNodeStatus, inspectNodeStatus);
        }
      });
    }
    projectNodeStatus =
        AppDictSPUtil.getConfigItemByColumn(ProjectNodeActivity.this, "product_node_status");
    if (projectNodeStatus == null) {
      GeneralServiceBiz.getInstance(this).getConfigList(new Runnable() {
        @Override
        public void run() {
          projectNodeStatus = AppDictSPUtil
              .getConfigItemByColumn(ProjectNodeActivity.this, "product_node_status");
          projectPlanAdapter.setNodeStatus(buildNodeStatus, projectNodeStatus, inspectNodeStatus);
        }
      });
    }
    inspectNodeStatus =
        AppDictSPUtil.getConfigItemByColumn(ProjectNodeActivity.this, "inspect_node_status");
    if (inspectNodeStatus == null) {
      GeneralServiceBiz.getInstance(this).getConfigList(new Runnable() {
        @Override
        public void run() {
          inspectNodeStatus = AppDictSPUtil
              .getConfigItemByColumn(ProjectNodeActivity.this, "inspect_node_status");
          projectPlanAdapter.setNodeStatus(buildNodeStatus, projectNodeStatus, inspectNodeStatus);
        }
      });
    }
    // Paging starts at page 1 with 24 rows per page. Later requests overwrite "page" but keep
    // "page_size".
    params = new RequestParams();
    params.put("page", "1");
    params.put("page_size", "24");
    Intent intent = getIntent();
    if (intent != null) {
      projectId = intent.getIntExtra("site_id", 0);
    }
    // Sent as a string, so it is "0" when no id was passed.
    params.put("project_id", "" + projectId);
  }

  /**
   * initParams must run first: the adapter constructor below reads the dictionaries, and every
   * list request needs params.
   */
  private void initViews() {
    initParams();
    initHeadView();
    mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
    mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
    // A refresh in either direction loads the list and also fetches button permissions and site
    // status again.
    mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh(SwipyRefreshLayoutDirection direction) {
        getProjectNodeList(direction);
        fetchData();
      }
    });
    RecyclerView rvList = (RecyclerView) findViewById(R.id.rv_list);
    rvList.setBackgroundResource(R.color.color_F4F4F4);
    rvList.setLayoutManager(new LinearLayoutManager(this));
    projectPlanAdapter =
        new ProjectNodeAdapter(buildNodeStatus, projectNodeStatus, inspectNodeStatus);
    rvList.setAdapter(projectPlanAdapter);

    emptyView = new EmptyView(this);
    // One EmptyView serves both the network-error state (set in onError) and the no-data state
    // (set in onNext).
    projectPlanAdapter.setEmptyView(emptyView);

    wjAddNode = (WJBlueButton) findViewById(R.id.wj_add_node);
    wjSiteName = (WJSingleRowView) findViewById(R.id.wj_site_name);
    final View headerLayoutView = findViewById(R.id.layout_header);
    llProjectStatus = findViewById(R.id.ll_project_status);
    llProjectPlan = findViewById(R.id.ll_project_plan);
    tvProjectStatus = (TextView) findViewById(R.id.tv_project_status);
    tvProjectPlan = (TextView) findViewById(R.id.tv_project_plan);

    // Both popups are built here, before the click listeners below that show them.
    initStatueFilterView();
    initPlanFilterView();

    // Initial label that matches the default status of 1.
    tvProjectStatus.setText("未完成");

    llProjectStatus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closes the other popup first, so only one filter popup is open at a time.
        if (wjProjectNodePlanPop != null && wjProjectNodePlanPop.isShowing()) {
          wjProjectNodePlanPop.dismiss();
        }
        wjProjectNodeStatusPop.showPopupWindow(headerLayoutView);
      }
    });

    llProjectPlan.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (wjProjectNodeStatusPop != null && wjProjectNodeStatusPop.isShowing()) {
          wjProjectNodeStatusPop.dismiss();
        }
        wjProjectNodePlanPop.showPopupWindow(headerLayoutView);
      }
    });

    projectPlanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProjectNodeInfo item = (ProjectNodeInfo) projectPlanAdapter.getItem(position);
        // Rows of type 3 open the acceptance detail screen with an int id. All other types open
        // the node detail screen with the id as a string.
        if (item.getType() == 3) {
          AcceptanceNodeDetailActivity.startActivity(ProjectNodeActivity.this, projectId, item.getId());
        } else {
          ProjectNodeDetailActivity.startActivity(ProjectNodeActivity.this, projectId, item.getId() + "");
        }
      }
    });

    wjAddNode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The permission check uses the site's status, so the click has no effect until fetchData
        // has stored projectBase.
        if (projectBase != null
            && PermSpUtil.checkPermPass(ProjectNodeActivity.this, PermSpUtil.SITE_STATUS_BUTTON_SITE_LOG, projectBase.getStatus())) {
          // 跳转新增施工计划填写页面
          SelectNodeActivity.startActivity(ProjectNodeActivity.this, projectId, 1);
        }
      }
    });

    // First load is delayed by 500 ms. The TOP direction also turns on the refresh spinner.
    mSwipyRefreshLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        getProjectNodeList(SwipyRefreshLayoutDirection.TOP);
      }
    }, 500);

    // Permissions and site status are requested right away, separately from the delayed list load.
    fetchData();
  }

  private void fetchData() {
    // 获取页面按钮权限
    new PagePermButton(ProjectNodeActivity.this, PagePermButton.PAGE_ID_PROJECT_PLAN_LIST,
        projectId + "", new PagePermButton.PageButtonListener() {
      @Override
      public void bottonList(List<PageButtonBean.ButtonListBean> buttonListBeanList) {
        // Only the "project_diary_add" identifier is handled, and it makes the add button visible.
        // Nothing here hides the button.
        for (PageButtonBean.ButtonListBean buttonListBean : buttonListBeanList) {
          switch (buttonListBean.getIdentifier()) {
            case "project_diary_add":
              wjAddNode.setVisibility(View.VISIBLE);
              break;
          }
        }
      }
    });

    new GetSiteStatus(this, projectId + "", new GetSiteStatus.SiteStatusListener() {
      @Override
      public void siteStatus(ProjectBase base) {
        // Stored for the add button's permission check, and the site name is shown in the header
        // row.
        projectBase = base;
        wjSiteName.setLeftText(projectBase.getName());
      }
    });
  }

  /**
   * 初始化施工计划选择
   */
  private void initPlanFilterView() {
    // Each item's id is the value sent as "type". The first item starts checked to match the
    // default type of -1.
    final LinkedList<Item> linkedList = new LinkedList<Item>();
    linkedList.add(new Item(-1, "全部", true));
    linkedList.add(new Item(1, "施工计划", false));
    linkedList.add(new Item(2, "产品安装计划", false));
    linkedList.add(new Item(3, "验收节点", false));

    wjProjectNodePlanPop = new WJPopWindowSimpleChoice(ProjectNodeActivity.this);
    wjProjectNodePlanPop.setWJOnSelectListener(new WJOnSelectListener() {
      @Override
      public void onSelectItem(int index) {
        // Single choice: every item is unchecked, then the chosen index is checked and the popup
        // redraws.
        for (Item item : linkedList) {
          item.setCheck(false);
        }
        linkedList.get(index).setCheck(true);
        wjProjectNodePlanPop.notifyDataSetChanged();

        tvProjectPlan.setText(linkedList.get(index).getName());
        // The chosen item's id becomes the type filter, and the list reloads from page 1.
        type = linkedList.get(index).getId();
        getProjectNodeList(SwipyRefreshLayoutDirection.TOP);
        wjProjectNodePlanPop.dismiss();
      }

      @Override
      public void onCancelItem(int index) {

      }
    });
    wjProjectNodePlanPop.setData(linkedList);
  }

  /**
   * 初始化状态选择
   */
  private void initStatueFilterView() {
    final LinkedList<Item> linkedList = new LinkedList<Item>();

    // Checked flags come from the current status, so with the default of 1 the "未完成" item starts
    // checked.
    linkedList.add(new Item(-1, "全部", -1 == status));
    linkedList.add(new Item(1, "未完成", 1 == status));
    linkedList.add(new Item(2, "已完成", 2 == status));
    wjProjectNodeStatusPop = new WJPopWindowSimpleChoice(ProjectNodeActivity.this);
    wjProjectNodeStatusPop.setWJOnSelectListener(new WJOnSelectListener() {
      @Override
      public void onSelectItem(int index) {
        for (Item item : linkedList) {
          item.setCheck(false);
        }
        linkedList.get(index).setCheck(true);
        wjProjectNodeStatusPop.notifyDataSetChanged();

        tvProjectStatus.setText(linkedList.get(index).getName());
        // The chosen id becomes the status filter, and TOP reloads from page 1 under that status.
        status = linkedList.get(index).getId();
        getProjectNodeList(SwipyRefreshLayoutDirection.TOP);
        wjProjectNodeStatusPop.dismiss();
      }

      @Override
      public void onCancelItem(int index) {

      }
    });
    wjProjectNodeStatusPop.setData(linkedList);
  }

  /**
   * 施工计划
   */
  private void getProjectNodeList(final SwipyRefreshLayoutDirection direction) {
    // TOP resets to page 1 and shows the spinner. Any other direction moves to the next page, for
    // example "2" becomes "3". If that request then fails, restorePage takes it back to "2".
    if (direction == SwipyRefreshLayoutDirection.TOP) {
      if (!mSwipyRefreshLayout.isRefreshing()) {
        mSwipyRefreshLayout.setRefreshing(true);
      }
      params.put("page", "1");
    } else {
      int currentPage = Integer.parseInt(params.get("page"));
      currentPage++;
      params.put("page", String.valueOf(currentPage));
    }
    // Filters are written on every call, so a load-more keeps the filters used for page 1 unless a
    // popup changed them.
    params.put("type", "" + type);
    params.put("status", "" + status);
    // The page-end event is reported with the data collected so far. After that, every current
    // request parameter is copied into eventData.
    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    for (String key : params.keySet()) {
      eventData.put(key, params.get(key));
    }

    GeneralServiceBiz.getInstance(ProjectNodeActivity.this).getProjectNodeList(params,
        new Observer<BaseResponse<BaseListResponseData<ProjectNodeInfo>>>() {
          @Override
          public void onCompleted() {
            mSwipyRefreshLayout.setRefreshing(false);
          }

          @Override
          public void onError(Throwable e) {
            mSwipyRefreshLayout.setRefreshing(false);
            restorePage(direction);
            emptyView.setNetErrorView(e);
          }

          @Override
          public void onNext(BaseResponse<BaseListResponseData<ProjectNodeInfo>> response) {
            // Only code 1000 fills the list. Every other code shows the server's description and
            // rolls the page back.
            if ("1000".equals(response.getCode())) {
              if (direction == SwipyRefreshLayoutDirection.TOP) {
                // TOP replaces the rows, and load-more appends them.
                projectPlanAdapter.setNewData(response.getData().getList());
              } else {
                projectPlanAdapter.addData(response.getData().getList());
                projectPlanAdapter.loadMoreComplete();
              }
              // Pull-up is allowed only while fewer rows are loaded than the server total. For
              // example, with a total of 30, the first page gives 24, which is not 30, so BOTH is
              // set. After the second page there are 30 rows, so only TOP remains.
              if (projectPlanAdapter.getData().size() == response.getData().getTotal()) {
                mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
              } else {
                mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
              }
              // Empty-state image and subtitle are set only when no rows are loaded.
              if (projectPlanAdapter.getData().size() == 0) {
                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                emptyView.setEmptyViewSubTitle("暂无相关内容");
              }
            } else if ("1004".equals(response.getCode())) { // 登录失效
              ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
              LoginActivity.startActivityForceExit(ProjectNodeActivity.this);
            } else if ("1005".equals(response.getCode())) {
              ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
            } else {
              ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
            }
            // Any code other than 1000 undoes the page step taken before the request.
            if (!"1000".equals(response.getCode())) {
              restorePage(direction);
            }
          }
        });
  }

  /**
   * Only load-more moves the page, so a TOP request is left alone. The page never goes below 1;
   * for example, 3 becomes 2.
   */
  private void restorePage(SwipyRefreshLayoutDirection direction) {
    if (direction != SwipyRefreshLayoutDirection.TOP) {
      int currentPage = Integer.parseInt(params.get("page"));
      if (currentPage > 1) {
        params.put("page", String.valueOf(currentPage - 1));
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back first closes any open filter popup and leaves the screen only when neither popup was
    // showing.
    boolean noPopupWasOpen = true;
    if (wjProjectNodePlanPop != null && wjProjectNodePlanPop.isShowing()) {
      wjProjectNodePlanPop.dismiss();
      noPopupWasOpen = false;
    }
    if (wjProjectNodeStatusPop != null && wjProjectNodeStatusPop.isShowing()) {
      wjProjectNodeStatusPop.dismiss();
      noPopupWasOpen = false;
    }
    if (noPopupWasOpen) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the register call in onCreate. Open popups are also dismissed while the activity is
    // destroyed.
    EventBus.getDefault().unregister(this);
    if (wjProjectNodeStatusPop != null && wjProjectNodeStatusPop.isShowing()) {
      wjProjectNodeStatusPop.dismiss();
    }
    if (wjProjectNodePlanPop != null && wjProjectNodePlanPop.isShowing()) {
      wjProjectNodePlanPop.dismiss();
    }
  }

  @Subscribe
  public void onUpdateDiaryList(OnUpdateListEvent onUpdateListEvent) {
    // Only type-2 events are handled. Each loaded row whose id equals the event's node id gets the
    // new status and the list redraws, with no server request.
    if (onUpdateListEvent.getType() == 2) {
      for (int i = 0; i < projectPlanAdapter.getData().size(); i++) {
        if (onUpdateListEvent.getNodeId() == projectPlanAdapter.getData().get(i).getId()) {
          projectPlanAdapter.getData().get(i).setStatus(onUpdateListEvent.getStatus());
          projectPlanAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override
  public String getPageId() {
    // Identifier passed to AnalyzeAgent.onPageEnd in getProjectNodeList.
    return "page_site_plan";
  }
}
