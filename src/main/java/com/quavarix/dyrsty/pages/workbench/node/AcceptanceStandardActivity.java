/*
 * Shows the acceptance standard of one project node. A serialized ProjectNodeInfo is read from the
 * intent extras, its name and standard text fill two text views, and its standard pictures become
 * a banner that turns pages by itself. Tapping a banner page opens PhotoPageActivity over the same
 * picture list at that index. onCreate must run initParams before initView, because initView reads
 * the node info that initParams unpacks. The static startActivity stores the node under
 * "project_info", the key initParams reads back. A paging helper moves the "page" request
 * parameter and posts a node-list request.
 */
package com.quavarix.dyrsty.pages.workbench.node;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.haopinjia.base.common.pages.banner.ConvenientBanner;
import com.haopinjia.base.common.pages.banner.holder.CBViewHolderCreator;
import com.haopinjia.base.common.pages.banner.listener.OnItemClickListener;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.banner.BannerItemBean;
import com.quavarix.dyrsty.widget.banner.NetworkImageSpaceView;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 项目验收标准
 */
public class AcceptanceStandardActivity extends AppBaseActivity {


    /**
     * view
     */
    private ConvenientBanner convenientBanner;
    private HeadView mHeadView;
    private TextView tvChangeDetailDate;
    private TextView tvChangeDetailContent;

    /**
     * params
     */

    private RequestParams params;
    private Context mContext;
    /**
     * Read from the "project_id" extra with a default of 0. The startActivity helper below never
     * puts that extra, so it stays 0 when the page is opened through it.
     */
    private int projectChangeId = 0;
    /**
     * Null when the page is opened without node info. initView then leaves the texts empty and
     * does not set up the banner.
     */
    private ProjectNodeInfo projectNodeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_acceptance_standard);
        // Must come before initView, which depends on projectNodeInfo being set here.
        initParams();
        initHead();
        initView();
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        params = new RequestParams();
        // Paging starts at page 1 with 24 rows. getProjectNodeList parses and advances this "page"
        // value.
        params.put("page_size", "24");
        params.put("page", "1");
        projectChangeId = getIntent().getIntExtra("project_id", 0);

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null) {
            // The key must match the one written by startActivity.
            projectNodeInfo = (ProjectNodeInfo) bundle.getSerializable("project_info");
        }

    }

    /***
     * 初始化头
     */
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("验收标准");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化view控件
     */
    private void initView() {
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        tvChangeDetailDate=(TextView)findViewById(R.id.tv_change_detail_date);
        tvChangeDetailContent=(TextView)findViewById(R.id.tv_change_detail_content);
        // Without node info nothing is filled in, and the banner keeps its layout default.
        if(projectNodeInfo!=null){
            tvChangeDetailContent.setText(projectNodeInfo.getName());
            // The date text view is given the node's standard text here.
            tvChangeDetailDate.setText(projectNodeInfo.getStandard());
            List<BannerItemBean> bannerItemList = new ArrayList<>();
            // Each picture maps to exactly one banner item in the same order, so banner index i
            // equals index i of getStandard_pic. The click handler below relies on that.
            for (PhotoQualityBean bean:projectNodeInfo.getStandard_pic()){
                BannerItemBean item = new BannerItemBean();
                item.setPic(bean.getPath_big());
                bannerItemList.add(item);
            }
            initBanner(bannerItemList);
        }
    }


    /**
     * 初始化广告栏
     *
     * @param adsBannerBeen 轮播图片列表
     */
    public void initBanner(List<BannerItemBean> adsBannerBeen) {

        // With no pictures the banner is hidden and never starts turning.
        if (adsBannerBeen.size() == 0) {
            convenientBanner.setVisibility(View.GONE);
            return;
        }
        convenientBanner.setVisibility(View.VISIBLE);
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageSpaceView>() {
            @Override
            public NetworkImageSpaceView createHolder() {
                return new NetworkImageSpaceView();
            }
        }, adsBannerBeen)
                .setPageIndicator(new int[]{R.drawable.shape_dot_gray, R.drawable.shape_dot_blue})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        // Reuses the node's full picture list, so the viewer opens at the tapped
                        // picture. For example, tapping the third page passes i = 2.
                        PhotoPageActivity.startActivity(AcceptanceStandardActivity.this, projectNodeInfo.getStandard_pic(), i, false);
                    }
                });
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 开始自动翻页
        convenientBanner.startTurning(3000);
    }


    /**
     * 获取项目验收
     */
    private void getProjectNodeList(final SwipyRefreshLayoutDirection direction) {
        // A TOP refresh resets to page 1. Any other direction adds one to the stored page, so "1"
        // becomes "2".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        // Set on every call, so the request always carries it next to the paging values.
        params.put("type", "3");
        GeneralServiceBiz.getInstance(this).getProjectNodeList(params, new Observer<BaseResponse<BaseListResponseData<ProjectNodeInfo>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ProjectNodeInfo>> response) {
                if ("1000".equals(response.getCode())) {

                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(AcceptanceStandardActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    // Codes other than "1000" and "1004" only show the server's description.
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * 跳到验收标准页面
     *
     * @param mContext 上下文
     * @param projectNodeInfo 节点信息
     */
    public static void startActivity(Context mContext,ProjectNodeInfo projectNodeInfo) {
        Intent intent = new Intent(mContext, AcceptanceStandardActivity.class);
        // With null node info the intent has no extras, and the page opens with empty content.
        if(projectNodeInfo!=null){
            Bundle bundle=new Bundle();
            bundle.putSerializable("project_info", projectNodeInfo);
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }
}
