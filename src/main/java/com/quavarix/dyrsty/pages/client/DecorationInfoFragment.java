/*
 * Shows the decoration details of one clue as titled sections of label and value rows. The rows
 * are rebuilt from the server on first view, on any pull of the refresh layout, and on an
 * OnUpdateClientInfoEvent of type "decor_info_page". initView reads the clue id and binds the
 * views, then starts the first load. getProjectBasicInfo turns the spinner on, sends the request,
 * and lets its observer clear and refill the page and stop the spinner. The fragment is registered
 * on the default EventBus from onCreate to onDestroy, so reload events reach it only in that span.
 */
package com.quavarix.dyrsty.pages.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.BasicItem;
import com.quavarix.dyrsty.bean.DecorationInfo;
import com.quavarix.dyrsty.callback.OnUpdateClientInfoEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.WJProjectInfoItemView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class DecorationInfoFragment extends AppBaseFragment {

    /**
     * Holds either one empty view or one inflated section per DecorationInfo, and is cleared on
     * every successful response.
     */
    private LinearLayout llFragmentDecorationInfo;

    private SwipyRefreshLayout swipyContainer;

    /**
     * Stays null when the fragment was created without arguments.
     */
    private String clueId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_decoration_info;
    }

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            clueId = arguments.getString("clue_id");
        }

        llFragmentDecorationInfo = (LinearLayout) view.findViewById(R.id.ll_fragment_decoration_info);
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // Any swipe direction reloads the whole page, because the listener ignores the direction.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getProjectBasicInfo();
            }
        });
        // Must come after swipyContainer is bound, since getProjectBasicInfo reads it right away.
        getProjectBasicInfo();
    }

    protected void getProjectBasicInfo() {
        // A pull has already shown the spinner, so it is only switched on here for loads started
        // in code, such as the first load or an event.
        if (!swipyContainer.isRefreshing()) {
            swipyContainer.setRefreshing(true);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("clue_id", clueId);
        Observer<BaseResponse<BaseListResponseData<DecorationInfo>>> observer = new Observer<BaseResponse<BaseListResponseData<DecorationInfo>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationInfo>> basicInfoBaseResponse) {
                // Only code "1000" touches the page; other codes keep the rows from the previous
                // load on screen and just show the server description.
                if ("1000".equals(basicInfoBaseResponse.getCode())){
                    // Clearing first makes a reload replace the sections instead of appending a
                    // second copy.
                    llFragmentDecorationInfo.removeAllViews();
                    List<DecorationInfo> basicItems = basicInfoBaseResponse.getData().getList();
                    int i = 0;
                    // Because i is 0, this tests for a missing or empty list. The empty view is then
                    // shown and the loop below is skipped.
                    if (basicItems==null || basicItems.size() == i){
                        EmptyView emptyView = new EmptyView(getContext());
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setApiErrorView("暂无相关内容");
                        llFragmentDecorationInfo.addView(emptyView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        return;
                    }
                    for (DecorationInfo basicItem:basicItems) {
                        View inflateView = LayoutInflater.from(mContext).inflate(R.layout.layout_fragment_decoration_info,null);
                        LinearLayout llItemContainer = (LinearLayout) inflateView.findViewById(R.id.ll_item_container);
                        TextView tvItemName = (TextView) inflateView.findViewById(R.id.tv_item_name);

                        List<BasicItem> basicItemList = basicItem.getList();
                        tvItemName.setText(basicItem.getTitle());
                        // A LinkedHashMap keeps rows in server order, and each key gets a
                        // full-width colon appended. A repeated key keeps its first position but
                        // takes the last value: keys A, B, A give two rows, A with the third value
                        // and then B.
                        Map<String,String> infoMap = new LinkedHashMap<>();
                        for (BasicItem item:basicItemList) {
                            infoMap.put(item.getKey()+"：", item.getValue());
                        }
                        // The section is attached before its rows are filled; the rows still
                        // appear because llItemContainer is a child of this same view.
                        llFragmentDecorationInfo.addView(inflateView);
                        llItemContainer.removeAllViews();
                        for (Map.Entry<String, String> entry:infoMap.entrySet()) {
                            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_header_project_info,null);
                            WJProjectInfoItemView wjProjectInfoItemView = (WJProjectInfoItemView) itemView.findViewById(R.id.wj_project_info);
                            wjProjectInfoItemView.setTitleText(entry.getKey());
                            wjProjectInfoItemView.setContentText(entry.getValue());
                            llItemContainer.addView(itemView);
                        }
                    }
                } else if ("1004".equals(basicInfoBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext,basicInfoBaseResponse.getDescription());

                    LoginActivity.startActivityForceExit(mContext);
                }else if ("1005".equals(basicInfoBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), basicInfoBaseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), basicInfoBaseResponse.getDescription());
                }
            }
        };
        GeneralServiceBiz.getInstance(mContext).getClueOwnerRequirementInfo(requestParams, observer);
    }
    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events stop once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEvent(OnUpdateClientInfoEvent event) {
        // EditClientInfoActivity posts type "client_info", which this check does not match, so
        // that save does not reload this page.
        if (event.getType().equals("decor_info_page")){
            getProjectBasicInfo();
        }
    }
}
