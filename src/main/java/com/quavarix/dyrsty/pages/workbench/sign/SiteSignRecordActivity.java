/*
 * Shows a paged list of site records, titled as inspection records, for one site or for all sites
 * when started without one, and lets the user like, comment on, reply to, hide, show or delete
 * each record. onCreate reads the launch extras into fields, builds the header, then builds the
 * list, whose first page loads shortly afterwards through getInspectionListData; pulls on the
 * refresh layout either reload page one or fetch the next page, using the shared params map.
 * Permission callbacks set the flags that decide which buttons and menu entries appear, and a
 * site-status callback supplies the project status that the start button checks. Every server
 * reply is handled the same way: code "1000" updates the adapter data in place, "1004" shows the
 * description and forces a return to login, and any other code shows the description as a toast.
 */
package com.quavarix.dyrsty.pages.workbench.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.ActivityUtil;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.CommentBean;
import com.quavarix.dyrsty.bean.LikeBean;
import com.quavarix.dyrsty.bean.MoreBean;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.callback.OnClickReplyItemListner;
import com.quavarix.dyrsty.callback.SiteSelectEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.InspectionAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.ProgressDetailActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDynamicPopWindow;
import com.quavarix.dyrsty.widget.WJReplyDialogFragment;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * The site shown can change after creation, either through a posted SiteSelectEvent or by
 * relaunching in all-records mode, so siteBean is read again on every request rather than cached
 * in params.
 */
public class SiteSignRecordActivity extends AppBaseActivity {
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private InspectionAdapter adapter;
    private HeadView mHeadView;
    private EmptyView emptyView;
    /**
     * Shared query state for the record list: page and project_id are rewritten on each load, and
     * the page value is the only record of how far the list has been paged.
     */
    private RequestParams params;
    private WJSingleRowView wjsrvWorkDetailSite;
    /**
     * Null means all-records mode. In that mode no project_id is sent, the site row and start
     * button are hidden, and the "all records" header action is not offered.
     */
    private ProjectInfoBean siteBean;
    /**
     * Only read by initHead; it comes from the launch extras and defaults to false when the intent
     * carried no site.
     */
    private boolean isShowAll;
    /**
     * Created on first use and reused for every comment or reply; only its text callback is
     * replaced each time.
     */
    private WJReplyDialogFragment bottomDialog;
    private WJBlueButton submit_btn;
    /**
     * Set to true by the page permission callback and never reset; they decide which entries
     * initDialogList offers in the per-item more menu.
     */
    private boolean showOwnerSee,showDelete;
    private User userInfo;
    /**
     * Filled asynchronously by GetSiteStatus; while it is still null, taps on the start button do
     * nothing.
     */
    private ProjectBase projectBase;
    /**
     * Used only to re-enable the like button one second after a tap.
     */
    private Handler handlerClick = new Handler();
    /**
     * The extras are written only when a site is given, so launching with null leaves isShowAll at
     * its false default in initParams.
     */
    public static void startActivity(Context context, ProjectInfoBean siteBean, boolean isShowAll) {
        Intent intent = new Intent(context, SiteSignRecordActivity.class);
        if (siteBean != null) {
            intent.putExtra("project_info", siteBean);
            intent.putExtra("isShowAll", isShowAll);
        }
        context.startActivity(intent);
    }

    /**
     * Delivered on the main thread because it updates the site row; it replaces the current site
     * and reloads the list from page one, which also sets the new project_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectSite(SiteSelectEvent event) {
        if (event != null) {
            siteBean = event.getSiteBean();
            wjsrvWorkDetailSite.setLeftText(event.getSiteBean().getName());
            getInspectionListData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy so that site-selection
        // events reach only a live activity.
        setContentView(R.layout.activity_site_sign_list);
        EventBus.getDefault().register(this);
        // initParams must run first because initHead reads siteBean and isShowAll, and initView
        // builds the adapter and permission queries from siteBean.
        initParams();
        initHead();
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Seeds page 1 with a page size of 24 and a fixed type of "4"; project_id is not set here but
     * on each load, and only when a site is known.
     */
    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        params.put("type", "4");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            siteBean = (ProjectInfoBean) bundle.getSerializable("project_info");
            isShowAll = bundle.getBoolean("isShowAll", false);
        }

        userInfo = LoginUtil.getUserInfo(this);
    }

    private void initView() {
        wjsrvWorkDetailSite = (WJSingleRowView) findViewById(R.id.wjsrv_site);
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // A pull from either edge first closes the current analytics page with the collected
        // eventData, then loads with that direction: TOP reloads page one, BOTTOM fetches the next
        // page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                getInspectionListData(direction);
            }
        });
        submit_btn = (WJBlueButton) findViewById(R.id.submit_btn);
        // Opens the new-inspection screen only after the site status has arrived and the
        // permission check passes for that status.
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(projectBase != null && PermSpUtil.checkPermPass(SiteSignRecordActivity.this , PermSpUtil.SITE_STATUS_BUTTON_INSPECTION,projectBase.getStatus())){
                    SiteSignActivity.startActivity(SiteSignRecordActivity.this,siteBean);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The adapter receives the site at construction, so it keeps the one given at launch even
        // if a SiteSelectEvent later changes siteBean.
        adapter = new InspectionAdapter(siteBean);
        recyclerView.setAdapter(adapter);
        // Both a tap on a row and the adapter's more-item callback open the detail screen, passing
        // the record id and type as strings.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProgressDetailActivity.startActivity(SiteSignRecordActivity.this, SiteSignRecordActivity.this.adapter.getItem(position).getId() + "", SiteSignRecordActivity.this.adapter.getItem(position).getType() + "");
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                final SiteProcessBean data = SiteSignRecordActivity.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_more:
                        showMorePop(view,position);
                        break;
                    // A comment on the record itself is sent as type 1 with an empty reply-to name
                    // and comment id 0; replies from the content callback below use type 2.
                    case R.id.tv_comment_num:
                        showReplyDialog(data.getId(),1,"",0,position);
                        break;
                    // The button is disabled for 1000 ms so that rapid taps cannot send
                    // overlapping like or unlike requests for the same item.
                    case R.id.tv_praise_num:
                        view.startAnimation(AnimationUtils.loadAnimation(SiteSignRecordActivity.this, R.anim.anim_scale_praise));
                        view.setEnabled(false);
                        handlerClick.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                            }
                        },1000);
                        likeSave(data.getId(), position);
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnClickReplyItemListner(new OnClickReplyItemListner() {
            @Override
            public void onItemClickContent(int position, int object_id, int to_comment_id, String refUserName) {
                showReplyDialog(object_id,2,refUserName,to_comment_id,position);
            }

            @Override
            public void onClickMoreItem(int position) {
                ProgressDetailActivity.startActivity(SiteSignRecordActivity.this, SiteSignRecordActivity.this.adapter.getItem(position).getId() + "", SiteSignRecordActivity.this.adapter.getItem(position).getType() + "");
            }
        });
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        // The first load is posted 500 ms later on the refresh layout rather than started
        // immediately.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getInspectionListData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
        if (siteBean != null) {
            wjsrvWorkDetailSite.setVisibility(View.VISIBLE);
            wjsrvWorkDetailSite.setLeftText(siteBean.getName());
            // The permission callback shows or enables controls by identifier: the start button,
            // the show/hide entry and the delete entry. Either of the last two makes the adapter
            // show its more icon, and identifiers not listed are ignored.
            new PagePermButton(this, PagePermButton.PAGE_ID_INSPECTION_RECORD_LIST, siteBean == null ? "" : siteBean.getId() + "", new PagePermButton.PageButtonListener() {
                @Override
                public void bottonList(List<PageButtonBean.ButtonListBean> buttonList) {
                    for (PageButtonBean.ButtonListBean button : buttonList) {
                        switch (button.getIdentifier()) {
                            case "project_patrol_sign"://发起巡检
                                submit_btn.setVisibility(View.VISIBLE);
                                break;
                            case "allow_owner_see"://允许业主查看
                                adapter.setIvMoreVisible(true);
                                showOwnerSee = true;
                                break;
                            case "project_diary_del"://日志删除
                                adapter.setIvMoreVisible(true);
                                showDelete = true;
                                break;
                        }
                    }
                }
            });
        } else {
            // With no site there is no start button or site row, and no page permissions are
            // requested.
            submit_btn.setVisibility(View.GONE);
            wjsrvWorkDetailSite.setVisibility(View.GONE);
        }
        // Runs for both modes and passes an empty id when no site is known; whatever status it
        // returns is what the start button checks.
        new GetSiteStatus(this, siteBean == null ? "" : siteBean.getId() + "", new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase projectBase) {
                SiteSignRecordActivity.this.projectBase = projectBase;
            }
        });
    }

    /**
     * Builds the menu from the current flags, then places it by the space left below the anchor:
     * screen height minus the anchor's window y minus the menu height. For example, 1920 − 1500 −
     * 300 = 120, which is positive, so it opens below with offset −15; otherwise it opens above
     * with −110.
     */
    private void showMorePop(View view, final int pos) {
        WJDynamicPopWindow wjDynamicPopWindow = new WJDynamicPopWindow(this);
        wjDynamicPopWindow.setData(initDialogList(pos));
        wjDynamicPopWindow.setOnClickMore(new WJDynamicPopWindow.OnClickMore() {
            @Override
            public void onClickItem(String str) {
                if (str.equals("显示")) {
                    setDiaryHideOrVisible(pos,3);
                } else if (str.equals("隐藏")) {
                    setDiaryHideOrVisible(pos,2);
                } else if (str.equals("删除")) {
                    AlertDialogUtil.AlertDialogBuilder alertDialogBuilder = new AlertDialogUtil.AlertDialogBuilder();//提示框
                    alertDialogBuilder.setContent(getResources().getString(R.string.comfirm_delete_record)).setLeftBtnStr("取消").setRightBtnStr("确定").showAlertDialog(SiteSignRecordActivity.this, new AlertDialogUtil.OnClickListener() {
                        @Override
                        public void onLeftButtonClickListener() {

                        }

                        @Override
                        public void onRightButtonClickListener() {
                            delDairy(pos);
                        }
                    });
                }
                // Called for every choice, including before any request has finished; the request
                // callbacks refresh the list again once they succeed.
                adapter.notifyDataSetChanged();
            }
        });
        wjDynamicPopWindow.init();
        int[] location = new int[2];
        view.getLocationInWindow(location);//获取在窗口内的坐标
        int screenHeight = ActivityUtil.getScreenHeight(this);
        int popHeight = wjDynamicPopWindow.getPopHeight();
        int a = screenHeight - location[1] - popHeight;
        wjDynamicPopWindow.setVisib(a>0);
        if(a>0){
            wjDynamicPopWindow.show(view, 0, -15);
        }else {
            wjDynamicPopWindow.show(view, 0, -110);
        }
    }

    /**
     * Returns an empty list when neither permission flag is set. With owner-visibility permission,
     * exactly one entry is offered, chosen by the item's current is_show_owner: 0 offers show, any
     * other value offers hide.
     */
    private List<MoreBean> initDialogList(int pos) {
        List<MoreBean> list = new ArrayList<>();
        if(showOwnerSee){
            if (adapter.getData().get(pos).getIs_show_owner()==0)
                list.add(new MoreBean("显示"));
            else
                list.add(new MoreBean("隐藏"));
        }
        if(showDelete)
            list.add(new MoreBean("删除"));
        return list;
    }

    /**
     * 发布评论
     *
     * @param object_id
     * @param type
     * @param to_user_name
     * @param to_comment_id
     * @param position
     */
    private void showReplyDialog(final int object_id, final int type, final String to_user_name, final int to_comment_id, final int position) {
        // The dialog is shown before its hint and callback are set, and the callback captures this
        // call's arguments, so the text sent back is submitted for the most recently tapped
        // target.
        if (bottomDialog == null)
            bottomDialog = new WJReplyDialogFragment();
        bottomDialog.show(getSupportFragmentManager(), "bottom");
        bottomDialog.setEtHint(to_user_name);
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String text) {
                submitComment(object_id,type,to_comment_id,text,to_user_name,position);
            }
        });
    }

    /**
     * 显示/隐藏日志
     *
     * @param pos
     */
    private void setDiaryHideOrVisible(final int pos,final int type){
        ProgressDialogUtil.showLoadingDialog(this, R.string.submit);
        RequestParams params = new RequestParams();
        params.put("id", adapter.getItem(pos).getId() + "");
        params.put("type", type + "");
        // An empty project_id is sent when no site is selected.
        params.put("project_id", siteBean == null ? "" : siteBean.getId() + "");
        GeneralServiceBiz.getInstance(this).projectDiaryDel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(SiteSignRecordActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    adapter.getData().get(pos).setIs_show_owner(adapter.getData().get(pos).getIs_show_owner()==1?0:1);
                    adapter.notifyDataSetChanged();
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SiteSignRecordActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * 删除巡检
     *
     * @param pos
     */
    private void delDairy(final int pos) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.submit);
        RequestParams params = new RequestParams();
        params.put("id", adapter.getItem(pos).getId() + "");
        params.put("type", "1");
        params.put("project_id", siteBean == null ? "" : siteBean.getId() + "");
        GeneralServiceBiz.getInstance(this).projectDiaryDel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(SiteSignRecordActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    // The position was captured when the menu opened; it is used as is once the
                    // request returns.
                    adapter.remove(pos);
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SiteSignRecordActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * 提交评论
     *
     * @param object_id
     * @param type
     * @param to_comment_id
     * @param description
     * @param to_user_name
     * @param position
     */
    private void submitComment(int object_id, int type, int to_comment_id, String description, String to_user_name, final int position) {
        RequestParams params = new RequestParams();
        params.put("object_type", "2");
        params.put("object_id", object_id + "");
        params.put("content", description);
        params.put("type", type + "");
        params.put("to_comment_id", to_comment_id + "");
        params.put("to_user_name", to_user_name);
        GeneralServiceBiz.getInstance(this).commentCreate(params, new Observer<BaseResponse<CommentBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(SiteSignRecordActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<CommentBean> response) {
                // The description is toasted for every reply, so codes other than "1000" show it
                // twice.
                ToastView.showAutoDismiss(SiteSignRecordActivity.this, response.getDescription());
                if ("1000".equals(response.getCode())) {
                    CommentBean data = response.getData();
                    List<CommentBean> list = adapter.getData().get(position).getComment_list().getList();
                    list.add(0, data);
                    adapter.getData().get(position).getComment_list().setList(list);
                    adapter.getData().get(position).getComment_list().setTotal(adapter.getData().get(position).getComment_list().getTotal() + 1);
                    adapter.notifyDataSetChanged();
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SiteSignRecordActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * 点赞/取消点赞
     *
     * @param object_id
     */
    private void likeSave(int object_id, final int position) {
        final int type = (adapter.getItem(position).getIs_like() == 0) ? 1 : 2;
        final RequestParams likeParams = new RequestParams();
        likeParams.put("object_type", "2");
        likeParams.put("object_id", object_id + "");
        likeParams.put("type", type + "");//1点赞 2取消点赞

        GeneralServiceBiz.getInstance(this).likeSave(likeParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            // A failed like request leaves the item unchanged and shows the network error.
            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(SiteSignRecordActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    LikeBean likeBean = new LikeBean();
                    // The current user's nickname is the only key for matching and adding likes,
                    // because the new entry carries nothing else.
                    likeBean.setNickname(userInfo.getLogin_nickname());
                    List<LikeBean> likes = adapter.getItem(position).getLike_list().getList();
                    // For an unlike, only the first entry whose nickname matches is removed, and
                    // the total drops by one just when a match is found; the loop breaks right
                    // after removing, so the list is not changed again during iteration.
                    if (!likeParams.get("type").equals("1")) {
                        for (LikeBean like : adapter.getData().get(position).getLike_list().getList()) {
                            if (like.getNickname().equals(likeBean.getNickname())) {
                                likes.remove(like);
                                ((SiteProcessBean)adapter.getItem(position)).getLike_list().setTotal(((SiteProcessBean)adapter.getItem(position)).getLike_list().getTotal() - 1);
                                break;
                            }
                        }
                        ((SiteProcessBean)adapter.getItem(position)).setIs_like(0);
                        ((SiteProcessBean)adapter.getItem(position)).getLike_list().setList(likes);
                    } else {
                        // For a like, the user is put first in the list and the total goes up by
                        // one, for example from 3 to 4.
                        likes.add(0, likeBean);
                        ((SiteProcessBean)adapter.getItem(position)).getLike_list().setList(likes);
                        ((SiteProcessBean)adapter.getItem(position)).setIs_like(1);
                        ((SiteProcessBean)adapter.getItem(position)).getLike_list().setTotal(((SiteProcessBean)adapter.getItem(position)).getLike_list().getTotal() + 1);
                    }
                    adapter.notifyDataSetChanged();
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SiteSignRecordActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * The "所有记录" (all records) action exists only when a site was given and isShowAll is true. It
     * relaunches this screen with no site and finishes itself, so the new instance lists records
     * without a project_id.
     */
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("巡检记录");
        mHeadView.setRightTextStatue(true);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (siteBean != null && isShowAll) {
            mHeadView.setRightText("所有记录", new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(SiteSignRecordActivity.this, null, false);
                    finish();
                }
            });
        }
    }

    /**
     * Inflates a site-row header whose click only shows a toast, and keeps the header visible even
     * when the list shows its empty view.
     */
    private void initRecyclerHead() {
        LinearLayout head = (LinearLayout) LinearLayout.inflate(this, R.layout.layout_site_inspection_head, null);
        WJSingleRowView wjsrvRecyclerHead = (WJSingleRowView) head.findViewById(R.id.wjsrv_site);
        wjsrvRecyclerHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastView.showAutoDismiss(getApplicationContext(), "选择工地");
            }
        });
        adapter.setHeaderView(head);
        adapter.setHeaderAndEmpty(true);
    }

    /**
     * A TOP load resets the page to 1 and turns on the refresh spinner if it is not already on.
     * Any other direction increments the stored page, for example from "2" to "3".
     */
    private void getInspectionListData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", 1 + "");
        } else {
            int pageNum = Integer.parseInt(params.get("page"));
            pageNum++;
            params.put("page", pageNum + "");
        }
        // The concatenation is never an empty string, so project_id is set whenever a site is
        // known. A value set earlier stays in params.
        if (siteBean != null && !TextUtils.isEmpty(siteBean.getId() + ""))
            params.put("project_id", siteBean.getId() + "");
        // Copies every request parameter into the analytics event data, so the page-end call on
        // the next refresh reports the last query sent.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        GeneralServiceBiz.getInstance(this).getProjectDiaryList(params, new Observer<BaseResponse<BaseListResponseData<SiteProcessBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed next-page load undoes the increment, so a repeated pull asks for the
                // same page again (for example "3" goes back to "2"); a failed TOP load keeps page
                // 1.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page", (Integer.parseInt(params.get("page")) - 1) + "");
                }
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<SiteProcessBean>> response) {
                if ("1000".equals(response.getCode())) {
                    // TOP replaces the adapter data, and other directions append and end the
                    // adapter's load-more state.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setNewData(response.getData().getList());
                    } else {
                        adapter.addData(response.getData().getList());
                        adapter.loadMoreComplete();
                    }
                    // Bottom pulls are turned off once the loaded count equals the server total.
                    // For example, with a total of 30, the first page of 24 leaves both directions
                    // on, and the next page of 6 reaches 30 and limits pulls to TOP.
                    if (adapter.getData().size() == response.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty-state image and subtitle are set only when the list is empty after
                    // a successful load; a failed load shows the network error view instead.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SiteSignRecordActivity.this);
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
        // This is the analytics page id used by the page-end call in the refresh listener.
        return "page_patrol_sign_list";
    }
}
