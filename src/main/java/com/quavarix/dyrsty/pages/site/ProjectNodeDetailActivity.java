/*
 * Shows one plan node of a site project: a header with the node's name, type icon, status label,
 * assignees, date summary and site name sits above a pull-to-refresh list of progress diary
 * entries. Entries can be liked, commented on, shown or hidden to the owner, or deleted, and the
 * node can be shared or used to send supplier and delivery reminders. Node info and diary pages
 * load through GeneralServiceBiz, and rx Observers branch on the response code; the site record
 * comes separately from GetSiteStatus, and the header is filled only once both data and
 * projectBase are present. Permission buttons fetched for the node's type set the flags and button
 * texts that decide which actions appear. An EventBus subscriber, registered in onCreate and
 * removed in onDestroy, reloads both requests when an update event arrives.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.ActivityUtil;
import com.haopinjia.base.common.utils.AppUtils;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.JsonConverter;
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
import com.quavarix.dyrsty.bean.CommentBean;
import com.quavarix.dyrsty.bean.LikeBean;
import com.quavarix.dyrsty.bean.MoreBean;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.callback.OnClickReplyItemListner;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.ProjectNodeDiaryAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.WxShareProgram;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDateDialogBottom;
import com.quavarix.dyrsty.widget.WJDialogFragmentBottomList;
import com.quavarix.dyrsty.widget.WJDynamicPopWindow;
import com.quavarix.dyrsty.widget.WJLabel;
import com.quavarix.dyrsty.widget.WJReplyDialogFragment;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 计划详情
 */

public class ProjectNodeDetailActivity extends AppBaseActivity {
    /**
     * Intent extra key for the node id string; the site id travels under the literal key
     * "site_id".
     */
    public static String PROJECT_NODE_ID = "project_node_id";
    /**
     * Node id from the intent, sent as "id" for node info and as "node_id" for the diary list and
     * reminder requests.
     */
    private String projectNodeId;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private ImageView iv_name;
    private TextView tvName;
    private TextView tv_user;
    private ImageView iv_user;
    private WJLabel tvStatus;
    private EmptyView emptyView;
    private TextView tvInfo;
    private ProjectNodeDiaryAdapter nodeDiaryAdapter;

    private View listHeaderView;
    /**
     * Site project id, 0 when the intent has no "site_id"; sent as a string in most requests and
     * used to open SiteDetailActivity.
     */
    private int projectId;
    /**
     * Options for the reminder bottom list. The same list instance is handed to dialogBottomList
     * and later cleared and refilled in place by setProjectNodeInfo, so its order (supplier entry,
     * reminder, cancel) must match the positions handled in the selection listener.
     */
    private List<String> remindItems;
    private WJDialogFragmentBottomList dialogBottomList;
    private WJBlueButton wjAddProgress;
    private WJDateDialogBottom wjDateDialogBottom;
    /**
     * Set to true by getPermButton when the permission list contains "project_diary_del"; it adds
     * the delete option to the more menu, and nothing here sets it back to false.
     */
    private boolean showDelete = false;
    /**
     * Set to true by getPermButton for "allow_owner_see"; it adds the show or hide option to the
     * more menu.
     */
    private boolean showOwnerSee = false;
    /**
     * Reply dialog created lazily on first use and reused for every comment and reply.
     */
    private WJReplyDialogFragment bottomDialog;
    /**
     * Posts the delayed re-enable of the praise view after a like tap.
     */
    private Handler handlerClick = new Handler();
    /**
     * Logged-in user read at start; its nickname is added to or removed from a diary entry's like
     * list after a like request succeeds.
     */
    private User userInfo;
    /**
     * Site record delivered by GetSiteStatus; while it is null the add and reminder buttons do
     * nothing and the header is not filled.
     */
    private ProjectBase projectBase;
    private WJSingleRowView wjSingleRowView;
    /**
     * Node info from the latest successful request, null until then; sharing, the supplier call,
     * the add-progress screen and the finished-node check all read it.
     */
    private ProjectNodeInfo data;

    /**
     * Opens this screen; id is the site project id stored under "site_id", and projectPlaceId is
     * the node id.
     */
    public static void startActivity(Context context, int id, String projectPlaceId) {
        Intent starter = new Intent(context, ProjectNodeDetailActivity.class);
        starter.putExtra(PROJECT_NODE_ID, projectPlaceId);
        starter.putExtra("site_id", id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_plan_detail);
        // Pairs with the unregister in onDestroy; onUpdateDiaryList receives events only while
        // registered.
        EventBus.getDefault().register(this);
        // initParams must run before initViews, because the view callbacks and the GetSiteStatus
        // request read projectId and remindItems.
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            projectNodeId = intent.getStringExtra(PROJECT_NODE_ID);
            projectId = intent.getIntExtra("site_id", 0);
        }
        remindItems = new ArrayList<>();
        userInfo = LoginUtil.getUserInfo(this);
    }

    /**
     * The header is inflated without a parent and attached to the adapter in initViews;
     * setProjectNodeInfo fills its views later.
     */
    private void initListHeaderView() {
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_header_list_detail, null);
        tvName = (TextView) listHeaderView.findViewById(R.id.tv_name);
        tv_user = (TextView) listHeaderView.findViewById(R.id.tv_user);
        iv_user = (ImageView) listHeaderView.findViewById(R.id.iv_user);
        iv_name = (ImageView) listHeaderView.findViewById(R.id.iv_name);
        tvInfo = (TextView) listHeaderView.findViewById(R.id.tv_info);
        tvStatus = (WJLabel) listHeaderView.findViewById(R.id.tv_status);
        wjSingleRowView = (WJSingleRowView) listHeaderView.findViewById(R.id.wj_single_row_view);
        wjSingleRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the site row opens the site detail for projectId.
                SiteDetailActivity.startActivity(ProjectNodeDetailActivity.this,projectId);
            }
        });
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtn(R.mipmap.ic_share_blue, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                shareWx();
            }
        });
    }

    /**
     * On API 23 and above, if either storage permission is missing it requests both and returns
     * without sharing, so the user has to tap share again. Otherwise it shares only after node
     * info has loaded, using the node name and share URL, the first diary entry's content and the
     * small path of that entry's first attachment; content and image stay empty strings when the
     * list or the attachment list is empty.
     */
    private void shareWx() {
        if (Build.VERSION.SDK_INT >= 23 && (getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                getPackageName()) != PackageManager.PERMISSION_GRANTED ||
                getPackageManager().checkPermission("android.permission.READ_EXTERNAL_STORAGE",
                        getPackageName()) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"},
                    Constants.REQUEST_EXTERNAL_STORAGE_CODE);
            return;
        }
        if (data!=null){
            String content = "";
            String imageUrl = "";
            if (nodeDiaryAdapter.getData() != null && nodeDiaryAdapter.getData().size() > 0) {
                content = nodeDiaryAdapter.getData().get(0).getContent();
                List<PhotoQualityBean> photoQualityBeans = nodeDiaryAdapter.getData().get(0).getAttach_list();
                if (photoQualityBeans != null && photoQualityBeans.size() > 0){
                    imageUrl = photoQualityBeans.get(0)
                            .getPath_small();
                }
            }
            WxShareProgram.doShareMiniProgram(this,data.getName(),content,
                    data.getShare_url()
                    , imageUrl,1);
        }
    }

    /**
     * initListHeaderView must run before the adapter setup below, which takes listHeaderView; the
     * first loads start at the end of this method.
     */
    private void initViews() {
        initHeadView();
        initListHeaderView();
        // 获取SwipyRefreshLayout控件
        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        // 改变进度条的颜色
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Either pull direction refetches node info; the direction only decides whether
                // the diary list resets to page one or appends the next page.
                getProjectNodeInfo();
                getProjectDiaryList(direction);
            }
        });
        RecyclerView rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        nodeDiaryAdapter = new ProjectNodeDiaryAdapter();
        rvList.setAdapter(nodeDiaryAdapter);
        emptyView = new EmptyView(this);
        nodeDiaryAdapter.setEmptyView(emptyView);
        nodeDiaryAdapter.setHeaderView(listHeaderView);
        // Keeps the header showing alongside the empty view, so node details stay visible when
        // there are no entries.
        nodeDiaryAdapter.setHeaderAndEmpty(true);
        nodeDiaryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows open ProgressDetailActivity with the entry id and type, both passed as
                // strings.
                ProgressDetailActivity.startActivity(ProjectNodeDetailActivity.this,
                        nodeDiaryAdapter.getItem(position).getId() + "", nodeDiaryAdapter.getItem(position).getType() + "");
            }
        });
        wjAddProgress = (WJBlueButton) findViewById(R.id.wj_add_progress);
        dialogBottomList = new WJDialogFragmentBottomList();
        // Hands over the shared remindItems list, still empty here; it is populated in place when
        // node info is shown.
        dialogBottomList.setConfigItems(remindItems);

        dialogBottomList.setOnSelectItemListener(new WJDialogFragmentBottomList.OnSelectItemListener() {
            @Override
            public void onClick(int position) {
                // Position 0 is the supplier entry, 1 the order or delivery reminder, and 2 the
                // cancel entry, which falls to default; the dialog is dismissed in every case.
                switch (position) {
                    case 0:
                        // With no supplier chosen the entry only shows a toast; otherwise it dials
                        // the phone number from the loaded node info.
                        if (remindItems.get(position).equals("未选择供货商")){
                            ToastView.showAutoDismiss(ProjectNodeDetailActivity.this,"未选择供货商");
                        }else {
                            AppUtils.callPhone(ProjectNodeDetailActivity.this, data.getPhone());
                        }
                        break;
                    case 1:
                        // A new date dialog each time; the picked date goes to submitSendMsg,
                        // which also dismisses it.
                        wjDateDialogBottom = new WJDateDialogBottom();
                        wjDateDialogBottom.show(getSupportFragmentManager(), "date");
                        wjDateDialogBottom.setWJOnDateCheck(new WJDateDialogBottom.WJOnDateCheck() {
                            @Override
                            public void onSelectItem(String date) {
                                submitSendMsg(date);

                            }
                        });
                        break;
                    default:
                        break;
                }
                dialogBottomList.dismiss();
            }
        });
        wjAddProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AddBuildProgressActivity with the node serialized to JSON, but only after
                // the site record has loaded and PermSpUtil passes the site-log button check for
                // the site's status.
                if (projectBase != null && PermSpUtil.checkPermPass(ProjectNodeDetailActivity.this,
                        PermSpUtil.SITE_STATUS_BUTTON_SITE_LOG, projectBase.getStatus())) {
                    AddBuildProgressActivity.startActivity(ProjectNodeDetailActivity.this, projectId + "",
                            JsonConverter.toJsonString(data));
                }
            }
        });
        wjAddProgress.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the site record loads. Site status 30 or 100 shows
                // site_finish and node status 2 shows node_finish; any other combination opens the
                // reminder list.
                if (projectBase == null) {
                    return;
                }
                if (projectBase.getStatus() == 30 || projectBase.getStatus() == 100) {
                    ToastView.showAutoDismiss(ProjectNodeDetailActivity.this, getResources().getString(R.string.site_finish));
                } else {
                    if (data.getStatus() == 2) {
                        ToastView.showAutoDismiss(ProjectNodeDetailActivity.this, getResources().getString(R.string.node_finish));
                    } else {
                        dialogBottomList.show(getSupportFragmentManager(), "dialog");
                    }
                }
            }
        });
        nodeDiaryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry is resolved from the adapter position, and the tapped child view id
                // picks the action.
                SiteProcessBean item = nodeDiaryAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_praise_num:
                        Animation animation = AnimationUtils.loadAnimation(ProjectNodeDetailActivity.this, R.anim.anim_scale_praise);
                        view.startAnimation(animation);
                        // After the scale animation the praise view stays disabled for 1000 ms, so
                        // repeat taps are ignored while the like request, sent at once below, is
                        // running.
                        view.setEnabled(false);
                        handlerClick.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                            }
                        }, 1000);
                        likeSave(item.getId(), position);
                        break;
                    case R.id.tv_comment_num:
                        // Type 1 with an empty name and comment id 0 posts a top-level comment on
                        // the entry.
                        showReplyDialog(item.getId(), 1, "", 0, position);
                        break;
                    case R.id.iv_more:
                        showMorePop(view, position);
                        break;
                    default:
                        break;
                }
            }
        });
        nodeDiaryAdapter.setOnClickReplyItemListner(new OnClickReplyItemListner() {
            @Override
            public void onItemClickContent(int parentPos, int objectId, int toCommentId, String toUserName) {
                // Type 2 replies to the tapped comment, passing its id and author name; parentPos
                // is the diary row whose comment list is updated.
                showReplyDialog(objectId, 2, toUserName, toCommentId, parentPos);
            }

            @Override
            public void onClickMoreItem(int pos) {
                // The more-comments link opens the same detail screen as tapping the row.
                ProgressDetailActivity.startActivity(ProjectNodeDetailActivity.this,
                        nodeDiaryAdapter.getItem(pos).getId() + "", nodeDiaryAdapter.getItem(pos).getType() + "");
            }
        });

        // The first load starts 500 ms after setup. setProjectNodeInfo reads
        // projectBase.getName(), and projectBase is only set by the GetSiteStatus callback below,
        // so node info that arrives first is shown by that callback.
        mSwipyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getProjectNodeInfo();
                getProjectDiaryList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
        // The callback fills the header only if node info has already arrived, mirroring the check
        // in getProjectNodeInfo, so whichever of the two results arrives last fills the header.
        new GetSiteStatus(this, projectId + "", new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase bean) {
                projectBase = bean;
                if (data != null) {
                    setProjectNodeInfo(data);
                }
            }
        });
    }

    /**
     * Builds the options for the entry at pos and places the popup relative to the tapped view,
     * above or below depending on the room left on screen.
     */
    private void showMorePop(View view, int pos) {
        WJDynamicPopWindow wjDynamicPopWindow = new WJDynamicPopWindow(this);
        wjDynamicPopWindow.setData(initDialogList(pos));
        wjDynamicPopWindow.setOnClickMore(new WJDynamicPopWindow.OnClickMore() {
            @Override
            public void onClickItem(String item) {
                // The option text picks the action: show sends type 3, hide sends type 2, and
                // delete asks for confirmation and then sends type 1 through delDairy.
                if (item.equals("显示")) {
                    setDiaryHideOrVisible(pos, 3);
                } else if (item.equals("隐藏")) {
                    setDiaryHideOrVisible(pos, 2);
                } else if (item.equals("删除")) {
                    AlertDialogUtil.AlertDialogBuilder builder = new AlertDialogUtil.AlertDialogBuilder();
                    builder.setContent(getResources().getString(R.string.comfirm_delete_record))
                            .setLeftBtnStr("取消")
                            .setRightBtnStr("确定")
                            .showAlertDialog(ProjectNodeDetailActivity.this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {
                                    //取消
                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    delDairy(pos);
                                }
                            });

                }
                // Redraws at once; successful show, hide or delete requests redraw again when they
                // finish.
                nodeDiaryAdapter.notifyDataSetChanged();
            }
        });
        wjDynamicPopWindow.init();
        int[] window = new int[2];
        view.getLocationInWindow(window);
        int screenHeight = ActivityUtil.getScreenHeight(this);
        int popHeight = wjDynamicPopWindow.getPopHeight();
        // freeSpace is the screen height minus the view's top y minus the popup height. For
        // example, a screen of 1920, y 1700 and a popup of 300 give -80, so setVisib(false) and
        // offset -110 are used; y 600 gives 1020 and offset -15.
        int freeSpace = screenHeight - window[1] - popHeight;
        wjDynamicPopWindow.setVisib(freeSpace > 0);
        if (freeSpace > 0) {
            wjDynamicPopWindow.show(view, 0, -15);
        } else {
            wjDynamicPopWindow.show(view, 0, -110);
        }
    }

    /**
     * Returns at most two options. When showOwnerSee is set it adds show if the entry's
     * is_show_owner is 0 and hide for any other value; when showDelete is set it adds delete. With
     * both flags off the list is empty.
     */
    private List<MoreBean> initDialogList(int pos) {
        List<MoreBean> data = new ArrayList<>();
        if (showOwnerSee) {
            if (nodeDiaryAdapter.getData().get(pos).getIs_show_owner() == 0) {
                MoreBean moreBean = new MoreBean("显示");
                data.add(moreBean);

            } else {
                MoreBean moreBean = new MoreBean("隐藏");
                data.add(moreBean);
            }
        }
        if (showDelete) {
            MoreBean moreBean = new MoreBean("删除");
            data.add(moreBean);
        }
        return data;
    }

    /**
     * Requests pages of 24 entries for this node. TOP starts the shared spinner if it is idle and
     * reloads page one, replacing the adapter data; any other direction asks for the page after
     * the ones already loaded and appends it.
     */
    private void getProjectDiaryList(final SwipyRefreshLayoutDirection direction) {
        //网络请求参数封装RequestParams
        RequestParams params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        params.put("project_id", projectId + "");
        params.put("node_id", projectNodeId);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipyRefreshLayout.isRefreshing()) {
                mSwipyRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // 下一页页码由已加载条数推算
            params.put("page", String.valueOf(nodeDiaryAdapter.getData().size() / 24 + 1));
        }
        GeneralServiceBiz.getInstance(this).getProjectDiaryList(params, new Observer<BaseResponse<BaseListResponseData<SiteProcessBean>>>() {

            @Override
            public void onCompleted() {
                // The spinner is shared with getProjectNodeInfo, so whichever request finishes
                // first hides it.
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<SiteProcessBean>> dataBeanBaseResponse) {
                // 网络请求成功的处理
                if ("1000".equals(dataBeanBaseResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        nodeDiaryAdapter.setNewData(dataBeanBaseResponse.getData().getList());
                    } else {
                        // Keeps only entries whose id is not already loaded, so a page fetched
                        // again adds no duplicate rows.
                        List<SiteProcessBean> newItems = new ArrayList<>();
                        for (SiteProcessBean item : dataBeanBaseResponse.getData().getList()) {
                            if (!containsDiary(item)) {
                                newItems.add(item);
                            }
                        }
                        nodeDiaryAdapter.addData(newItems);
                        // Ends the adapter's load-more state after the append.
                        nodeDiaryAdapter.loadMoreComplete();
                    }
                    // When the loaded count equals the server total only pull-down stays enabled;
                    // otherwise BOTH also allows pulling up to load more.
                    if (nodeDiaryAdapter.getData().size() == dataBeanBaseResponse.getData().getTotal()) {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // With no entries, the empty view gets the detail image and its subtitle.
                    if (nodeDiaryAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(dataBeanBaseResponse.getCode())) { // 强制退出账号
                    // Code 1004 shows the message and forces sign-out through LoginActivity; 1005
                    // and every other non-1000 code only show the description. The other request
                    // callbacks follow the same pattern.
                    ToastView.showAutoDismiss(getApplicationContext(), dataBeanBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(ProjectNodeDetailActivity.this);
                } else if ("1005".equals(dataBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), dataBeanBaseResponse.getDescription());
                } else {// 网络请求异常的处理
                    ToastView.showAutoDismiss(getApplicationContext(), dataBeanBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Compares ids as strings in a linear scan of the loaded entries, so merging a page costs page
     * size times loaded count comparisons.
     */
    private boolean containsDiary(SiteProcessBean item) {
        for (SiteProcessBean loaded : nodeDiaryAdapter.getData()) {
            if (String.valueOf(loaded.getId()).equals(String.valueOf(item.getId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads node details by id and starts the shared spinner if it is idle. On code 1000 it stores
     * data and fills the header only when projectBase is present; otherwise the GetSiteStatus
     * callback fills it later.
     */
    private void getProjectNodeInfo() {
        if (!mSwipyRefreshLayout.isRefreshing()) {
            mSwipyRefreshLayout.setRefreshing(true);
        }
        //网络请求参数封装RequestParams
        RequestParams params = new RequestParams();
        params.put("id", projectNodeId);
        for (String string : params.keySet()) {
            eventData.put(string, params.get(string));
        }
        GeneralServiceBiz.getInstance(this).getProjectNodeInfo(params, new Observer<BaseResponse<ProjectNodeInfo>>() {

            @Override
            public void onCompleted() {
                        mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                        mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<ProjectNodeInfo> dataBeanBaseResponse) {
                // 网络请求成功的处理
                if ("1000".equals(dataBeanBaseResponse.getCode())) {
                    // The new node replaces any earlier one even while projectBase is null, so
                    // later actions use the latest data.
                    data = dataBeanBaseResponse.getData();
                    if (projectBase != null) {
                        setProjectNodeInfo(data);
                    }
                } else if ("1004".equals(dataBeanBaseResponse.getCode())) { // 强制退出账号
                    ToastView.showAutoDismiss(getApplicationContext(), dataBeanBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(ProjectNodeDetailActivity.this);
                } else if ("1005".equals(dataBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), dataBeanBaseResponse.getDescription());
                } else {// 网络请求异常的处理
                    ToastView.showAutoDismiss(getApplicationContext(), dataBeanBaseResponse.getDescription());
                }
            }

        });
    }

    /**
     * Sends the diary delete endpoint type 3 to show an entry to the owner or type 2 to hide it,
     * behind a loading dialog. On success it flips is_show_owner locally instead of reloading the
     * list.
     */
    private void setDiaryHideOrVisible(final int pos, int type) {
        ProgressDialogUtil.showLoadingDialog(ProjectNodeDetailActivity.this, R.string.submit);
        RequestParams params = new RequestParams();
        params.put("id", nodeDiaryAdapter.getItem(pos).getId() + "");
        params.put("type", type + "");
        params.put("project_id", projectId + "");
        GeneralServiceBiz.getInstance(ProjectNodeDetailActivity.this).projectDiaryDel(params, new Observer<BaseResponse>() {
            @Override
            public void onError(Throwable e) {
                // The loading dialog is also dismissed here because rx calls either onError or
                // onCompleted, never both.
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(ProjectNodeDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse o) {
                if ("1000".equals(o.getCode())) {
                    // A value of 1 becomes 0 and any other value becomes 1.
                    nodeDiaryAdapter.getData().get(pos).setIs_show_owner(nodeDiaryAdapter.getData().get(pos).getIs_show_owner() == 1 ? 0 : 1);
                    nodeDiaryAdapter.notifyDataSetChanged();
                } else if ("1004".equals(o.getCode())) { // 强制退出账号
                    ToastView.showAutoDismiss(getApplicationContext(), o.getDescription());
                    LoginActivity.startActivityForceExit(ProjectNodeDetailActivity.this);
                } else if ("1005".equals(o.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), o.getDescription());
                } else {// 网络请求异常的处理
                    ToastView.showAutoDismiss(getApplicationContext(), o.getDescription());
                }
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }
        });
    }

    /**
     * Same endpoint with type 1; on success it removes the row at pos from the adapter and sets
     * the empty view's image and text when no rows remain.
     */
    private void delDairy(final int pos) {
            ProgressDialogUtil.showLoadingDialog(ProjectNodeDetailActivity.this, R.string.submit);
        RequestParams params = new RequestParams();
        params.put("id", nodeDiaryAdapter.getItem(pos).getId() + "");
        params.put("type", "1");
        params.put("project_id", projectId + "");
        GeneralServiceBiz.getInstance(ProjectNodeDetailActivity.this).projectDiaryDel(params, new Observer<BaseResponse>() {
            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(ProjectNodeDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse o) {
                if ("1000".equals(o.getCode())) {
                    nodeDiaryAdapter.remove(pos);
                    if (nodeDiaryAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(o.getCode())) { // 强制退出账号
                    ToastView.showAutoDismiss(getApplicationContext(), o.getDescription());
                    LoginActivity.startActivityForceExit(ProjectNodeDetailActivity.this);
                } else if ("1005".equals(o.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), o.getDescription());
                } else {// 网络请求异常的处理
                    ToastView.showAutoDismiss(getApplicationContext(), o.getDescription());
                }
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }
        });
    }

    /**
     * 设置里程碑节点的内容详情
     */
    private void setProjectNodeInfo(ProjectNodeInfo info) {
        // Needs projectBase to be non-null because its name is read below; both callers check
        // this. The reminder list is rebuilt in place on each call.
        remindItems.clear();
        // Node type 2 requests the product-node page buttons and type 1 the construction-node
        // buttons; other types request none. Each call sends a new permission request.
        if (info.getType()==2){
            getPermButton(PagePermButton.PAGE_ID_PRODUCT_NODE_INFO);
        }else  if (info.getType() == 1){
            getPermButton(PagePermButton.PAGE_ID_CONSTRUCTION_NODE_INFO);
        }
        // Supply type picks the first entry: 0 no supplier chosen, 1 contact supplier, 2 contact
        // owner; other values add no first entry.
        if (info.getSupply_type() == 0){
            remindItems.add("未选择供货商");
        }else if (info.getSupply_type() == 1){
            remindItems.add("联系供货商");
        }else if (info.getSupply_type() == 2){
            remindItems.add("联系业主");
        }
        remindItems.add("提醒下单/送货");
        remindItems.add("取消");

        tvStatus.setTextSize(13);
        tvStatus.setStatusContent(info.getType(), info.getStatus(), 0);
        tvName.setText(info.getName());
        wjSingleRowView.setLeftText(projectBase.getName());
        List<String> strings = new ArrayList<>();
        for (UserBean bean :
                info.getUsers()) {
            strings.add(bean.getNickname());
        }
        // The comma join only tests whether any nickname exists; the visible text is joined with
        // "、", and an empty users list hides both the icon and the text.
        String user = TextUtils.join(",", strings);
        if (!TextUtils.isEmpty(user)) {
            iv_user.setVisibility(View.VISIBLE);
            tv_user.setVisibility(View.VISIBLE);
            tv_user.setText(TextUtils.join("、", strings));
        }else {
            tv_user.setVisibility(View.GONE);
            iv_user.setVisibility(View.GONE);
        }
        // Type 2 gets the product icon and every other type the construction icon.
        if (info.getType() == 2) {
            iv_name.setImageResource(R.mipmap.icon_node_chanpin);
        } else {
            iv_name.setImageResource(R.mipmap.icon_node_shigong);
        }
        // Status 0 shows the plan end date as the deadline, 1 adds a day count, and 2 shows the
        // end date with its offset from the plan; other statuses leave the previous text.
        switch (info.getStatus()) {
            case 0:// 待开始
                tvInfo.setText(DateUtils.getDay(info.getPlan_end_date()) + "截止 | " + info.getStage_name());
                break;
            case 1:// 执行中
                // The shown day is differToDay plus one, so a difference of 0 reads 第1天 and 3
                // reads 第4天.
                int differToDay = DateUtils.getDifferToDay(info.getStart_date());//几天
                tvInfo.setText(DateUtils.getDay(info.getPlan_end_date()) + "截止 "
                        + "| 第" + (differToDay + 1) + "天 " + "| " + info.getStage_name());
                break;
            case 2:// 完成
                // Zero reads as finished on time; a positive value is labeled 提前 and a negative
                // one 逾期, each with the absolute count, so -2 gives 逾期2天完成.
                int differDay = DateUtils.getDifferDay(info.getEnd_date(), info.getPlan_end_date());//几天
                if (differDay == 0) {
                    tvInfo.setText(DateUtils.getDay(info.getEnd_date()) + "完成 | 按期完成" + " | " + info.getStage_name());
                } else if (differDay > 0) {
                    tvInfo.setText(DateUtils.getDay(info.getEnd_date()) + "完成 "
                            + "| 提前" + Math.abs(differDay) + "天完成 " + "| " + info.getStage_name());
                } else {
                    tvInfo.setText(DateUtils.getDay(info.getEnd_date()) + "完成 "
                            + "| 逾期" + Math.abs(differDay) + "天完成" + " | " + info.getStage_name());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps button identifiers to the UI. Diary add shows the button and sets its main text, and
     * product notice add shows it with the left text. The other two show each row's more icon and
     * set the matching flag. Unknown identifiers are ignored and nothing is hidden again.
     */
    private void getPermButton(int id) {
        new PagePermButton(this, id, projectId + "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> buttonList) {
                for (PageButtonBean.ButtonListBean bean :
                        buttonList) {
                    switch (bean.getIdentifier()) {
                        case "project_diary_add":
                            wjAddProgress.setVisibility(View.VISIBLE);
                            wjAddProgress.setText("添加进展");
                            break;
                        case "task_product_notice_add":
                            wjAddProgress.setVisibility(View.VISIBLE);
                            wjAddProgress.setLeftText("下单提醒");
                            break;
                        case "allow_owner_see":
                            nodeDiaryAdapter.setIvMoreVisible(true);
                            showOwnerSee = true;
                            break;
                        case "project_diary_del":
                            nodeDiaryAdapter.setIvMoreVisible(true);
                            showDelete = true;
                            break;
                    }
                }
            }
        });
    }

    /**
     * 提醒下单
     *
     * @param date
     */
    private void submitSendMsg(String date) {
        // The date dialog is dismissed first; there is no loading dialog, and the only feedback is
        // a toast of the response description for any code.
        wjDateDialogBottom.dismiss();
        RequestParams params = new RequestParams();
        params.put("node_id", projectNodeId);
        params.put("project_id", projectId + "");
        params.put("late_time", date);// 延期时间

        GeneralServiceBiz.getInstance(ProjectNodeDetailActivity.this).projectPlaceOrder(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ProjectNodeDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(ProjectNodeDetailActivity.this, baseResponse.getDescription());
            }
        });

    }

    /**
     * Shows the reused dialog, sets its hint to the reply target name (empty for a top-level
     * comment) and replaces the callback, so the submitted text is sent with these arguments.
     */
    private void showReplyDialog(final int object_id, final int type, final String refUserName, final int to_comment_id, final int position) {
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getSupportFragmentManager(), "bottom");
        bottomDialog.setEtHint(refUserName);
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String backTextStr) {
                submitComment(object_id, type, to_comment_id, backTextStr, refUserName, position);
            }
        });
    }

    /**
     * Posts the text and toasts the description for every code. On 1000 the returned comment goes
     * first in that entry's comment list, the total rises by one and the list redraws.
     */
    private void submitComment(int object_id, final int type, int to_comment_id, String content_str, final String refUserName, final int position) {
        RequestParams params = new RequestParams();
        params.put("object_type", "2");
        params.put("object_id", object_id + "");
        params.put("content", content_str);
        params.put("type", type + "");
        params.put("to_comment_id", to_comment_id + "");
        params.put("to_user_name", refUserName);
        GeneralServiceBiz.getInstance(ProjectNodeDetailActivity.this).commentCreate(params, new Observer<BaseResponse<CommentBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ProjectNodeDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<CommentBean> baseResponse) {
                ToastView.showAutoDismiss(ProjectNodeDetailActivity.this, baseResponse.getDescription());
                if ("1000".equals(baseResponse.getCode())) {
                    CommentBean commentBean = baseResponse.getData();
                    List<CommentBean> datas = nodeDiaryAdapter.getData().get(position).getComment_list().getList();
                    datas.add(0, commentBean);
                    nodeDiaryAdapter.getData().get(position).getComment_list().setList(datas);
                    nodeDiaryAdapter.getData().get(position).getComment_list().setTotal(nodeDiaryAdapter.getData().get(position).getComment_list().getTotal() + 1);
                    nodeDiaryAdapter.notifyDataSetChanged();
                } else if ("1004".equals(baseResponse.getCode())) { // 强制退出账号
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(ProjectNodeDetailActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {// 网络请求异常的处理
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Sends type 1 when the entry is not liked (is_like 0) and 2 otherwise. The local update
     * follows the type that was sent: 1 puts the user's nickname first, sets is_like and adds one
     * to the total; 2 removes the first like with that nickname, lowers the total only if one
     * matched, and clears is_like.
     */
    private void likeSave(final int object_id, final int position) {
        int currentState = nodeDiaryAdapter.getItem(position).getIs_like() == 0 ? 1 : 2;
        final RequestParams likeParams = new RequestParams();
        likeParams.put("object_type", "2");
        likeParams.put("object_id", object_id + "");
        likeParams.put("type", currentState + "");
        GeneralServiceBiz.getInstance(this).likeSave(likeParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ProjectNodeDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    LikeBean user = new LikeBean();
                    user.setNickname(userInfo.getLogin_nickname());
                    List<LikeBean> datas = nodeDiaryAdapter.getItem(position).getLike_list().getList();
                    // The type is read back from likeParams, which is final so the callback can
                    // reach it.
                    if (!likeParams.get("type").equals("1")) {
                        for (LikeBean user1 : nodeDiaryAdapter.getData().get(position).getLike_list().getList()) {
                            if (user1.getNickname().equals(user.getNickname())) {
                                // Stopping at the first match removes at most one like and lowers
                                // the total by at most one.
                                datas.remove(user1);
                                nodeDiaryAdapter.getItem(position).getLike_list().setTotal(nodeDiaryAdapter.getItem(position).getLike_list().getTotal() - 1);
                                break;
                            }
                        }
                        nodeDiaryAdapter.getItem(position).setIs_like(0);
                        nodeDiaryAdapter.getItem(position).getLike_list().setList(datas);
                    } else {
                        datas.add(0, user);
                        nodeDiaryAdapter.getItem(position).getLike_list().setList(datas);
                        nodeDiaryAdapter.getItem(position).setIs_like(1);
                        nodeDiaryAdapter.getItem(position).getLike_list().setTotal(nodeDiaryAdapter.getItem(position).getLike_list().getTotal() + 1);
                    }
                    nodeDiaryAdapter.notifyDataSetChanged();
                } else if ("1004".equals(baseResponse.getCode())) { // 强制退出账号
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(ProjectNodeDetailActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {// 网络请求异常的处理
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscriber registered in onCreate so update events stop reaching this screen
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageId() {
        return "page_site_plan_detail_project_node";
    }

    @Subscribe
    public void onUpdateDiaryList(OnUpdateListEvent event) {
        // Only type 2 events act here; they reload the diary list from page one and refetch node
        // info. With the default thread mode the handler runs on the thread that posted the event.
        if (event.getType() == 2) {
            getProjectDiaryList(SwipyRefreshLayoutDirection.TOP);
            getProjectNodeInfo();
        }
    }
}
