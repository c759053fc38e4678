/*
 * Shows one site, chosen by the int extra site_id. loadAll starts four requests: the project info,
 * the node diagram, the user's page buttons and the first page of the progress feed. Each reply
 * fills only its own views. The button list and the project info both feed showRestart, so the
 * restart button's visibility is correct whichever reply comes last. A top refresh reloads
 * everything, and a bottom pull loads the next feed page. Likes and comments edit the loaded beans
 * in place. EventBus events, including the one a successful restart posts, rerun loadAll.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.CommentBean;
import com.quavarix.dyrsty.bean.IndexNodeInfo;
import com.quavarix.dyrsty.bean.LikeBean;
import com.quavarix.dyrsty.bean.LikeListBean;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.callback.OnClickReplyItemListner;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.callback.OnUpdateSiteDetailEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.SiteIndexNodeAdapter;
import com.quavarix.dyrsty.pages.adapter.SiteProcessAdapter;
import com.quavarix.dyrsty.pages.adapter.WorkbenchAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.decoratefile.DecorationFileActivity;
import com.quavarix.dyrsty.pages.site.material.MaterialApproachRecordsActivity;
import com.quavarix.dyrsty.pages.site.serviceteam.ServiceTeamActivity;
import com.quavarix.dyrsty.pages.stop.StopRecordActivity;
import com.quavarix.dyrsty.pages.workbench.acceptance.AcceptanceReportActivity;
import com.quavarix.dyrsty.pages.workbench.change.ProjectChangeListActivity;
import com.quavarix.dyrsty.pages.workbench.sign.SiteSignRecordActivity;
import com.quavarix.dyrsty.pages.workbench.visit.CustomerVisitDetailActivity;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJReplyDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observer;

/**
 * 工地详情: the site's base info, its node diagram, the entries to the site's pages that the
 * user's buttons allow, and the site's progress feed with likes and comments. A stopped site
 * (status 40) can be restarted with project_restart.
 */
public class SiteDetailActivity extends AppBaseActivity {

    private static final String SITE_ID = "site_id";
    /**
     * The projectInfo.getStatus() value for which showRestart may show the restart button.
     */
    private static final int STATUS_STOPPED = 40;
    /**
     * Feed entries asked for per page; together with the reply's total, it decides when bottom
     * loading turns off.
     */
    private static final int PAGE_SIZE = 24;

    /**
     * Read from the site_id extra and defaulting to 0 when the extra is missing; every request of
     * the page sends it.
     */
    private int projectId;
    /**
     * Null until getProjectInfo's first good reply; until then openEntry ignores taps and
     * showRestart keeps the button hidden.
     */
    private ProjectInfoBean projectInfo;
    /**
     * Set only by the button list callback: true when that list held project_restart.
     */
    private boolean canRestart;
    /**
     * The last feed page asked for: set to 1 by a top refresh, raised by one for a bottom load and
     * lowered again when that load fails.
     */
    private int page = 1;

    private HeadView mHeadView;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private TextView tvSiteName;
    private TextView tvSiteStatus;
    private TextView tvSiteInfo;
    private TextView tvSiteAddress;
    private TextView tvSiteDate;
    private TextView tvRestart;
    private SiteIndexNodeAdapter nodeAdapter;
    private WorkbenchAdapter entryAdapter;
    private SiteProcessAdapter processAdapter;
    private EmptyView emptyView;
    private WJReplyDialogFragment replyDialog;

    public static void startActivity(Context context, int projectId) {
        Intent intent = new Intent(context, SiteDetailActivity.class);
        intent.putExtra(SITE_ID, projectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_detail);
        projectId = getIntent().getIntExtra(SITE_ID, 0);
        initViews();
        // Registered here and unregistered in onDestroy; both subscribed event types simply rerun
        // loadAll on the main thread.
        EventBus.getDefault().register(this);
        loadAll();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateList(OnUpdateListEvent event) {
        loadAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSiteDetail(OnUpdateSiteDetailEvent event) {
        loadAll();
    }

    private void initViews() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle("工地详情");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipyRefreshLayout = findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP reloads all four parts of the page; the other direction only asks
                // getDiaryList for the next feed page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadAll();
                } else {
                    getDiaryList(direction);
                }
            }
        });

        tvSiteName = findViewById(R.id.tv_site_name);
        tvSiteStatus = findViewById(R.id.tv_site_status);
        tvSiteInfo = findViewById(R.id.tv_site_info);
        tvSiteAddress = findViewById(R.id.tv_site_address);
        tvSiteDate = findViewById(R.id.tv_site_date);
        tvRestart = findViewById(R.id.tv_restart);
        tvRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartSite();
            }
        });

        RecyclerView rvNode = findViewById(R.id.rv_node);
        rvNode.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        nodeAdapter = new SiteIndexNodeAdapter();
        rvNode.setAdapter(nodeAdapter);
        nodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every node opens the same plan page for the project, whichever position was
                // tapped.
                ProjectNodeActivity.startActivity(SiteDetailActivity.this, projectId);
            }
        });

        RecyclerView rvEntry = findViewById(R.id.rv_entry);
        // Nested scrolling is off on the grid and the feed, so they move with the page's outer
        // scrolling instead of scrolling on their own.
        rvEntry.setNestedScrollingEnabled(false);
        rvEntry.setLayoutManager(new GridLayoutManager(this, 4));
        entryAdapter = new WorkbenchAdapter();
        rvEntry.setAdapter(entryAdapter);
        entryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry's identifier chooses the page to open in openEntry.
                openEntry(entryAdapter.getItem(position).getIdentifier());
            }
        });

        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        processAdapter = new SiteProcessAdapter();
        rvList.setAdapter(processAdapter);
        emptyView = new EmptyView(this);
        // Shown while the feed is empty; getDiaryList turns it into a network-error view or a "no
        // posts" view.
        processAdapter.setEmptyView(emptyView);
        processAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openDiary(position);
            }
        });
        processAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The comment count starts a top-level comment on the entry (type 1, no target
                // name, comment id 0); the praise count toggles the user's like.
                if (view.getId() == R.id.tv_comment_num) {
                    showReplyDialog(processAdapter.getItem(position).getId(), 1, "", 0, position);
                } else if (view.getId() == R.id.tv_praise_num) {
                    likeSave(view, position);
                }
            }
        });
        processAdapter.setOnClickReplyItemListner(new OnClickReplyItemListner() {
            @Override
            public void onItemClickContent(int position, int objectId, int toCommentId, String refUserName) {
                // Tapping a shown comment starts a reply to it (type 2), addressed to its author.
                showReplyDialog(objectId, 2, refUserName, toCommentId, position);
            }

            @Override
            public void onClickMoreItem(int position) {
                openDiary(position);
            }
        });
    }

    /**
     * Starts the four requests one after another without waiting on any reply; each callback
     * updates only its own part of the page.
     */
    private void loadAll() {
        getProjectInfo();
        getIndexNode();
        getEntries();
        getDiaryList(SwipyRefreshLayoutDirection.TOP);
    }

    private void getProjectInfo() {
        RequestParams params = new RequestParams();
        params.put("id", projectId + "");
        GeneralServiceBiz.getInstance(this).getProjectInfo(params, new Observer<BaseResponse<ProjectInfoBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(SiteDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<ProjectInfoBean> response) {
                // Only a good reply with data replaces projectInfo, so a failed reload keeps the
                // info already on screen.
                if (checkResponse(response) && response.getData() != null) {
                    projectInfo = response.getData();
                    showProjectInfo();
                }
            }
        });
    }

    private void showProjectInfo() {
        tvSiteName.setText(projectInfo.getName());
        // The status name and color come from the stored project_status dictionary; without it,
        // the status view keeps whatever text it had.
        ClueConfig projectStatus = AppDictSPUtil.getConfigItemByColumn(this, "project_status");
        if (projectStatus != null && projectStatus.getItems() != null) {
            tvSiteStatus.setText(projectStatus.getNameById(projectInfo.getStatus()));
            tvSiteStatus.setTextColor(projectStatus.getTextColorForStatus(this, projectInfo.getStatus()));
        }
        // For example, nickname "Owner", an empty phone, build "A3" and house "1201" give "Owner |
        // A3 | 1201".
        tvSiteInfo.setText(join(projectInfo.getNickname(), projectInfo.getPhone(), projectInfo.getBuild_name(),
                projectInfo.getHouse_number()));
        tvSiteAddress.setText(join(projectInfo.getCity_name(), projectInfo.getAddress()));
        // Only the start date decides whether the contract period line is shown.
        tvSiteDate.setText(TextUtils.isEmpty(projectInfo.getContract_start_date()) ? ""
                : "合同工期：" + projectInfo.getContract_start_date() + " 至 " + projectInfo.getContract_end_date());
        // Rechecks the restart button now that the site's status is known.
        showRestart();
    }

    /**
     * The non-empty parts joined with " | ".
     */
    private static String join(String... parts) {
        List<String> list = new ArrayList<>();
        // Null and empty parts are both skipped, so no separator is doubled; when every part is
        // skipped the result is an empty string.
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                list.add(part);
            }
        }
        return TextUtils.join(" | ", list);
    }

    private void showRestart() {
        // Both conditions must hold, the permission from getEntries and status 40 from
        // getProjectInfo; since those replies can come in either order, both callbacks call this.
        boolean stopped = projectInfo != null && projectInfo.getStatus() == STATUS_STOPPED;
        tvRestart.setVisibility(canRestart && stopped ? View.VISIBLE : View.GONE);
    }

    private void getIndexNode() {
        RequestParams params = new RequestParams();
        params.put(Constants.PROJECT_ID, projectId + "");
        GeneralServiceBiz.getInstance(this).getProjectIndexNode(params,
                new Observer<BaseResponse<BaseListResponseData<IndexNodeInfo>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed node request leaves the diagram as it was and shows no message.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<IndexNodeInfo>> response) {
                        if (checkResponse(response) && response.getData() != null) {
                            nodeAdapter.setNewData(response.getData().getList());
                        }
                    }
                });
    }

    /**
     * The user's buttons on this site: project_restart shows the restart button, the others are
     * the entries to the site's pages.
     */
    private void getEntries() {
        new PagePermButton(this, PagePermButton.PAGE_ID_PROJECT_INDEX, projectId + "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> buttonList) {
                // Reset before scanning, so a refreshed list without project_restart hides the
                // button again.
                canRestart = false;
                // The listener's list is copied and only the copy is filtered; the Iterator's
                // remove lets a button be dropped in the middle of the loop.
                List<PageButtonBean.ButtonListBean> entries = new ArrayList<>(buttonList);
                for (Iterator<PageButtonBean.ButtonListBean> it = entries.iterator(); it.hasNext(); ) {
                    if (Constants.BUTTON.PROJECT_RESTART.equals(it.next().getIdentifier())) {
                        canRestart = true;
                        it.remove();
                    }
                }
                // For example, buttons project_plan_list and project_restart give one grid entry
                // and make canRestart true.
                entryAdapter.setNewData(entries);
                showRestart();
            }
        });
    }

    private void openEntry(String identifier) {
        // The pages that need the site's name or bean wait for its info.
        if (projectInfo == null || identifier == null) {
            return;
        }
        String name = projectInfo.getName();
        // The switch is on a String, so a null identifier would throw here; the check above
        // returns before that.
        switch (identifier) {
            case Constants.BUTTON.PROJECT_PLAN_LIST:
                ProjectNodeActivity.startActivity(this, projectId);
                break;
            case Constants.BUTTON.PROJECT_SERVICE_TEAM:
                ServiceTeamActivity.startActivity(this, projectId, name);
                break;
            case Constants.BUTTON.PROJECT_ARCHIVES:
                DecorationFileActivity.startActivity(this, projectId, name);
                break;
            case Constants.BUTTON.CLIENT_EVALUATE:
                CustomerRemarkActivity.startActivity(this, projectId, 0);
                break;
            case Constants.BUTTON.RETURN_VISIT_READ:
                CustomerVisitDetailActivity.startActivity(this, projectId);
                break;
            case Constants.BUTTON.PROJECT_INSPECT_INVITE:
                SiteQRCodeActivity.startActivity(this, projectId);
                break;
            case Constants.BUTTON.PROJECT_STOP_RECORD_READ:
                StopRecordActivity.startActivity(this, projectInfo, true);
                break;
            case Constants.BUTTON.MATERAL_RECORD_READ:
                MaterialApproachRecordsActivity.startActivity(this, projectInfo, true);
                break;
            case Constants.BUTTON.PROJECT_CHANGE_READ:
                ProjectChangeListActivity.startActivity(this, projectId, name);
                break;
            case Constants.BUTTON.INSPECT_REPORT_READ:
                AcceptanceReportActivity.startActivity(this, projectId, name, true);
                break;
            case Constants.BUTTON.PROJECT_PATROL_READ:
                SiteSignRecordActivity.startActivity(this, projectInfo, true);
                break;
            // Identifiers with no page here are ignored.
            default:
                break;
        }
    }

    /**
     * 复工: on success every open list reloads, this page too.
     */
    private void restartSite() {
        RequestParams params = new RequestParams();
        params.put(Constants.PROJECT_ID, projectId + "");
        // Disabled while the request runs so that repeated taps don't send it again; both ending
        // paths enable it again.
        tvRestart.setEnabled(false);
        GeneralServiceBiz.getInstance(this).projectStopPageRestore(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                tvRestart.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                tvRestart.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(SiteDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // Only a good reply shows its description and posts the reload event; a failed one
                // has already had its description shown by checkResponse.
                if (checkResponse(response)) {
                    ToastView.showAutoDismiss(SiteDetailActivity.this, response.getDescription());
                    // Type 4 also reloads the site list, where the status shows.
                    EventBus.getDefault().post(new OnUpdateListEvent(Constants.TYPE.CREATE_SITE_STEP));
                }
            }
        });
    }

    private void getDiaryList(final SwipyRefreshLayoutDirection direction) {
        // For example, with page 3 a bottom load asks for page 4; a top refresh always asks for
        // page 1.
        page = direction == SwipyRefreshLayoutDirection.TOP ? 1 : page + 1;
        RequestParams params = new RequestParams();
        params.put("page", page + "");
        params.put("page_size", PAGE_SIZE + "");
        params.put(Constants.PROJECT_ID, projectId + "");
        // The spinner is turned on here too, because a call from loadAll doesn't come from a pull;
        // onCompleted and onError turn it off.
        mSwipyRefreshLayout.setRefreshing(true);
        GeneralServiceBiz.getInstance(this).getProjectDiaryList(params,
                new Observer<BaseResponse<BaseListResponseData<SiteProcessBean>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipyRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipyRefreshLayout.setRefreshing(false);
                        // A failed bottom load puts page back to the last page loaded, so the next
                        // pull asks for the same page again.
                        if (direction != SwipyRefreshLayoutDirection.TOP) {
                            page--;
                        }
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<SiteProcessBean>> response) {
                        // A failed or empty reply also undoes the page step; for a top refresh the
                        // feed keeps its old items.
                        if (!checkResponse(response) || response.getData() == null) {
                            if (direction != SwipyRefreshLayoutDirection.TOP) {
                                page--;
                            }
                            return;
                        }
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            // A top refresh replaces the feed; a bottom load appends to it.
                            processAdapter.setNewData(response.getData().getList());
                        } else {
                            processAdapter.addData(response.getData().getList());
                        }
                        // Bottom loading stays on only while fewer items are loaded than the
                        // reply's total. For example, with total 30, 24 items after page 1 keep
                        // BOTH; 30 after page 2 switch to TOP.
                        mSwipyRefreshLayout.setDirection(processAdapter.getData().size() >= response.getData().getTotal()
                                ? SwipyRefreshLayoutDirection.TOP : SwipyRefreshLayoutDirection.BOTH);
                        // The "no posts" image and text are set only after a good reply that
                        // leaves the feed empty; errors set the network view instead.
                        if (processAdapter.getData().isEmpty()) {
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("暂无动态");
                        }
                    }
                });
    }

    private void openDiary(int position) {
        SiteProcessBean diary = processAdapter.getItem(position);
        // The entry's id and type are passed to the detail page as strings.
        ProgressDetailActivity.startActivity(this, diary.getId() + "", diary.getType() + "");
    }

    /**
     * Likes the entry, or takes the user's like back when it is liked already.
     */
    private void likeSave(final View view, final int position) {
        final SiteProcessBean diary = processAdapter.getItem(position);
        // is_like 0 means the user hasn't liked the entry, so type 1 likes it; otherwise type 2
        // takes the like back.
        final boolean like = diary.getIs_like() == 0;
        RequestParams params = new RequestParams();
        params.put("object_type", "2");
        params.put("object_id", diary.getId() + "");
        params.put("type", like ? "1" : "2");
        // The tapped count view stays disabled until the request ends, so each tap sends one
        // toggle.
        view.setEnabled(false);
        GeneralServiceBiz.getInstance(this).likeSave(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                view.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(SiteDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if (!checkResponse(response)) {
                    return;
                }
                // The local like list is updated by hand instead of reloading the feed; the user's
                // own like is found by the login nickname.
                String nickname = LoginUtil.getUserInfo(SiteDetailActivity.this).getLogin_nickname();
                LikeListBean likes = diary.getLike_list();
                if (like) {
                    LikeBean likeBean = new LikeBean();
                    likeBean.setNickname(nickname);
                    // The new like goes first in the list, and the total rises by one to match.
                    likes.getList().add(0, likeBean);
                    likes.setTotal(likes.getTotal() + 1);
                    diary.setIs_like(1);
                } else {
                    // Removes the first like carrying the user's nickname; the break leaves the
                    // loop right after the remove, before the loop's iterator is used again.
                    for (LikeBean likeBean : likes.getList()) {
                        if (TextUtils.equals(likeBean.getNickname(), nickname)) {
                            likes.getList().remove(likeBean);
                            likes.setTotal(likes.getTotal() - 1);
                            break;
                        }
                    }
                    diary.setIs_like(0);
                }
                // Redraws the feed so that the changed count and names show.
                processAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * type 1 comments on the entry, type 2 replies to the comment toCommentId by refUserName.
     */
    private void showReplyDialog(final int objectId, final int type, final String refUserName, final int toCommentId,
                                 final int position) {
        // One dialog is kept and reused; each call sets a new callback that carries this call's
        // target and position.
        if (replyDialog == null) {
            replyDialog = new WJReplyDialogFragment();
        }
        replyDialog.show(getSupportFragmentManager(), "bottom");
        // The hint is the name being replied to, and it is empty for a top-level comment.
        replyDialog.setEtHint(refUserName);
        replyDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String content) {
                submitComment(objectId, type, toCommentId, content, refUserName, position);
            }
        });
    }

    /**
     * For example, a reply to comment 57 by user A sends type 2, to_comment_id 57 and to_user_name
     * A; a top-level comment sends type 1, 0 and an empty name.
     */
    private void submitComment(int objectId, int type, int toCommentId, String content, String refUserName,
                               final int position) {
        RequestParams params = new RequestParams();
        params.put("object_type", "2");
        params.put("object_id", objectId + "");
        params.put("content", content);
        params.put("type", type + "");
        params.put("to_comment_id", toCommentId + "");
        params.put("to_user_name", refUserName);
        GeneralServiceBiz.getInstance(this).commentCreate(params, new Observer<BaseResponse<CommentBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(SiteDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<CommentBean> response) {
                if (!checkResponse(response)) {
                    return;
                }
                ToastView.showAutoDismiss(SiteDetailActivity.this, response.getDescription());
                SiteProcessBean diary = processAdapter.getItem(position);
                // The created comment from the reply goes first in the entry at the saved
                // position, and its total rises by one, without reloading the feed.
                diary.getComment_list().getList().add(0, response.getData());
                diary.getComment_list().setTotal(diary.getComment_list().getTotal() + 1);
                processAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True for "1000"; otherwise shows the description, and for "1004" goes back to login.
     */
    private boolean checkResponse(BaseResponse response) {
        if (Constants.RESPONSE_OK.equals(response.getCode())) {
            return true;
        }
        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
        if ("1004".equals(response.getCode())) {
            LoginActivity.startActivityForceExit(this);
        }
        return false;
    }

    @Override
    public String getPageId() {
        return "page_site_detail";
    }
}
