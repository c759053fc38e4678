/*
 * Shows a pull-to-refresh, paged list of project diary entries for one project node. Entries are
 * loaded from GeneralServiceBiz with type 3 and the project and node ids read from the fragment
 * arguments. A pull from the top reloads page 1 and replaces the adapter data; a pull from the
 * bottom asks for the next page and appends it, and restorePage rolls the page counter back when a
 * load fails. Taps on an item's parts toggle likes, open the comment dialog or open a popup for
 * showing, hiding or deleting the entry, and each success patches the adapter's in-memory item
 * instead of reloading. EventBus registration in onCreate and removal in onDestroy let an
 * AcceptanceNodeEvent reload page 1.
 */
package com.quavarix.dyrsty.pages.workbench.node;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.ActivityUtil;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.CommentBean;
import com.quavarix.dyrsty.bean.LikeBean;
import com.quavarix.dyrsty.bean.MoreBean;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.callback.AcceptanceNodeEvent;
import com.quavarix.dyrsty.callback.OnClickReplyItemListner;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.ProjectNodeDiaryAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.ProgressDetailActivity;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJDynamicPopWindow;
import com.quavarix.dyrsty.widget.WJReplyDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * @desc 节点验收--查看日志
 */

public class AcceptanceDynamicFragment extends AppBaseFragment {
    /**
     * Its direction is switched between TOP and BOTH in getSiteDynamicList, so a bottom pull is
     * only offered while more entries remain on the server.
     */
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private ProjectNodeDiaryAdapter adapter;
    /**
     * Created on first use in showReplyDialog and then reused for every later comment or reply.
     */
    private WJReplyDialogFragment bottomDialog;
    private EmptyView emptyView;
    /**
     * Both ids stay 0 when the fragment has no arguments, and are sent with every list request.
     */
    private int projectId = 0;
    private int projectNodeId = 0;
    /**
     * Read once in initParams; its nickname is used to add or remove the current user's like in
     * the local list.
     */
    private User userInfo;
    /**
     * Paging parameters shared by every list load; "page" holds the current page number as a
     * string and is changed by getSiteDynamicList and restorePage.
     */
    private RequestParams requestParams;
    /**
     * This flag and the next are set by the host through the setters below and decide which
     * entries initDialogList offers in the popup.
     */
    private boolean showDelete;
    private boolean showOwnerSee;
    /**
     * Used to turn the praise view back on one second after a tap.
     */
    private Handler handlerClick = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View rootView) {
        // Must run before the first load, because it creates requestParams and reads the project
        // and node ids that getSiteDynamicList sends.
        initParams();

        mSwipeRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Turns the spinner on for bottom pulls as well; getSiteDynamicList only does this
                // itself for TOP.
                mSwipeRefreshLayout.setRefreshing(true);
                getSiteDynamicList(direction);
            }
        });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        //布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ProjectNodeDiaryAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(mContext);
        // 设置空布局
        adapter.setEmptyView(emptyView);
        //设置正常布局点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail page with the tapped entry's id and type, both passed as
                // strings.
                ProgressDetailActivity.startActivity(mContext, AcceptanceDynamicFragment.this.adapter.getItem(position).getId() + "",AcceptanceDynamicFragment.this.adapter.getItem(position).getType() + "");
            }
        });
        //设置子控件点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // The callback's own adapter parameter hides the field, so the field is named
                // through the outer instance and its item is cast to SiteProcessBean.
                final SiteProcessBean bean = (SiteProcessBean) AcceptanceDynamicFragment.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_praise_num:
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_praise);
                        view.startAnimation(animation);
                        // The view stays disabled for one second to block rapid repeat taps, but
                        // the like request itself is sent at once.
                        view.setEnabled(false);
                        //防止快速连击出现bug
                        handlerClick.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                            }
                        }, 1000);
                        likeSave(bean.getId(), position);
                        break;
                    case R.id.tv_comment_num:
                        // Type 1 with an empty name and reply id 0 comments on the entry itself;
                        // the entry id becomes object_id in submitComment.
                        showReplyDialog(bean.getId(), 1, "", 0, position);
                        break;
                    case R.id.iv_more:
                        showMorePop(view, position);
                        break;
                }
            }
        });
        adapter.setOnClickReplyItemListner(new OnClickReplyItemListner() {
            @Override
            public void onItemClickContent(int position, int commentId, int toCommentId, String refUserName) {
                // Type 2 replies to an existing comment, so the comment id is sent as the object
                // id and the replied user's name becomes the dialog hint.
                showReplyDialog(commentId, 2, refUserName, toCommentId, position);
            }

            @Override
            public void onClickMoreItem(int position) {
                // Uses the field adapter, since this listener has no adapter parameter of its own.
                ProgressDetailActivity.startActivity(mContext, adapter.getItem(position).getId() + "",adapter.getItem(position).getType() + "");
            }
        });
        // Posting the first load to the layout's queue delays it until the view is attached, so
        // the refresh spinner can be shown.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getSiteDynamicList(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * @desc 显示回复dialog
     */
    private void showReplyDialog(final int commentId, final int type, final String refUserName, final int toCommentId, final int position) {
        // The single dialog is shared; the callback set below is replaced on every call, so
        // entered text goes to the most recently chosen target.
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getActivity().getSupportFragmentManager(), "bottom");
        bottomDialog.setEtHint(refUserName);
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String data) {
                submitComment(commentId, type, toCommentId, data, refUserName, position);
            }
        });
    }

    /**
     * A new popup is built for each tap, filled with the choices initDialogList allows for this
     * entry.
     */
    private void showMorePop(View view, final int pos) {
        final WJDynamicPopWindow popWindow = new WJDynamicPopWindow(getActivity());
        popWindow.setData(initDialogList(pos));
        popWindow.setOnClickMore(new WJDynamicPopWindow.OnClickMore() {
            @Override
            public void onClickItem(String str) {
                // Matches the labels made in initDialogList: "显示" sends type 3, "隐藏" sends type 2,
                // and "删除" asks for confirmation before delDairy.
                if (str.equals("显示")) {
                    setDiaryHideOrVisible(pos, 3);
                } else if (str.equals("隐藏")) {
                    setDiaryHideOrVisible(pos, 2);
                } else if (str.equals("删除")) {
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent(AcceptanceDynamicFragment.this.getResources().getString(R.string.comfirm_delete_record))
                            .setLeftBtnStr("取消").setRightBtnStr("确定")
                            .showAlertDialog(AcceptanceDynamicFragment.this.getActivity(), new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onRightButtonClickListener() {
                                    delDairy(pos);
                                }

                                @Override
                                public void onLeftButtonClickListener() {

                                }
                            });


                }
                // Runs as soon as any choice is tapped, before a server reply; the server
                // callbacks redraw again on success.
                adapter.notifyDataSetChanged();
            }
        });
        popWindow.init();
        int[] location = new int[2];
        // location[1] is the view's top in window pixels; the space below it is screen height
        // minus that top minus the popup height.
        view.getLocationInWindow(location);
        int ht = ActivityUtil.getScreenHeight(mContext);
        int h = popWindow.getPopHeight();
        int heightScreen = ht - location[1] - h;
        // Example: screen 1920, top 1500 and popup 500 give -80, so the popup is shown with a -110
        // offset and setVisib(false); with room below it uses -15.
        popWindow.setVisib(heightScreen > 0);
        if (heightScreen > 0) {
            popWindow.show(view, 0, -15);
        } else {
            popWindow.show(view, 0, -110);
        }

    }

    private List<MoreBean> initDialogList(int pos) {
        List<MoreBean> lists = new ArrayList<>();
        // An entry with is_show_owner 0 gets the show choice and any other value the hide choice;
        // with both flags false the list is empty.
        if (showOwnerSee) {
            if (this.adapter.getData().get(pos).getIs_show_owner() == 0) {
                lists.add(new MoreBean("显示"));
            } else {
                lists.add(new MoreBean("隐藏"));
            }
        }
        if (showDelete) {
            lists.add(new MoreBean("删除"));
        }

        return lists;
    }

    private void setDiaryHideOrVisible(final int pos, int type) {
        // The loading dialog is closed in onCompleted or in onError, whichever ends the request.
        ProgressDialogUtil.showLoadingDialog((Activity) mContext, R.string.submit);
        RequestParams updateParams = new RequestParams();
        // The same projectDiaryDel call is used by delDairy; only the type value tells the two
        // requests apart.
        updateParams.put("id", "" + this.adapter.getItem(pos).getId());
        updateParams.put("type", "" + type);
        updateParams.put("project_id", "" + projectId);
        GeneralServiceBiz.getInstance(mContext).projectDiaryDel(updateParams, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse updateResponse) {
                // Code "1000" is handled as success; the other codes only toast the server's
                // description.
                if ("1000".equals(updateResponse.getCode())) {
                    // Flips is_show_owner locally (1 becomes 0, anything else becomes 1) instead
                    // of using the type sent, so the next popup offers the opposite choice.
                    adapter.getData().get(pos).setIs_show_owner(adapter.getData().get(pos).getIs_show_owner() == 1 ? 0 : 1);
                    adapter.notifyDataSetChanged();
                } else if ("1004".equals(updateResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, updateResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(updateResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, updateResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, updateResponse.getDescription());
                }
            }
        });
    }

    /**
     * Deletes the entry at pos, the position captured when the popup was opened.
     */
    private void delDairy(final int pos) {
        ProgressDialogUtil.showLoadingDialog((Activity) mContext, R.string.submit);
        RequestParams delParams = new RequestParams();
        delParams.put("id", "" + this.adapter.getItem(pos).getId());
        // Type 1 is the value used for deletion on the shared endpoint.
        delParams.put("type", "1");
        delParams.put("project_id", "" + projectId);
        GeneralServiceBiz.getInstance(mContext).projectDiaryDel(delParams, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse updateResponse) {
                if ("1000".equals(updateResponse.getCode())) {
                    // Removes only the local row; no reload follows.
                    adapter.remove(pos);
                    // When the last entry is removed, the empty view gets the detail image and the
                    // "暂无相关内容" subtitle, as after an empty load.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(updateResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, updateResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(updateResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, updateResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, updateResponse.getDescription());
                }
            }
        });
    }

    /**
     * @desc 评论
     */
    private void submitComment(final int commentId, final int type, final int toCommentId, final String data, final String refUserName, final int position) {
        // object_type is always "2"; object_id is the entry id for type 1 and the target comment
        // id for type 2, as passed by the callers.
        RequestParams commentParams = new RequestParams();
        commentParams.put("object_type", "2");
        commentParams.put("object_id", "" + commentId);
        commentParams.put("content", data);
        commentParams.put("type", "" + type);
        commentParams.put("to_comment_id", "" + toCommentId);
        commentParams.put("to_user_name", refUserName);
        GeneralServiceBiz.getInstance(mContext).commentCreate(commentParams, new Observer<BaseResponse<CommentBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<CommentBean> commentResponse) {
                // The description is shown for every result code, success included.
                ToastView.showAutoDismiss(mContext, commentResponse.getDescription());
                if ("1000".equals(commentResponse.getCode())) {
                    CommentBean commentBean = commentResponse.getData();
                    // The new comment goes to the head of the entry's comment list and the total
                    // goes up by one, so the row updates without a reload.
                    List<CommentBean> commentBeanList = adapter.getData().get(position).getComment_list().getList();
                    commentBeanList.add(0, commentBean);
                    adapter.getData().get(position).getComment_list().setList(commentBeanList);
                    adapter.getData().get(position).getComment_list().setTotal(adapter.getData().get(position).getComment_list().getTotal() + 1);
                    adapter.notifyDataSetChanged();
                } else if ("1004".equals(commentResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), commentResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(commentResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), commentResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), commentResponse.getDescription());
                }
            }
        });
    }


    /**
     * @desc 点赞
     */
    private void likeSave(final int id, final int position) {
        // Sends type 1 when the entry isn't liked yet and type 2 when it is, so each tap toggles
        // the current state.
        int type = adapter.getItem(position).getIs_like() == 0 ? 1 : 2;
        final RequestParams likeParams = new RequestParams();
        likeParams.put("object_type", "2");
        likeParams.put("object_id", "" + id);
        likeParams.put("type", "" + type);
        GeneralServiceBiz.getInstance(mContext).likeSave(likeParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse likeResponse) {
                if ("1000".equals(likeResponse.getCode())) {
                    LikeBean bean = new LikeBean();
                    bean.setNickname(userInfo.getLogin_nickname());
                    List<LikeBean> likeBeanList = adapter.getItem(position).getLike_list().getList();
                    // The type is read back from the sent params, so the local change matches the
                    // request that was made.
                    if (!likeParams.get("type").equals("1")) {
                        // Removes the first like whose nickname equals the current user's and
                        // lowers the total by one; is_like is set to 0 even when no match is
                        // found.
                        for (LikeBean like : adapter.getData().get(position).getLike_list().getList()) {
                            if (like.getNickname().equals(bean.getNickname())) {
                                likeBeanList.remove(like);
                                adapter.getItem(position).getLike_list().setTotal(adapter.getItem(position).getLike_list().getTotal() - 1);
                                break;
                            }
                        }
                        adapter.getItem(position).setIs_like(0);
                        adapter.getItem(position).getLike_list().setList(likeBeanList);
                    } else {
                        // Adds the user's like at the head, sets is_like to 1 and raises the total
                        // by one.
                        likeBeanList.add(0, bean);
                        adapter.getItem(position).getLike_list().setList(likeBeanList);
                        adapter.getItem(position).setIs_like(1);
                        adapter.getItem(position).getLike_list().setTotal(adapter.getItem(position).getLike_list().getTotal() + 1);
                    }
                    adapter.notifyDataSetChanged();
                } else if ("1004".equals(likeResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), likeResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(likeResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), likeResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), likeResponse.getDescription());
                }
            }
        });
    }

    /**
     * 初始化arguments
     */
    private void initParams() {
        requestParams = new RequestParams();
        // Pages hold 24 entries and loading starts at page 1.
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");

        final Bundle arguments = getArguments();
        if (arguments != null) {
            projectId = arguments.getInt("project_id");
            // The node id comes from the "NODE_IDS" argument and is sent as node_id.
            projectNodeId = arguments.getInt("NODE_IDS");

        }
        userInfo = LoginUtil.getUserInfo(mContext);
    }

    /**
     * Returns the first loaded entry, or null while the list is empty.
     */
    public SiteProcessBean getFirstProcess() {
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            return adapter.getData().get(0);
        } else {
            return null;
        }
    }

    private void getSiteDynamicList(final SwipyRefreshLayoutDirection direction) {
        // A TOP pull resets to page 1; any other direction raises the page by one, so "2" becomes
        // "3" before the request.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        } else {
            Integer page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(page + 1));
        }
        // Fixed list type together with the project and node ids, written again on each call.
        requestParams.put("type", "3");
        requestParams.put("project_id", "" + projectId);//项目
        requestParams.put("node_id", "" + projectNodeId);//节点

        GeneralServiceBiz.getInstance(mContext).getProjectDiaryList(requestParams, new Observer<BaseResponse<BaseListResponseData<SiteProcessBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request rolls the page back and shows the network error in the empty
                // view.
                mSwipeRefreshLayout.setRefreshing(false);
                restorePage(direction);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<SiteProcessBean>> baseProcessList) {
                // Any code other than "1000" also rolls back the page number raised for a bottom
                // pull.
                if (!"1000".equals(baseProcessList.getCode())) {
                    restorePage(direction);
                }
                if ("1000".equals(baseProcessList.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // Page 1 replaces the data, while later pages are appended and the
                        // load-more state is ended.
                        adapter.setNewData(baseProcessList.getData().getList());
                    } else {
                        adapter.addData(baseProcessList.getData().getList());
                        adapter.loadMoreComplete();
                    }
                    // Example with total 30: page 1 gives 24 entries, so BOTH; page 2 adds 6, 30
                    // equals 30, so only a top pull is left.
                    if (adapter.getData().size() == baseProcessList.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // An empty result keeps the empty view showing the detail image and subtitle.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(baseProcessList.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseProcessList.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(baseProcessList.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseProcessList.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, baseProcessList.getDescription());
                }
            }
        });
    }

    private void restorePage(SwipyRefreshLayoutDirection direction) {
        // Only bottom loads raised the page, and the number never drops below 1; a failed load of
        // page 3 sets it back to 2.
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            Integer page = Integer.parseInt(requestParams.get("page"));
            if (page > 1) {
                requestParams.put("page", String.valueOf(page - 1));
            }
        }
    }

    public void setSwipeRefreshLayoutEnable(boolean enable) {
        // Guarded because the layout is only found in initView and may not exist yet when the host
        // calls this.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
            mSwipeRefreshLayout.setFocusableInTouchMode(enable);
            mSwipeRefreshLayout.setFocusable(enable);
        }
    }

    /**
     * Both setters set the more icon's visibility from their own flag, so whichever is called last
     * decides it.
     */
    public void setShowDelete(boolean isShow) {
        this.showDelete = isShow;
        adapter.setIvMoreVisible(isShow);
    }

    public void setShowOwnerSee(boolean isShow) {
        this.showOwnerSee = isShow;
        adapter.setIvMoreVisible(isShow);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole created life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * @desc 接收节点验收成功事件
     */
    @Subscribe
    public void acceptanceNodeSuccess(AcceptanceNodeEvent event) {
        // A node acceptance event reloads the list from page 1 and replaces the current entries.
        getSiteDynamicList(SwipyRefreshLayoutDirection.TOP);
    }
}
