/*
 * Shows one progress diary entry, with its author, text, photos, linked node or location, owner
 * visibility and likes, in a list header, and lists its comments as paged rows below it. onCreate
 * reads the diary id and type from the intent into a shared RequestParams and builds the views,
 * then loads page 1 after 500 ms. A bottom pull or a tap on the footer loads the next page, and
 * the page counter kept in those params is moved back whenever that load fails. Entries whose
 * fetched type is 3 or 4 trigger a second request that fills a collapsible inspection list inside
 * the header. Likes and comments are posted with their own requests, and on success the local
 * beans, counters and labels are patched in place instead of reloading the page.
 */
package com.quavarix.dyrsty.pages.site;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.DensityUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ArrowStatus;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.CommentBean;
import com.quavarix.dyrsty.bean.InspectItemDiaryBean;
import com.quavarix.dyrsty.bean.LikeBean;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.ProgressDetailBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.InspectDetailAdapter;
import com.quavarix.dyrsty.pages.adapter.ReplyPost1Adapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.workbench.node.AcceptanceNodeDetailActivity;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJReplyDialogFragment;
import com.quavarix.dyrsty.widget.WJUserHeadImage;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

import java.util.List;

import rx.Observer;

public class ProgressDetailActivity extends AppBaseActivity implements View.OnClickListener{

    /**
     * Intent extra keys. startActivity writes them and initParams reads them back, so both sides
     * must use these same fields.
     */
    public static String DIARY_ID="diary_id";
    /**
     * The value stored under this key is later passed to Integer.parseInt in setDetailData, so
     * callers must pass a numeric string.
     */
    public static String DIARY_TYPE="diary_type";
    /**
     * diaryId is sent as object_id and id in the diary request, and as diary_id in the inspection
     * item request.
     */
    private String diaryId;
    private String diaryType;
    private SwipyRefreshLayout mSwipRefreshLayout;

    /**
     * Shared params for the diary and comment request. Its "page" entry acts as the paging cursor:
     * it is reset to 1 on a top refresh, incremented before a load-more, and decremented again
     * when that load-more fails.
     */
    private RequestParams params;

    private ReplyPost1Adapter replyPostAdapter;
    private View footerView;
    private View listHeaderView;
    private WJUserHeadImage userHeaderView;
    private TextView tvContent;
    private GridImageView gridImage;
    private TextView tvProgressName;
    private TextView tvTime;
    private TextView tvCommentNum;
    private TextView tvPraiseNum;
    private ImageView ivLike;
    private TextView tvLikeNams;
    private LinearLayout llLike;
    private RecyclerView inspect_list;
    private View ivAbnormal;
    private WJReplyDialogFragment bottomDialog;
    private LinearLayout ll_bottom_comment;
    private LinearLayout ll_bottom_like;
    private TextView tv_bottom_like;
    private ImageView iv_bottom_like;
    private TextView tvTypeName;
    private TextView tvShow;
    private View inspectList;

    private TextView tvIsRead;
    /**
     * True while the inspection list is expanded. The arrow toggles it. While it is false,
     * setInspectList leaves the inspection views and adapter untouched.
     */
    private boolean inspectExpand;
    InspectDetailAdapter inspectDetailAdapter;
    private View llInspectName;
    private View tv_close_inspect_list;

    /**
     * Holds the most recent successful page response. submitComment updates its list and total.
     */
    private ProgressDetailBean progressDetailBean;
    /**
     * The entry itself. It is only replaced when the response is for page 1, so load-more pages
     * never overwrite it. It stays null until the first successful load, which is why the click
     * paths check it.
     */
    private ProgressDetailBean.InfoBean infoBean;
    /**
     * Used only to re-enable a like button one second after it was tapped.
     */
    private Handler handlerClick=new Handler();

    /**
     * type must parse as an int. In setDetailData the values 1 to 4 select the node or location
     * line shown in the header.
     */
    public static void startActivity(Context context,String id,String type) {
        Intent intent = new Intent(context, ProgressDetailActivity.class);
        intent.putExtra(DIARY_ID,id);
        intent.putExtra(DIARY_TYPE,type);
        context.startActivity(intent);
    }
    /**
     * The logged-in user. Its login nickname is what likeSave adds to, or looks for in, the local
     * like list.
     */
    private User userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_detail);
        initParams();
        initViews();

    }

    /**
     * Must run before initViews, because the first delayed load reads params and diaryId.
     */
    private void initParams() {
        // Starts expanded, so the first inspection response is displayed.
        inspectExpand=true;
        Intent intent=getIntent();
        if(intent!=null){

            diaryId  = intent.getStringExtra(DIARY_ID);
            diaryType=intent.getStringExtra(DIARY_TYPE);
        }
        params=new RequestParams();;
        // object_id and object_type stay fixed for the whole screen. Only page, id and info_flag
        // change per request, and 24 comments are asked for per page.
        params.put("object_id",diaryId);
        params.put("object_type","2");
        params.put("page","1");
        params.put("page_size","24");
        // Read once here. A like toggle relies on it being non-null when it succeeds.
        userInfo= LoginUtil.getUserInfo(this);
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("动态详情");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The list header and footer views are inflated before the adapter exists. The header is
     * attached only later, in setDetailData.
     */
    private void initViews() {
        initHeadView();
        initListHeaderView();
        initFooterView();
        mSwipRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);

        mSwipRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getProjectDiaryInfo(direction);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        // Leaves 15dp of space below the last comment.
        recyclerView.setPadding(0,0,0,DensityUtil.dp2px(this,15));
        replyPostAdapter = new ReplyPost1Adapter();
        recyclerView.setAdapter(replyPostAdapter);
        // Keeps the header visible together with the adapter's empty view, so the entry still
        // shows when it has no comments.
        replyPostAdapter.setHeaderAndEmpty(true);

        replyPostAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a comment opens a reply (type 2) addressed to that comment's author and
                // id. It does nothing before the entry has loaded.
                if(infoBean!=null)
                    showReplyDialog(infoBean.getId(),2,replyPostAdapter.getItem(position).getUser_name(),replyPostAdapter.getItem(position).getId());
            }
        });
        ll_bottom_comment = (LinearLayout) findViewById(R.id.ll_bottom_comment);
        ll_bottom_like = (LinearLayout) findViewById(R.id.ll_bottom_like);
        tv_bottom_like = (TextView) findViewById(R.id.tv_bottom_like);
        iv_bottom_like = (ImageView) findViewById(R.id.iv_bottom_like);
        ll_bottom_comment.setOnClickListener(this);
        ll_bottom_like.setOnClickListener(this);

        // The first load is posted 500 ms after setup. getProjectDiaryInfo turns the spinner on
        // itself.
        mSwipRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getProjectDiaryInfo(SwipyRefreshLayoutDirection.TOP);

            }
        },500);
    }

    /**
     * The footer works as a "load more" button. getProjectDiaryInfo attaches it only while
     * comments remain unloaded. A tap runs the BOTTOM path, which requests page+1.
     */
    private void initFooterView() {
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_reply_footer_view, null);

        TextView tv_reply_footer_view = (TextView) footerView.findViewById(R.id.tv_reply_footer_view);
        tv_reply_footer_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProjectDiaryInfo(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });
    }

    /**
     * Binds every header widget once. The header only becomes part of the list when setDetailData
     * calls setHeaderView.
     */
    private void initListHeaderView() {
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_header_progress_detail, null);
        userHeaderView = (WJUserHeadImage) listHeaderView.findViewById(R.id.user_header_view);
        tvContent = (TextView) listHeaderView.findViewById(R.id.tv_content);
        gridImage = (GridImageView) listHeaderView.findViewById(R.id.grid_image);
        tvProgressName = (TextView) listHeaderView.findViewById(R.id.tv_progress_name);
        tvTime = (TextView) listHeaderView.findViewById(R.id.tv_time);
        tvCommentNum = (TextView) listHeaderView.findViewById(R.id.tv_comment_num);
        tvPraiseNum = (TextView) listHeaderView.findViewById(R.id.tv_praise_num);
        ivLike= (ImageView) listHeaderView.findViewById(R.id.iv_like);
        tvLikeNams= (TextView) listHeaderView.findViewById(R.id.tv_like_names);
        llLike= (LinearLayout) listHeaderView.findViewById(R.id.ll_like);
        inspect_list= (RecyclerView) listHeaderView.findViewById(R.id.inspect_list);
        llInspectName=listHeaderView.findViewById(R.id.ll_inspect_name);
        // Both inspect_list and inspectList are looked up by the same id. The arrow toggles one
        // reference and setInspectList toggles the other, so both act on the same view.
        inspectList=listHeaderView.findViewById(R.id.inspect_list);
        tv_close_inspect_list=listHeaderView.findViewById(R.id.tv_close_inspect_list);
        tvTypeName= (TextView) listHeaderView.findViewById(R.id.tv_type_name);
        tvShow= (TextView) listHeaderView.findViewById(R.id.tv_show);
        tvIsRead= (TextView) listHeaderView.findViewById(R.id.tv_is_read);
        final ImageView ivArrow= (ImageView) listHeaderView.findViewById(R.id.iv_arrow);
        ivAbnormal=listHeaderView.findViewById(R.id.iv_abnormal);
        inspect_list.setLayoutManager(new LinearLayoutManager(this));
        inspectDetailAdapter=new InspectDetailAdapter();
        inspect_list.setAdapter(inspectDetailAdapter);
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing rotates the arrow 0→180 and expanding rotates it 180→360, so each
                // toggle reverses the previous one.
                if(inspectExpand){
                    inspectExpand=false;
                    inspect_list.setVisibility(View.GONE);
                    changeArrowState(ivArrow,ArrowStatus.UP);
                }else{
                    inspectExpand=true;
                    inspect_list.setVisibility(View.VISIBLE);
                    changeArrowState(ivArrow,ArrowStatus.DOWN);

                }
            }
        });
        userHeaderView.getTv_sub_title().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads infoBean at click time and opens the site detail for that entry's project.
                SiteDetailActivity.startActivity(ProgressDetailActivity.this,infoBean.getProject_id());
            }
        });
        // 1000 lines makes the content text effectively unlimited, so long diary text is not cut
        // off.
        tvContent.setMaxLines(1000);

        tvPraiseNum.setOnClickListener(this);
        tvCommentNum.setOnClickListener(this);
    }

    /**
     * Loads inspection items for this diary. It builds its own local params, so the shared paging
     * params are not disturbed.
     */
    private void getInspectItem() {


        // Only switches the spinner on if the diary request has not already done so. Both requests
        // switch it off when they finish.
        if (!mSwipRefreshLayout.isRefreshing()) {
            mSwipRefreshLayout.setRefreshing(true);
        }
        RequestParams params =new RequestParams();;
        params.put("diary_id", diaryId);

        GeneralServiceBiz.getInstance(this).getInspectItem(params, new Observer<BaseResponse<List<InspectItemDiaryBean>>>() {
            @Override
            public void onCompleted() {
                mSwipRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipRefreshLayout.setRefreshing(false);
                ToastView.showAutoDismiss(ProgressDetailActivity.this, e.getMessage());
            }

            @Override
            public void onNext(BaseResponse<List<InspectItemDiaryBean>> response) {
                // 1000 fills the list. 1004 shows the message and calls
                // LoginActivity.startActivityForceExit. 1005 only shows the message. Any other
                // code is silently ignored.
                if ("1000".equals(response.getCode())) {
                    setInspectList(response.getData());
                } else if("1004".equals(response.getCode())){
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                    LoginActivity.startActivityForceExit(ProgressDetailActivity.this);
                }else if("1005".equals(response.getCode())){
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                }
            }
        });
    }

    /**
     * direction decides the page. TOP reloads page 1 together with the entry info (info_flag 1).
     * Any other direction asks for the next comment page without the info (info_flag 0).
     */
    private void getProjectDiaryInfo(final SwipyRefreshLayoutDirection direction) {
        params.put("id",diaryId);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipRefreshLayout.isRefreshing()) {
                mSwipRefreshLayout.setRefreshing(true);
            }
            params.put("page","1");
            params.put("info_flag","1");
        }else{
            // Example: after the first load page is "1", so a bottom pull sends page "2". If that
            // request fails, page goes back to "1" and the next attempt asks for page 2 again.
            int page = Integer.parseInt(params.get("page"));
            params.put("page",String.valueOf(page+1));
            params.put("info_flag","0");
        }

        GeneralServiceBiz.getInstance(this).getProjectDiaryInfo(params, new Observer<BaseResponse<ProgressDetailBean>>() {
            @Override
            public void onCompleted() {
                mSwipRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipRefreshLayout.setRefreshing(false);
                // Rolls back the page increment so that a failed load-more can be retried for the
                // same page.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page",String.valueOf(Integer.parseInt(params.get("page"))-1));
                }
                ToastView.showAutoDismiss(ProgressDetailActivity.this, e.getMessage());
            }

            @Override
            public void onNext(BaseResponse<ProgressDetailBean> response) {
                // A non-success code on a load-more is treated like a network error: the page is
                // moved back.
                if (!"1000".equals(response.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page",String.valueOf(Integer.parseInt(params.get("page"))-1));
                }
                if ("1000".equals(response.getCode())) {
                    progressDetailBean = response.getData();
                    // page equals "1" only after a TOP request, so infoBean is refreshed only on a
                    // full reload.
                    if(params.get("page").equals("1")){

                        infoBean=progressDetailBean.getInfo();
                    }
                    // The total comment count is shown empty when it is 0.
                    tvCommentNum.setText(progressDetailBean.getTotal()==0?"":""+progressDetailBean.getTotal());
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A refresh replaces all comments and rebinds the header. Only entry types
                        // 3 and 4 fetch inspection items, because those are the only types
                        // setInspectList fills.
                        replyPostAdapter.setNewData(response.getData().getList());
                        setDetailData(infoBean);
                        if(infoBean.getType()==4||infoBean.getType()==3){
                            getInspectItem();
                        }

                    }else{
                        // A load-more appends the returned page to the comments already shown.
                        replyPostAdapter.addData(response.getData().getList());
                        replyPostAdapter.loadMoreComplete();

                    }

                    // 还有未加载的评论时显示加载更多
                    if((response.getData().getTotal()-replyPostAdapter.getData().size())>0){
                        // Example: with a total of 30 and 24 loaded, 30-24=6 is above zero, so the
                        // footer stays. After page 2 adds 6 more, 30-30=0 and the footer is
                        // removed.
                        replyPostAdapter.setFooterView(footerView);

                    }else{
                        replyPostAdapter.removeAllFooterView();

                    }
                } else if("1004".equals(response.getCode())){
                    // 1004 shows the description and calls LoginActivity.startActivityForceExit.
                    // Every other non-1000 code just shows the description.
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                    LoginActivity.startActivityForceExit(ProgressDetailActivity.this);
                }else if("1005".equals(response.getCode())){
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                }else {
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                }
            }
        });
    }

    /**
     * Shows the inspection block only when items exist, the block is expanded, and the entry type
     * is 3 or 4. Any other type, or a null or empty list, hides both the list and its title row.
     */
    private void setInspectList(
            List<InspectItemDiaryBean> inspectItemBeans) {
        if(inspectItemBeans!=null&&inspectItemBeans.size()>0){
            // While collapsed, new items are not put into the adapter, so expanding again shows
            // whatever the adapter held before.
            if(inspectExpand){

                inspectList.setVisibility(View.VISIBLE);
                llInspectName.setVisibility(View.VISIBLE);

                // Types 4 and 3 get the same title and the same adapter fill. The order of the two
                // calls differs, but the result is the same.
                if(infoBean.getType()==4){ //巡检单
                    tvTypeName.setText("检查项");
                    inspectDetailAdapter.setNewData(inspectItemBeans);
                }else if(infoBean.getType()==3){ //验收

                    inspectDetailAdapter.setNewData(inspectItemBeans);
                    tvTypeName.setText("检查项");
                }else{
                    inspectList.setVisibility(View.GONE);
                    llInspectName.setVisibility(View.GONE);
                }
            }

        }else{
            inspectList.setVisibility(View.GONE);
            llInspectName.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the entry into the list header. It returns early on null, which leaves the header
     * detached.
     */
    private void setDetailData(final ProgressDetailBean.InfoBean infoBean) {
        if(infoBean==null)
            return ;
        // is_abnormal is compared as the string "1". Any other value, including null, hides the
        // marker.
        if("1".equals(infoBean.getIs_abnormal())){
            ivAbnormal.setVisibility(View.VISIBLE);
        }else{
            ivAbnormal.setVisibility(View.GONE);
        }
        replyPostAdapter.setHeaderView(listHeaderView);


        //是否读
        if(infoBean.getIs_show_owner()==0){
            tvShow.setText("不可见");
            tvShow.setTextColor(getResources().getColor(R.color.color_text_light));
            tvIsRead.setVisibility(View.GONE);
        }else{
            tvShow.setText("可见");
            tvShow.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvIsRead.setVisibility(View.VISIBLE);
            if(infoBean.getIs_read()==0){
                tvIsRead.setText("业主未读");
                tvIsRead.setTextColor(getResources().getColor(R.color.color_text_light));
            }else if(infoBean.getIs_read()==1){
                tvIsRead.setText("业主已读");
                tvIsRead.setTextColor(getResources().getColor(R.color.color_selected));
            }
        }



        // A non-empty position is wrapped in parentheses, for example "Foreman" becomes
        // "(Foreman)". An empty one adds nothing. The project name is passed as the subtitle,
        // which opens the site detail when tapped.
        userHeaderView.setUserInfo(infoBean.getUser_info().getAvatar_url(), infoBean.getUser_info().getNickname(), TextUtils.isEmpty(infoBean.getUser_info().getPosition()) ? "" : "(" + infoBean.getUser_info().getPosition()+")", infoBean.getProject_name());
        userHeaderView.setPositionTextSize(12);
        userHeaderView.setSubTitleTextColor(R.color.color_text_light);
        // Type 4 content has no prefix. Other types get the day of create_time followed by a
        // full-width colon, unless create_time is empty.
        String diray="";
        if(infoBean.getType()==4){
            diray="";
        }else{
            if (!TextUtils.isEmpty(infoBean.getCreate_time())) {
                diray=DateUtils.getDay(infoBean.getCreate_time())+"：";
            }
        }
        tvContent.setText(diray + infoBean.getContent());
        gridImage.setOffset(DensityUtil.dp2px(this, 40));

            // Each watermarked big-image path is copied onto the attachment at the same index. The
            // watermark list must therefore be at least as long as attach_list and in the same
            // order.
            List<PhotoQualityBean> photoQualityList = infoBean.getAttach_water_list();
            List<PhotoQualityBean> photoHighList = infoBean.getAttach_list();
            if(photoQualityList!=null&&photoQualityList.size()>0){
                for (int i=0;i< photoHighList.size();i++){
                    photoHighList.get(i).setPath_big(photoQualityList.get(i).getPath_big());
                }
            }
        // With no attachments the image grid is hidden. Otherwise it is given attach_list, which
        // by now carries the watermarked big paths.
        if (infoBean.getAttach_list().size() == 0) {
            gridImage.setVisibility(View.GONE);
        } else {
            gridImage.setVisibility(View.VISIBLE);
            gridImage.setUrlList(photoHighList);
        }

        // 12dp square bounds for the node icons. setCompoundDrawables needs these bounds, because
        // it does not size the drawable itself.
        int dp=DensityUtil.dp2px(this,12);
        // The intent's diary type, not infoBean's type, picks the node line. 3 links to the
        // acceptance node detail. 1 and 2 link to the project node detail, each with its own icon.
        // 4 shows the inspection location with no click action. Any other value leaves the line
        // unbound.
        if(Integer.parseInt(diaryType)==3){
            tvProgressName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcceptanceNodeDetailActivity.startActivity(ProgressDetailActivity.this,infoBean.getProject_id(),infoBean.getNode_id());
                }
            });
            tvProgressName.setText(infoBean.getNode().getName());
            Drawable drawable=getResources().getDrawable(R.mipmap.icon_node_yanshou);
            drawable.setBounds(0,0,dp,dp);
            tvProgressName.setCompoundDrawables(drawable,null,null,null);
        }else if(Integer.parseInt(diaryType)==1){
            tvProgressName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectNodeDetailActivity.startActivity(ProgressDetailActivity.this,infoBean.getProject_id(),""+infoBean.getNode_id());
                }
            });
            tvProgressName.setText(infoBean.getNode().getName());
            Drawable drawable=getResources().getDrawable(R.mipmap.icon_node_shigong);
            drawable.setBounds(0,0,dp,dp);
            tvProgressName.setCompoundDrawables(drawable,null,null,null);
        }else if(Integer.parseInt(diaryType)==2){
            tvProgressName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectNodeDetailActivity.startActivity(ProgressDetailActivity.this,infoBean.getProject_id(),""+infoBean.getNode_id());
                }
            });
            tvProgressName.setText(infoBean.getNode().getName());
            Drawable drawable=getResources().getDrawable(R.mipmap.icon_node_chanpin);
            drawable.setBounds(0,0,dp,dp);
            tvProgressName.setCompoundDrawables(drawable,null,null,null);
        }else if(Integer.parseInt(diaryType)==4){ // 巡检单打卡
            tvProgressName.setText(infoBean.getRoutine_inspect_location());
            tvProgressName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_address),null,null,null);
        }

        // The add date is shown in the "yyyy-MM-dd HH:mm" pattern.
        tvTime.setText(DateUtils.getFormat(infoBean.getAdd_date(),"yyyy-MM-dd HH:mm"));

        // The like count is shown empty when it is 0.
        tvPraiseNum.setText(infoBean.getLike_list().getTotal() == 0 ? "" : "" + infoBean.getLike_list().getTotal());
        // is_like 0 shows gray idle styling on both the header count and the bottom bar. Any other
        // value shows red. likeSave repeats this block after a toggle, so the two must be kept in
        // step.
        if(infoBean.getIs_like()==0){ // 没点赞
            tvPraiseNum.setTextColor(getResources().getColor(R.color.color_text_middle));
            tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_gray_praise),null,null,null);
            tv_bottom_like.setText("点赞");
            tv_bottom_like.setTextColor(getResources().getColor(R.color.color_text_middle));
            iv_bottom_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_gray_praise));
        }else{
            //红色

            tvPraiseNum.setTextColor(getResources().getColor(R.color.color_red));
            tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_red_praise),null,null,null);
            tv_bottom_like.setTextColor(getResources().getColor(R.color.color_red));
            tv_bottom_like.setText("已点赞");
            iv_bottom_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_red_praise));
        }

        // Builds the liker line. For 1 to 20 likes it joins every nickname in the list with
        // full-width commas. Above 20 it joins the first 20 and appends the total, so 25 likes
        // give 20 names followed by "等25人". The second branch reads indexes 0 to 19, so the list
        // must hold at least 20 entries.
        StringBuilder builder=new StringBuilder();

        if(infoBean!=null&&infoBean.getLike_list()!=null&&infoBean.getLike_list().getTotal()>0&&infoBean.getLike_list().getTotal()<=20){
            for (int i=0;i<infoBean.getLike_list().getList().size();i++){
                builder.append(infoBean.getLike_list().getList().get(i).getNickname());
                if(i!=infoBean.getLike_list().getList().size()-1){
                    builder.append("，");
                }
            }
        }else if(infoBean.getLike_list().getTotal()>20){
            for (int i=0;i<20;i++){
                builder.append(infoBean.getLike_list().getList().get(i).getNickname());
                if(i!=20-1){
                    builder.append("，");
                }
            }
            builder.append("等"+infoBean.getLike_list().getTotal()+"人");
        }

        // The whole like row is hidden when the total is 0.
        if(infoBean.getLike_list().getTotal()>0){
            llLike.setVisibility(View.VISIBLE);
            tvLikeNams.setVisibility(View.VISIBLE);
            ivLike.setVisibility(View.VISIBLE);
            tvLikeNams.setText(builder.toString());
        }else{
            llLike.setVisibility(View.GONE);
            ivLike.setVisibility(View.GONE);
            tvLikeNams.setVisibility(View.GONE);
        }
    }

    /**
     * A single dialog instance is reused. The callback is replaced on every open, so the submitted
     * text goes to the target of the latest tap. A top-level comment passes type 1, an empty name
     * and comment id 0.
     */
    private void showReplyDialog(final int object_id, final int type,final String refUserName, final int to_comment_id) {
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getSupportFragmentManager(), "bottom");
        bottomDialog.setEtHint(refUserName);
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String text) {
                submitComment(object_id,type, to_comment_id, text, refUserName);
            }
        });
    }

    /**
     * The request type follows the current state: is_like 0 sends 1 (like) and anything else sends
     * 2 (cancel). The params are local and final, so the callback can read back which action was
     * sent.
     */
    private void likeSave(final int object_id){
        final int type;
        if(infoBean.getIs_like()==0){
            type=1;
        }else{
            type=2;
        }
        final RequestParams params=new RequestParams();
        params.put("object_type","2");
        params.put("object_id",""+object_id);
        params.put("type", ""+type);//1点赞 2取消点赞
        GeneralServiceBiz.getInstance(this).likeSave(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ProgressDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    // On success the local like list is patched. A like puts the user's login
                    // nickname first and adds 1 to the total. A cancel removes the first entry
                    // whose nickname matches.
                    LikeBean likeBean=new LikeBean();
                    likeBean.setNickname(userInfo.getLogin_nickname());
                    List<LikeBean> list=infoBean.getLike_list().getList();
                    if(params.get("type").equals("1")){ // 1 点赞 2 取消点赞

                        list.add(0,likeBean);
                        infoBean.getLike_list().setList(list);
                        infoBean.setIs_like(1);
                        infoBean.getLike_list().setTotal(infoBean.getLike_list().getTotal()+1);
                    }else{
                        // Only one match is removed, and the total drops only when a match is
                        // found. break stops the for-each right after removal, which avoids a
                        // ConcurrentModificationException on the next step. If two likers share a
                        // nickname, the first one listed is removed.
                        for (LikeBean likeBean1:infoBean.getLike_list().getList()) {
                            if (likeBean1.getNickname().equals(likeBean.getNickname())) {
                                list.remove(likeBean1);
                                infoBean.getLike_list().setTotal(infoBean.getLike_list().getTotal()-1);
                                break;
                            }
                        }
                        infoBean.setIs_like(0);
                        infoBean.getLike_list().setList(list);
                    }



                    //操作更新UI
                    if(infoBean.getIs_like()==0){
                        tvPraiseNum.setTextColor(getResources().getColor(R.color.color_text_middle));
                        tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_gray_praise),null,null,null);
                        tv_bottom_like.setText("点赞");
                        tv_bottom_like.setTextColor(getResources().getColor(R.color.color_text_middle));
                        iv_bottom_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_gray_praise));
                    }else{
                        //红色
                        tvPraiseNum.setTextColor(getResources().getColor(R.color.color_red));
                        tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_red_praise),null,null,null);
                        tv_bottom_like.setTextColor(getResources().getColor(R.color.color_red));
                        tv_bottom_like.setText("已点赞");
                        iv_bottom_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_red_praise));
                    }
                    // The like count is refreshed after the toggle and shown empty when it drops
                    // to 0.
                    tvPraiseNum.setText(infoBean.getLike_list().getTotal() == 0 ? "" : "" + infoBean.getLike_list().getTotal());


                    // Rebuilds the liker line with the same 20-name rule as setDetailData, so both
                    // paths format it the same way.
                    StringBuilder builder=new StringBuilder();

                    if(infoBean!=null&&infoBean.getLike_list()!=null&&infoBean.getLike_list().getTotal()>0&&infoBean.getLike_list().getTotal()<=20){
                        for (int i=0;i<infoBean.getLike_list().getList().size();i++){
                            builder.append(infoBean.getLike_list().getList().get(i).getNickname());
                            if(i!=infoBean.getLike_list().getList().size()-1){
                                builder.append("，");
                            }
                        }
                    }else if(infoBean.getLike_list().getTotal()>20){
                        for (int i=0;i<20;i++){
                            builder.append(infoBean.getLike_list().getList().get(i).getNickname());
                            if(i!=20-1){
                                builder.append("，");
                            }
                        }
                        builder.append("等"+infoBean.getLike_list().getTotal()+"人");
                    }

                    if(infoBean.getLike_list().getTotal()>0){
                        llLike.setVisibility(View.VISIBLE);
                        tvLikeNams.setVisibility(View.VISIBLE);
                        ivLike.setVisibility(View.VISIBLE);
                        tvLikeNams.setText(builder.toString());
                    }else{
                        llLike.setVisibility(View.GONE);
                        ivLike.setVisibility(View.GONE);
                        tvLikeNams.setVisibility(View.GONE);
                    }
                } else if("1004".equals(response.getCode())){
                    // 1004 shows the description and forces a fresh login. Every other non-1000
                    // code just shows the description.
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                    LoginActivity.startActivityForceExit(ProgressDetailActivity.this);
                }else if("1005".equals(response.getCode())){
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                }else {
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                }
            }
        });

    }

    //提交回复内容
    private void submitComment(int object_id,int type, int to_comment_id, String content, String toUserName) {
        // Local params for the new comment. A top-level comment sends to_comment_id 0 and an empty
        // to_user_name.
        final RequestParams params =new RequestParams();;
        params.put("object_type","2");
        params.put("object_id",""+object_id);
        params.put("content",content);
        params.put("type", ""+type);//1普通 2回复
        params.put("to_comment_id", ""+to_comment_id);//被回复评论id
        params.put("to_user_name", toUserName);//被回复人姓名
        GeneralServiceBiz.getInstance(this).commentCreate(params, new Observer<BaseResponse<CommentBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ProgressDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<CommentBean> response) {
                // The server's description is shown for every response code, including success.
                ToastView.showAutoDismiss(ProgressDetailActivity.this, response.getDescription());
                if ("1000".equals(response.getCode())) {
                    CommentBean commentBean = response.getData();
                    List<CommentBean> datas = replyPostAdapter.getData();
                    // The new comment is inserted at the top of the adapter's own list. That same
                    // list is stored back into progressDetailBean and the total goes up by one.
                    // Because only the first page's comments are in memory, later paging can
                    // return comments that are already shown.
                    datas.add(0, commentBean);
                    progressDetailBean.setList(datas);
                    progressDetailBean.setTotal(progressDetailBean.getTotal() + 1);
                    // Unlike the load path, this shows the count even when it is 1.
                    tvCommentNum.setText(""+progressDetailBean.getTotal() );
                    replyPostAdapter.notifyDataSetChanged();
                } else if("1004".equals(response.getCode())){
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                    LoginActivity.startActivityForceExit(ProgressDetailActivity.this);
                }else if("1005".equals(response.getCode())){
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                }else {
                    ToastView.showAutoDismiss(getApplicationContext(),response.getDescription());
                }
            }
        });

    }

    @Override
    public void onClick(final View view) {
        // Both comment entry points open a top-level comment dialog. Both like entry points
        // animate, lock the tapped view for one second and toggle the like. Nothing happens before
        // the entry has loaded.
        switch (view.getId()) {
            case R.id.tv_comment_num:
            case R.id.ll_bottom_comment:
                if(infoBean!=null)
                    showReplyDialog(infoBean.getId(),1,"",0);
                break;
            case R.id.tv_praise_num:
            case R.id.ll_bottom_like:
                if(infoBean==null)
                    break;
                final Animation bounceAnimation= AnimationUtils.loadAnimation(this, R.anim.anim_scale_praise);
                view.startAnimation(bounceAnimation);
                // 防止连续点击
                view.setEnabled(false);
                // Only the tapped view is disabled, so the header count and the bottom like bar
                // are locked independently of each other.
                handlerClick.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                },1000);
                likeSave(infoBean.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Each call starts a 400 ms rotation. UP turns 0→180 and DOWN turns 180→360, which ends at the
     * same orientation as 0, so alternating calls flip the arrow back and forth.
     */
    private void changeArrowState(ImageView ivView, ArrowStatus arrowStatus) {


        if (arrowStatus == ArrowStatus.UP) {
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivView, "rotation", 0F, 180F);
            animator2.setDuration(400);
            animator2.start();
        } else if (arrowStatus == ArrowStatus.DOWN) {
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivView, "rotation", 180F, 360F);
            animator2.setDuration(400);
            animator2.start();
        }
    }

    @Override
    public String getPageId() {
        // Fixed page identifier, returned through the base activity's getPageId hook.
        return "page_site_dynamic_detail";
    }
}
