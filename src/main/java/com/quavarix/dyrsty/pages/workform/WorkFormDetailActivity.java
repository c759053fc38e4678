/*
 * Shows one work order, chosen by an id from the launching intent. A header shows its details,
 * executors, cc users and photo banner, and below it is a paged list of progress entries. onCreate
 * reads the id and builds the views, then a post on the refresh layout runs the first fetchData
 * and fetchProgressList; pull-to-refresh and WorkFormEditEvent run the same pair again. fetchData
 * stores the reply in taskInfo, which drives the header, the more-menu and the bottom button
 * through handlerBtnView and setBottomBtn; the click handlers read taskInfo as well. Finishing,
 * closing or reassigning posts WorkFormTurnEvent and closes the screen on success.
 */
package com.quavarix.dyrsty.pages.workform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.pages.banner.ConvenientBanner;
import com.haopinjia.base.common.pages.banner.holder.CBViewHolderCreator;
import com.haopinjia.base.common.pages.banner.listener.OnItemClickListener;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.TaskInfo;
import com.quavarix.dyrsty.bean.TaskProgress;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.callback.WorkFormEditEvent;
import com.quavarix.dyrsty.callback.WorkFormTurnEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.WorkDetailAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.select.SelectPersonActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.SimpleItemDecoration;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDialogFragmentBottomList;
import com.quavarix.dyrsty.widget.WJLabel;
import com.quavarix.dyrsty.widget.WJSingleRowView;
import com.quavarix.dyrsty.widget.banner.BannerItemBean;
import com.quavarix.dyrsty.widget.banner.NetworkImageHolderView;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;
import com.quavarix.dyrsty.widget.pilelayout.PileLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class WorkFormDetailActivity extends AppBaseActivity {

    /**
     * Intent extra key for the task id; initParams reads it with a default of 0.
     */
    public static final String TASK_ID = "task_Id";
    /**
     * These three strings are both the labels shown in the bottom list and the case labels of its
     * switch, so each label must match its case exactly.
     */
    public static final String FORM_EDIT = "编辑工单";
    public static final String TASK_CLOSE = "关闭工单";
    public static final String FORM_TURN = "转派工单";


    private Context mContext;

    private HeadView mHeadView;
    private SwipyRefreshLayout mSwipeRefreshLayout;

    private WJBlueButton wjbbDetailBtn;

    private EmptyView emptyView;
    private WorkDetailAdapter completeAdapter;

    /**
     * Shared by fetchData and fetchProgressList and holds "page", "page_size" and "tid";
     * fetchProgressList rewrites "page", and fetchData sends whatever page is current along with
     * the tid.
     */
    private RequestParams requestParams;

    /**
     * The task from the last successful fetchData, replaced on every reload; it is null before the
     * first one, and the site, executor and cc row listeners and the menu actions all read it.
     */
    private TaskInfo taskInfo;

    private WJSingleRowView wjsrvWorkDetailSite;
    private TextView tvItemWorkCompleteName;
    private WJLabel wjlItemWorkDetailTag;
    private TextView tvItemWorkDetailUser;

    private WJLabel wjlWorkFormDetailTag;
    private View rlWorkFormDetailDatePanel;
    private TextView tvWorkFormDetailDoComplete;
    private TextView tvWorkFormDetailDateEnd;

    private PileLayout pileLayoutDetailDoUser;
    private PileLayout pileLayoutDetailCopyUser;

    private View rlCcUsers;

    /**
     * Stays 0 when the launching intent has no TASK_ID extra.
     */
    private int taskId;

    /**
     * Filled by handlerBtnView, which fetchData calls only when the loaded task's is_close is not
     * 1.
     */
    private String userId;

    private ConvenientBanner convenientBanner;

    /**
     * Copied from business_obj_id and passed on as the project id to the edit and person-picker
     * screens.
     */
    private int project_id;

    private String project_name;

    private WJDialogFragmentBottomList dialogBottomList;
    /**
     * The list given to dialogBottomList once in initView; handlerBtnView clears and refills this
     * same instance, so the dialog picks up new entries without being handed a new list.
     */
    private List<String> dialogContents = new ArrayList<>();

    /**
     * Set by handlerBtnView when the signed-in user's id matches an entry in executive_users; it
     * decides whether the turn option is offered and which update the finish button sends.
     */
    TaskInfo.ExecutiveUsersBean currentExecutiveUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.layout_refresh_recycler_view_and_btn);
        // Registered here and unregistered in onDestroy, so eventEdit can still be delivered while
        // another screen, such as the edit screen, sits on top of this one.
        EventBus.getDefault().register(this);
        // initParams must run before initView, because initView posts the first load, which needs
        // taskId and the page parameters.
        initParams();
        initHead();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventEdit(WorkFormEditEvent event) {
        fetchData();
        fetchProgressList(SwipyRefreshLayoutDirection.TOP);
    }

    private void initParams() {
        requestParams = new RequestParams();
        // Progress is requested 24 entries at a time, starting from page 1.
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        taskId = getIntent().getIntExtra(TASK_ID, 0);
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("工单详情");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Both requests start together, and whichever of them ends first clears the
                // spinner.
                mSwipeRefreshLayout.setRefreshing(true);
                fetchData();
                // The pull direction goes straight through: TOP reloads page 1, and a pull from
                // the bottom asks for the next page.
                fetchProgressList(direction);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        completeAdapter = new WorkDetailAdapter();
        recyclerView.setAdapter(completeAdapter);

        emptyView = new EmptyView(mContext);
        completeAdapter.setEmptyView(emptyView);

        // Paging is driven by the bottom pull of the refresh layout (see fetchProgressList), not
        // by the adapter's own load-more.
        completeAdapter.disableLoadMoreIfNotFullPage(recyclerView);

        // The header must be attached before the divider is built, because the decoration reads
        // getHeaderLayoutCount() once when it is constructed.
        initRecyclerHead();

        SimpleItemDecoration simpleItemDecoration = new SimpleItemDecoration(this,
                1, 0, completeAdapter.getHeaderLayoutCount());
        simpleItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_divider));
        recyclerView.addItemDecoration(simpleItemDecoration);
        wjbbDetailBtn = (WJBlueButton) findViewById(R.id.wjbb_detail_btn);

        // Kept hidden until a loaded task lets handlerBtnView and setBottomBtn decide what to
        // show.
        wjbbDetailBtn.setVisibility(View.GONE);

        wjbbDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogUtil.AlertDialogBuilder()
                        .setContent("是否完成工单?")
                        .setLeftBtnStr("取消")
                        .setRightBtnStr("确认")
                        .showAlertDialog(WorkFormDetailActivity.this, new AlertDialogUtil.OnClickListener() {
                            @Override
                            public void onLeftButtonClickListener() {

                            }

                            @Override
                            public void onRightButtonClickListener() {
                                // The creator is checked first and sends a whole-task update with
                                // status 20 and is_close 0. An executor who is not the creator
                                // sends only an executor status update of 20. Anyone else confirms
                                // without any request being sent.
                                if (userId.equals(String.valueOf(taskInfo.getAdd_user()))) {
                                    submitTaskUpdate(20, 0);
                                } else if (currentExecutiveUser != null) {
                                    submitAppExecStatusUpdate(20);
                                }
                            }
                        });
            }
        });
        wjbbDetailBtn.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left half of the blue button opens the add-progress screen for this task and
                // project.
                AddWorkProgressActivity.startActivity(WorkFormDetailActivity.this, taskId, project_name);
            }
        });

        dialogBottomList = new WJDialogFragmentBottomList();
        dialogBottomList.setConfigItems(dialogContents);
        dialogBottomList.setOnSelectItemListener(new WJDialogFragmentBottomList.OnSelectItemListener() {
            @Override
            public void onClick(int position) {
                // The entry is resolved by its text, not its position, because the list's contents
                // change with the user's role and the task status.
                String title = dialogContents.get(position);
                switch (title) {
                    case FORM_EDIT:
                        CreateWorkFormActivity.startActivity(WorkFormDetailActivity.this, project_id, project_name, JsonConverter.toJsonString(taskInfo));
                        break;
                    case FORM_TURN:
                        List<String> ids = new ArrayList<>();
                        // Gathers the current executors' ids as strings and hands them to the
                        // person picker as a JSON array.
                        for (TaskInfo.ExecutiveUsersBean executiveUsersBean : taskInfo.getExecutive_users()) {
                            ids.add(executiveUsersBean.getUser_id() + "");
                        }
                        // Two false flags are passed to the picker, together with the project id
                        // and an empty string.
                        Pair<Boolean, Boolean> pair = new Pair<Boolean, Boolean>(false, false);
                        SelectPersonActivity.startActivity(WorkFormDetailActivity.this, project_id + "", pair, "", JsonConverter.toJsonString(ids));
                        break;
                    case TASK_CLOSE:
                        new AlertDialogUtil.AlertDialogBuilder()
                                .setContent("是否要关闭工单")
                                .setLeftBtnStr("取消")
                                .setRightBtnStr("确认")
                                .showAlertDialog(WorkFormDetailActivity.this, new AlertDialogUtil.OnClickListener() {
                                    @Override
                                    public void onLeftButtonClickListener() {

                                    }

                                    @Override
                                    public void onRightButtonClickListener() {
                                        // Closing sends status 0 with is_close 1, unlike the
                                        // finish button, which sends status 20 with is_close 0.
                                        submitTaskUpdate(0, 1);
                                    }
                                });
                        break;
                }
                // Runs after any choice, including the cancel entry, which matches no case and
                // only closes the dialog.
                dialogBottomList.dismiss();
            }
        });

        // Posting to the layout's message queue runs the first load after the layout has been
        // attached, rather than inside onCreate.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fetchData();
                fetchProgressList(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initRecyclerHead() {
        // Inflated without a parent; the adapter becomes its container once setHeaderView is
        // called.
        LinearLayout headView = (LinearLayout) LinearLayout.inflate(mContext, R.layout.layout_work_form_detail_head, null);
        wjsrvWorkDetailSite = (WJSingleRowView) headView.findViewById(R.id.wjsrv_work_detail_site);
        wjsrvWorkDetailSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiteDetailActivity.startActivity(WorkFormDetailActivity.this, taskInfo.getBusiness_obj_id());
            }
        });
        tvItemWorkCompleteName = (TextView) headView.findViewById(R.id.tv_item_work_complete_name);
        tvItemWorkDetailUser = (TextView) headView.findViewById(R.id.tv_item_work_detail_user);
        wjlItemWorkDetailTag = (WJLabel) headView.findViewById(R.id.wjl_item_work_detail_tag);

        tvWorkFormDetailDoComplete = (TextView) headView.findViewById(R.id.tv_work_form_detail_do_complete);
        rlWorkFormDetailDatePanel = headView.findViewById(R.id.rl_work_form_detail_date_panel);
        tvWorkFormDetailDateEnd = (TextView) headView.findViewById(R.id.tv_work_form_detail_date_end);

        wjlWorkFormDetailTag = (WJLabel) headView.findViewById(R.id.wjl_work_form_detail_tag);
        pileLayoutDetailDoUser = (PileLayout) headView.findViewById(R.id.pile_layout_detail_do_user);
        pileLayoutDetailCopyUser = (PileLayout) headView.findViewById(R.id.pile_layout_detail_copy_user);

        View rlExecutiveUsers = headView.findViewById(R.id.rl_executive_users);

        rlCcUsers = headView.findViewById(R.id.rl_cc_users);
        // Starts hidden; initCopyUser shows it only when the task has at least one cc user.
        rlCcUsers.setVisibility(View.GONE);

        convenientBanner = (ConvenientBanner) headView.findViewById(R.id.convenientBanner);

        completeAdapter.setHeaderView(headView);
        // Keeps the header on screen when the progress list is empty and the empty view is shown.
        completeAdapter.setHeaderAndEmpty(true);

        rlExecutiveUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinPersonActivity.startActivity(WorkFormDetailActivity.this, "执行人列表", JsonConverter.toJsonString(taskInfo.getExecutive_users()));
            }
        });

        rlCcUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinPersonActivity.startActivity(WorkFormDetailActivity.this, "抄送人列表", JsonConverter.toJsonString(taskInfo.getCc_users()));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 66 reloads only the first page of progress, after a 500 ms delay; the
        // task header is not fetched again.
        if (resultCode == 66) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchProgressList(SwipyRefreshLayoutDirection.TOP);
                }
            }, 500);
        }
        if (resultCode == Constants.RESULT_SELECT_PERSON) {
            // Only the first chosen user is used; a null or empty list shows no confirmation.
            final ArrayList<UserBean> beans = (ArrayList<UserBean>) data.getSerializableExtra("PERSON_IDS");
            if (beans != null) {
                if (beans.size() > 0) {
                    String content = "是否转派工单给“" + beans.get(0).getNickname() + "”";
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent(content)
                            .setLeftBtnStr("取消")
                            .setRightBtnStr("确认")
                            .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {

                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    // Confirming reassigns the work order to that user's id
                                    // through fetchTurnForm.
                                    fetchTurnForm(beans.get(0).getUser_id() + "");
                                }
                            });
                }
            }
        }
    }

    /**
     * Rebuilds the more-menu and the bottom button for the signed-in user. When the task status is
     * 20, only the creator gets the close entry. Otherwise entries are added in this order: edit
     * for the creator, turn for an executor whose own status is not 20, then close for the
     * creator. Example: a creator who is also an executor with status 10, on a task with status
     * 10, gets edit, turn, close and cancel.
     */
    private void handlerBtnView() {
        wjbbDetailBtn.setVisibility(View.VISIBLE);

        userId = LoginUtil.getUserId(mContext);

        // The whole list is scanned without breaking out, so if the user appears more than once,
        // the last match is kept.
        for (TaskInfo.ExecutiveUsersBean executiveUsersBean : taskInfo.getExecutive_users()) {
            if (userId.equals(String.valueOf(executiveUsersBean.getUser_id()))) {
                currentExecutiveUser = executiveUsersBean;
            }
        }
        // Cleared before refilling so that reloads do not stack duplicate entries.
        dialogContents.clear();
        if (taskInfo.getStatus() == 20) {
            if (userId.equals(String.valueOf(taskInfo.getAdd_user()))) {
                dialogContents.add(TASK_CLOSE);
                mHeadView.setRightOneBtn(R.mipmap.ic_head_more, new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBottomList.show(getSupportFragmentManager(), "dialog");
                    }
                });
            }
        } else {
            if (userId.equals(String.valueOf(taskInfo.getAdd_user()))) {
                dialogContents.add(FORM_EDIT);
                mHeadView.setRightOneBtn(R.mipmap.ic_head_more, new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBottomList.show(getSupportFragmentManager(), "dialog");
                    }
                });
            }
            if (currentExecutiveUser != null) {
                if (currentExecutiveUser.getStatus() != 20) {
                    dialogContents.add(FORM_TURN);
                }
                // The header button is set for any executor, even one whose own status is 20 and
                // who therefore gets no entry; the size check at the end then removes the button.
                mHeadView.setRightOneBtn(R.mipmap.ic_head_more, new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBottomList.show(getSupportFragmentManager(), "dialog");
                    }
                });
            }
            if (userId.equals(String.valueOf(taskInfo.getAdd_user()))) {
                dialogContents.add(TASK_CLOSE);
                mHeadView.setRightOneBtn(R.mipmap.ic_head_more, new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBottomList.show(getSupportFragmentManager(), "dialog");
                    }
                });
            }
        }
        // Cancel always goes last, so a size of 1 or less means no real action. Example: a
        // non-creator executor with own status 20 ends up with just cancel, and the header button
        // is removed.
        dialogContents.add("取消");
        if (dialogContents.size() <= 1) {
            mHeadView.setRightOneBtnGone();
        }

        setBottomBtn(userId, currentExecutiveUser);
    }

    /**
     * The left text shows for the creator or an executor; anyone else has the whole button hidden.
     * The right text is empty when the task status is 20, or for a non-creator whose executor
     * entry is missing or has status 20; otherwise it reads as the finish label. Example: the
     * creator on a status 10 task sees both halves, while a non-creator executor with own status
     * 20 sees only the left half.
     */
    private void setBottomBtn(final String userId, TaskInfo.ExecutiveUsersBean exec) {
        // Made visible again first, because an earlier call may have hidden it.
        wjbbDetailBtn.setVisibility(View.VISIBLE);
        if (!userId.equals(String.valueOf(taskInfo.getAdd_user())) && exec == null) {
            wjbbDetailBtn.setLeftText("");
            wjbbDetailBtn.setVisibility(View.GONE);
        } else {
            wjbbDetailBtn.setLeftText("添加进展");
        }
        if (taskInfo.getStatus() == 20) {
            wjbbDetailBtn.setText("");
        } else if (!userId.equals(String.valueOf(taskInfo.getAdd_user())) && (exec == null || exec.getStatus() == 20)) {
            wjbbDetailBtn.setText("");
        } else {
            wjbbDetailBtn.setText("完成工单");
        }
    }

    private void fetchData() {
        // The tid is written into the shared parameter map, so this request also carries the
        // current page and page_size values.
        requestParams.put("tid", String.valueOf(taskId));

        GeneralServiceBiz.getInstance(mContext).getAppTaskInfo(requestParams, new Observer<BaseResponse<TaskInfo>>() {
            @Override
            public void onCompleted() {
                // Under the rx Observer contract a stream ends in either onCompleted or onError,
                // so both clear the spinner.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<TaskInfo> taskInfoResponse) {
                // Only code "1000" updates the screen. Code "1004" also forces a return to login,
                // and every other code only shows the server's description.
                if ("1000".equals(taskInfoResponse.getCode())) {
                    taskInfo = taskInfoResponse.getData();
                    if (taskInfo != null) {
                        // For a closed task, both the more button and the bottom button are hidden
                        // and handlerBtnView is skipped; otherwise the buttons are worked out from
                        // the user's role.
                        if (taskInfo.getIs_close() == 1) {
                            mHeadView.setRightOneBtnGone();
                            wjbbDetailBtn.setVisibility(View.GONE);
                        } else {
                            handlerBtnView();
                        }

                        project_name = taskInfo.getProject_name();
                        // The same id is used by the site row, which opens the site detail screen.
                        project_id = taskInfo.getBusiness_obj_id();
                        wjsrvWorkDetailSite.setLeftText(taskInfo.getProject_name());
                        tvItemWorkCompleteName.setText(taskInfo.getDes() + "");
                        tvItemWorkDetailUser.setText(String.format("%1$s | %2$s 创建",
                                taskInfo.getAdd_user_name(),
                                DateUtils.getDay(taskInfo.getAdd_date())));

                        // The tag is chosen in this order: closed, then status 20, then open.
                        // Closed and status 20 use the item tag and hide the form tag, and open
                        // tasks do the reverse.
                        if (taskInfo.getIs_close() == 1) {
                            wjlWorkFormDetailTag.setVisibility(View.GONE);
                            wjlItemWorkDetailTag.setVisibility(View.VISIBLE);
                            wjlItemWorkDetailTag.setTextAndColor("已关闭", R.color.color_text_light, 7);

                        } else if (taskInfo.getStatus() == 20) {
                            wjlWorkFormDetailTag.setVisibility(View.GONE);
                            wjlItemWorkDetailTag.setVisibility(View.VISIBLE);

                            String endDate = "";
                            if (!TextUtils.isEmpty(taskInfo.getEnd_date())) {
                                endDate = taskInfo.getEnd_date();
                            }
                            // A positive difference between plan_end_date and end_date shows the
                            // overdue-completion label with that count (3 gives the text with 3 in
                            // it); zero or less shows the done label in green.
                            int differDay = DateUtils.getDifferDay(taskInfo.getPlan_end_date(), endDate);
                            if (differDay > 0) {
                                wjlItemWorkDetailTag.setTextAndColor(String.format("逾期%1$s天完成", differDay),
                                        R.color.color_wjlabel_delay,
                                        7);
                            } else {
                                wjlItemWorkDetailTag.setTextAndColor("已完成",
                                        R.color.color_2CD644,
                                        7);
                            }
                        } else {
                            wjlItemWorkDetailTag.setVisibility(View.GONE);

                            String endDate = "";
                            if (TextUtils.isEmpty(taskInfo.getEnd_date())) {
                                endDate = DateTimeUtils.getTodayDate();
                            }
                            // Open tasks compare the plan end date with today. A positive
                            // difference shows the overdue label with its count, exactly 0 shows
                            // setUnifiedShow with the plan end date, and a negative value hides
                            // the tag.
                            int differDay = DateUtils.getDifferDay(taskInfo.getPlan_end_date(), DateTimeUtils.getTodayDate());
                            if (differDay > 0) {
                                wjlWorkFormDetailTag.setVisibility(View.VISIBLE);
                                wjlWorkFormDetailTag.setTextAndColor(String.format("逾期%1$s天", differDay),
                                        R.color.color_wjlabel_delay,
                                        7);
                            } else if (differDay == 0) {
                                wjlWorkFormDetailTag.setVisibility(View.VISIBLE);
                                wjlWorkFormDetailTag.setUnifiedShow(taskInfo.getPlan_end_date());
                            } else {
                                wjlWorkFormDetailTag.setVisibility(View.GONE);
                            }
                        }

                        // Fills the format with the finished count over the total count of users,
                        // for example 2 and 5.
                        tvWorkFormDetailDoComplete.setText(String.format("%1$s / %2$s 人完成", taskInfo.getUser_finish_num(), taskInfo.getUser_num()));

                        // The date panel appears only when plan_end_date is non-empty, and then
                        // shows its day part.
                        if (TextUtils.isEmpty(taskInfo.getPlan_end_date())) {
                            rlWorkFormDetailDatePanel.setVisibility(View.GONE);

                        } else {
                            rlWorkFormDetailDatePanel.setVisibility(View.VISIBLE);
                            tvWorkFormDetailDateEnd.setText(DateUtils.getDay(taskInfo.getPlan_end_date()));
                        }

                        initDoUser(taskInfo.getExecutive_users());

                        initCopyUser(taskInfo.getCc_users());
                    }

                    // initBanner still runs when taskInfo is null, and the empty list it then
                    // receives hides the banner.
                    List<BannerItemBean> images = new ArrayList<>();
                    if (taskInfo != null) {
                        for (PhotoQualityBean photoQualityBean : taskInfo.getFile_list()) {
                            BannerItemBean bannerItemBean = new BannerItemBean();
                            bannerItemBean.setPic(photoQualityBean.getFile_path());
                            images.add(bannerItemBean);
                        }
                    }
                    initBanner(images);
                } else if ("1004".equals(taskInfoResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), taskInfoResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(taskInfoResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), taskInfoResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), taskInfoResponse.getDescription());
                }
            }

        });

    }


    public void initBanner(List<BannerItemBean> images) {
        // An empty list hides the banner. A single image turns looping off. A null list counts as
        // non-empty, so the banner stays visible and loops.
        if ((images != null) && (images.size() == 0)) {
            convenientBanner.setVisibility(View.GONE);
        } else {
            convenientBanner.setVisibility(View.VISIBLE);
        }

        if ((images != null) && (images.size() == 1)) {
            convenientBanner.setCanLoop(false);
        } else {
            convenientBanner.setCanLoop(true);
        }

        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, images).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The viewer receives the whole file_list and the tapped position; the indexes
                // line up because the banner items were built in file_list order.
                if (taskInfo != null) {
                    PhotoPageActivity.startActivity(WorkFormDetailActivity.this, taskInfo.getFile_list(), position, false);
                }
            }
        }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Auto-advances every 3000 ms; this runs again on each reload of the task.
        convenientBanner.startTurning(3000);
    }

    /**
     * Copies only the avatar and nickname of each executor into a UserBean and hands them to the
     * pile layout, capped by Constants.PILE_LAYOUT_NUM_DEATIL.
     */
    private void initDoUser(List<TaskInfo.ExecutiveUsersBean> exec) {
        List<UserBean> userBeen = new ArrayList<>();
        for (TaskInfo.ExecutiveUsersBean e : exec) {
            UserBean user = new UserBean();
            user.setAvatar_url(e.getAvatar_url());
            user.setNickname(e.getNickname());
            userBeen.add(user);
        }
        pileLayoutDetailDoUser.setPileLayoutUserBean(userBeen, Constants.PILE_LAYOUT_NUM_DEATIL);
    }

    /**
     * Works like initDoUser, but a null or empty cc list hides the cc row instead of filling the
     * pile.
     */
    private void initCopyUser(List<TaskInfo.ExecutiveUsersBean> ccUsers) {
        List<UserBean> usersCc = new ArrayList<>();

        if (ccUsers != null && ccUsers.size() > 0) {
            rlCcUsers.setVisibility(View.VISIBLE);
            for (TaskInfo.ExecutiveUsersBean e : ccUsers) {
                UserBean user = new UserBean();
                user.setAvatar_url(e.getAvatar_url());
                user.setNickname(e.getNickname());
                usersCc.add(user);
            }
            pileLayoutDetailCopyUser.setPileLayoutUserBean(usersCc, Constants.PILE_LAYOUT_NUM_DEATIL);
        } else {
            rlCcUsers.setVisibility(View.GONE);
        }
    }

    /**
     * A TOP pull shows the spinner and resets to page 1; any other direction moves to the next
     * page, for example "3" becomes "4". previousPage keeps "3" so that a failed load-more can put
     * it back, while a failed top refresh stays on page 1.
     */
    private void fetchProgressList(final SwipyRefreshLayoutDirection direction) {
        final String previousPage = requestParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        } else {
            // The stored value is numeric because only initParams and this method write "page".
            int currentPager = Integer.parseInt(requestParams.get("page"));
            int nextPage = currentPager + 1;
            requestParams.put("page", String.valueOf(nextPage));
        }
        requestParams.put("tid", String.valueOf(taskId));

        // copy the request params into eventData
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }
        GeneralServiceBiz.getInstance(mContext).getAppTaskProgressList(requestParams,
                new Observer<BaseResponse<BaseListResponseData<TaskProgress>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (direction != SwipyRefreshLayoutDirection.TOP) {
                            // Putting back the saved page means the next bottom pull asks for the
                            // same page again, instead of skipping it.
                            requestParams.put("page", previousPage);
                        }
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<TaskProgress>> response) {

                        if ("1000".equals(response.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // A TOP refresh replaces the list, and a load-more appends the new
                                // page to it.
                                completeAdapter.setNewData(response.getData().getList());
                            } else {
                                completeAdapter.addData(response.getData().getList());
                                completeAdapter.loadMoreComplete();
                            }

                            // Once the loaded count equals the server total, only the top pull is
                            // allowed; until then BOTH allows a pull from the bottom. Example:
                            // with a total of 30, page 1 gives 24 items, so BOTH; page 2 adds 6 to
                            // make 30, so TOP.
                            if (completeAdapter.getData().size() == response.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }

                            // A successful but empty result switches the empty view to its image
                            // and an empty-content message.
                            if (completeAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setApiErrorView("暂无相关内容");
                            }
                        } else if ("1004".equals(response.getCode())) {
                            ToastView.showAutoDismiss(mContext, response.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if ("1005".equals(response.getCode())) {
                            ToastView.showAutoDismiss(mContext, response.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext, response.getDescription());
                        }
                    }

                });
    }

    /**
     * Builds its own parameter map, so the shared paging map is left untouched. It is called with
     * (20, 0) by the finish button for the creator, and with (0, 1) by the close entry.
     */
    private void submitTaskUpdate(int status, int isClose) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("tid", String.valueOf(taskId));
        requestParams.put("status", String.valueOf(status));
        requestParams.put("is_close", String.valueOf(isClose));

        GeneralServiceBiz.getInstance(mContext).submitAppTaskProgressUpdate(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    // On success the list screens are notified through WorkFormTurnEvent and this
                    // page closes. A network error shows a message and leaves the page open.
                    EventBus.getDefault().post(new WorkFormTurnEvent());
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    finish();
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }

        });

    }

    /**
     * Updates only the signed-in executor's own status; the finish button passes 20. Success is
     * handled the same way as in submitTaskUpdate.
     */
    private void submitAppExecStatusUpdate(int status) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("tid", String.valueOf(taskId));
        requestParams.put("status", String.valueOf(status));

        GeneralServiceBiz.getInstance(mContext).submitAppExecStatusUpdate(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    EventBus.getDefault().post(new WorkFormTurnEvent());
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    finish();
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }

        });

    }

    /**
     * Reassigns the task to the chosen user id, and on success posts WorkFormTurnEvent and closes
     * the screen like the other updates.
     */
    private void fetchTurnForm(String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("tid", String.valueOf(taskId));
        requestParams.put("user_id", id);
        GeneralServiceBiz.getInstance(mContext).submitTransferExecutive(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    EventBus.getDefault().post(new WorkFormTurnEvent());
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    finish();
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }

        });
    }

    /**
     * Opens this screen for a task id, which is read back through TASK_ID in initParams.
     */
    public static void startActivity(Context context, int task_id) {
        Intent intent = new Intent(context, WorkFormDetailActivity.class);
        intent.putExtra(TASK_ID, task_id);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        // The fixed page id this screen reports to its base activity.
        return "page_sheet_detail";
    }
}
