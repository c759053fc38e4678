/*
 * Shows a paged list of construction-site progress entries with pull-to-refresh, and lets the user
 * like, unlike, comment on and reply to entries in place. onCreate runs initParams and then
 * initViews, which wires the adapter listeners and posts the first load 500 ms later.
 * getSiteDynamicList pages through the server list using the shared params object, and restorePage
 * rolls the page number back when a load fails. likeSave and submitComment edit the adapter's
 * items directly on success and then redraw the list, so the list is updated without another
 * fetch.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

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
import com.quavarix.dyrsty.bean.CommentBean;
import com.quavarix.dyrsty.bean.LikeBean;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.callback.OnClickReplyItemListner;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.SiteDynamicAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJReplyDialogFragment;

import java.util.List;

import rx.Observer;

/**
 * 工地列表（动态）
 */

public class SiteDynamicListActivity extends AppBaseActivity {

    /**
     * Its direction is switched between TOP and BOTH after each load, so pulling from the bottom
     * for the next page works only while the server reports more items.
     */
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private EmptyView emptyView;
    /**
     * Shared by every list request. Its "page" entry is the paging cursor: it is reset to "1" on
     * top pulls, incremented on bottom pulls, and decremented again by restorePage when a bottom
     * pull fails.
     */
    private RequestParams params;
    private SiteDynamicAdapter siteDynamicAdapter;
    private Handler handlerClick = new Handler();

    /**
     * Read once in initParams. Its login nickname names the LikeBean added on a like and is used
     * to find the user's own entry when unliking.
     */
    private User userInfo;
    // 底部弹出的评论框
    private WJReplyDialogFragment bottomDialog;


    /**
     * Starts this screen from any Context without passing extras, because all list state is built
     * in initParams.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SiteDynamicListActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_dynamic_list);
        // Must run before initViews, because the refresh listener and the delayed first load both
        // read params.
        initParams();
        initViews();
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        // Each request asks for 24 entries, starting from page 1.
        params.put("page_size", "24");
        userInfo = LoginUtil.getUserInfo(this);
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("工地动态");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        initHeadView();
        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The refresh layout reports which edge was pulled, and that direction decides
                // whether the list is reset or the next page is appended.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                getSiteDynamicList(direction);
            }
        });
        RecyclerView rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));

        // 施工动态列表List
        siteDynamicAdapter = new SiteDynamicAdapter();
        rv_list.setAdapter(siteDynamicAdapter);

        emptyView = new EmptyView(this);
        siteDynamicAdapter.setEmptyView(emptyView);


        // 点击条目进入动态详情
        siteDynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen for the tapped entry, passing its id and type as
                // strings.
                ProgressDetailActivity.startActivity(SiteDynamicListActivity.this, siteDynamicAdapter.getItem(position).getId() + "",
                        siteDynamicAdapter.getItem(position).getType() + "");

            }
        });

        // 工程名称点击监听
        siteDynamicAdapter.setOnClickBuildNameListner(new SiteDynamicAdapter.OnClickBuildNameListner() {
            @Override
            public void onClick(int position) {
                SiteDetailActivity.startActivity(SiteDynamicListActivity.this, siteDynamicAdapter.getItem(position).getProject_id());
            }
        });

        // 点击评论数、点赞数监听
        siteDynamicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final SiteProcessBean siteProcessBean = siteDynamicAdapter.getItem(position);

                final int id_in_list = view.getId();

                // Which child was tapped is told apart only by its view id. Taps on other children
                // with click handling fall through to default and do nothing.
                switch (id_in_list) {

                    case R.id.tv_comment_num:// 点击评论数，进入评论
                        // Type 1 posts a top-level comment, so there is no target user name and
                        // to_comment_id is 0.
                        showReplyDialog(siteProcessBean.getId(),
                                1,
                                "", 0, position);
                        break;
                    case R.id.tv_praise_num:// 点击点赞数，进行点赞
                        final View item_view = view;
                        Animation anim = AnimationUtils.loadAnimation(SiteDynamicListActivity.this, R.anim.anim_scale_praise);
                        view.startAnimation(anim);
                        // The praise view stays disabled until likeSave's request finishes or
                        // fails, so repeated taps cannot send overlapping like and unlike
                        // requests.
                        item_view.setEnabled(false);
                        likeSave(item_view, siteProcessBean.getId(), position);
                        break;
                    default:
                        break;

                }
            }
        });


        siteDynamicAdapter.setOnClickReplyItemListner(new OnClickReplyItemListner() {
            @Override
            public void onItemClickContent(int position, int object_id, int to_comment_id, String ref_user_name) {
                // Replying to an existing comment uses type 2 and carries that comment's id and
                // author name as the reply target.
                showReplyDialog(object_id,
                        2,
                        ref_user_name, to_comment_id, position);
            }

            @Override
            public void onClickMoreItem(int position) {
                // Tapping the "more" link under an entry's replies opens the same detail screen as
                // tapping the entry itself.
                ProgressDetailActivity.startActivity(SiteDynamicListActivity.this, siteDynamicAdapter.getItem(position).getId() + "",
                        siteDynamicAdapter.getItem(position).getType() + "");
            }
        });


        // The first load is posted 500 ms after setup as a TOP refresh, so the spinner shows and
        // the page is reset to 1.
        mSwipyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSiteDynamicList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * 接口
     * 获取施工动态列表
     */
    private void getSiteDynamicList(final SwipyRefreshLayoutDirection direction) {
        // A TOP pull shows the spinner if it is not already spinning and restarts from page 1, so
        // onNext replaces the list instead of appending to it.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipyRefreshLayout.isRefreshing()) {
                mSwipyRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Takes the next page number from the current one, for example "3" becomes "4". The
            // value is kept as a string in params, so it is parsed first.
            Integer page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(++page));
        }
        // The page this request asked for is captured here, so the callbacks can check whether
        // another request has changed params since.
        final String requestedPage = params.get("page");
        // Copies every request parameter into eventData, which the refresh listener passes to the
        // analytics call.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        GeneralServiceBiz.getInstance(this).getProjectDiaryList(params, new Observer<BaseResponse<BaseListResponseData<SiteProcessBean>>>() {
            @Override
            public void onCompleted() {

                // Stops the spinner once the stream ends. onError stops it on its own as well.
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                restorePage(direction, requestedPage);
                mSwipyRefreshLayout.setRefreshing(false);
                // On a failed request the empty view shows the network error. It is visible only
                // when the list has no items.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<SiteProcessBean>> baseResponse) {
                // Any code other than "1000" undoes the page increment, so the next bottom pull
                // asks for the same page again.
                if (!"1000".equals(baseResponse.getCode())) {
                    restorePage(direction, requestedPage);
                }
                if ("1000".equals(baseResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {

                        // setNewData replaces the list on a top refresh, and addData appends the
                        // next page on a bottom pull.
                        siteDynamicAdapter.setNewData(baseResponse.getData().getList());
                    } else {
                        siteDynamicAdapter.addData(baseResponse.getData().getList());
                        siteDynamicAdapter.loadMoreComplete();
                    }
                    // Example: with a total of 50 and pages of 24, 48 loaded items leaves both
                    // directions enabled. At 50 items only the top pull stays enabled. The test is
                    // equality, so a count that does not match the total exactly keeps bottom
                    // loading on.
                    if (siteDynamicAdapter.getData().size() == baseResponse.getData().getTotal()) {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // The empty message is set only after a successful load that returned nothing.
                    if (siteDynamicAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无动态");
                    }
                } else if ("1004".equals(baseResponse.getCode())) {
                    // Code "1004" shows the server's message and then sends the user to the login
                    // screen. "1005" and every other code only show the message.
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SiteDynamicListActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }


    /**
     * Rolls back only bottom-pull pages, and only if params still holds the page that was
     * requested. Example: a failed request for "4" sets the page to "3", but if a top refresh has
     * since reset it to "1", the page is left unchanged.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP && requestedPage.equals(params.get("page"))) {
            params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    /**
     * 点赞记录
     */
    private void likeSave(final View view, final int object_id, final int position) {

        // Sends type 1 (like) when the entry is not yet liked and type 2 (unlike) otherwise, which
        // follows the comment in onNext.
        final int type = (siteDynamicAdapter.getItem(position).getIs_like() == 0 ? 1 : 2);
        final RequestParams likeParams = new RequestParams();
        // Object type "2" is also used for comments in submitComment.
        likeParams.put("object_type", "2");
        likeParams.put("object_id", object_id + "");
        likeParams.put("type", type + "");

        GeneralServiceBiz.getInstance(this).likeSave(likeParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Re-enables the praise view that was disabled before this request was sent.
                view.setEnabled(true);
            }

            @Override
            public void onError(Throwable throwable) {
                view.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(SiteDynamicListActivity.this, throwable);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    LikeBean likeBean = new LikeBean();
                    likeBean.setNickname(userInfo.getLogin_nickname());
                    // The entry's own like list is changed in place and then set back on it. The
                    // list is changed only after the server confirms the request.
                    List<LikeBean> likeboxs = siteDynamicAdapter.getItem(position).getLike_list().getList();

                    // type = 1 点赞， type = 2 取消点赞
                    // 点赞显示
                    if (likeParams.get("type").equals("1")) {
                        // A like puts the user's name at the front of the list and raises the like
                        // total by one.
                        likeboxs.add(0, likeBean);
                        siteDynamicAdapter.getItem(position).getLike_list().setList(likeboxs);
                        siteDynamicAdapter.getItem(position).setIs_like(1);
                        siteDynamicAdapter.getItem(position).getLike_list().setTotal(siteDynamicAdapter.getItem(position).getLike_list().getTotal() + 1);
                    } else {    // 取消点赞信息

                        // Removes the first like whose nickname matches the current user's. The
                        // break is needed, because continuing the for-each loop after a removal
                        // would throw ConcurrentModificationException. The total goes down only if
                        // a match is found, but is_like is cleared either way.
                        for (LikeBean likeBox : siteDynamicAdapter.getData().get(position).getLike_list().getList()) {
                            if (likeBox.getNickname().equals(likeBean.getNickname())) {
                                likeboxs.remove(likeBox);
                                siteDynamicAdapter.getItem(position).getLike_list().setTotal(siteDynamicAdapter.getItem(position).getLike_list().getTotal() - 1);
                                break;
                            }
                        }
                        siteDynamicAdapter.getItem(position).setIs_like(0);
                        siteDynamicAdapter.getItem(position).getLike_list().setList(likeboxs);
                    }
                    // Redraws the whole list, because the changed item's counts and like names are
                    // laid out by the adapter.
                    siteDynamicAdapter.notifyDataSetChanged();
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SiteDynamicListActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * One dialog instance is reused for every comment. Its text callback is replaced on each call,
     * so submitted text always goes to the most recently chosen entry and reply target.
     */
    private void showReplyDialog(final int object_id, final int type, final String ref_user_name, final int to_comment_id, final int position) {


        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getSupportFragmentManager(), "bottom");
        // For top-level comments the hint is the empty name passed in. For replies it is the name
        // of the person being replied to.
        bottomDialog.setEtHint(ref_user_name);
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String backContent) {
                // The entry's position is passed along so that submitComment can add the new
                // comment to that list item.
                submitComment(object_id, type, to_comment_id, backContent, ref_user_name, position);
            }
        });

    }

    /**
     * 提交评论
     */
    private void submitComment(final int object_id, final int type, final int to_comment_id, final String backContent, final String ref_user_name, final int position) {
        RequestParams request = new RequestParams();
        request.put("object_type", "2");
        request.put("object_id", object_id + "");
        request.put("content", backContent);
        //  评论类型 1：评论内容，2：回复评论
        request.put("type", String.valueOf(type));
        // Top-level comments send to_comment_id 0 and an empty to_user_name. Replies send the
        // target comment's id and author.
        request.put("to_comment_id", to_comment_id + "");
        request.put("to_user_name", ref_user_name);
        GeneralServiceBiz.getInstance(this).commentCreate(request, new Observer<BaseResponse<CommentBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                ToastView.showNetWorkExceptionAutoDissmiss(SiteDynamicListActivity.this, throwable);
            }

            @Override
            public void onNext(BaseResponse<CommentBean> baseResponse) {
                // The server's description is shown for every response, so non-1000 codes show a
                // toast here and again in the branches below.
                ToastView.showAutoDismiss(SiteDynamicListActivity.this, baseResponse.getDescription());
                if ("1000".equals(baseResponse.getCode())) {
                    // The comment returned by the server is put at the front of the entry's
                    // comment list, and the comment total goes up by one, without reloading the
                    // list.
                    final CommentBean commentBean = baseResponse.getData();

                    List<CommentBean> commentBeansList = siteDynamicAdapter.getData().get(position).getComment_list().getList();
                    commentBeansList.add(0, commentBean);

                    siteDynamicAdapter.getData().get(position).getComment_list().setList(commentBeansList);
                    siteDynamicAdapter.getData().get(position).getComment_list().setTotal(siteDynamicAdapter.getData().get(position).getComment_list().getTotal() + 1);
                    siteDynamicAdapter.notifyDataSetChanged();
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SiteDynamicListActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        // The refresh listener passes this id to the analytics page-end event.
        return "page_site_dynamic";
    }
}
