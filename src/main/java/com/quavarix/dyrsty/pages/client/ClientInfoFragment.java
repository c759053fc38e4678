/*
 * Shows a client's basic information as a vertical list of title and content rows, loaded for the
 * clue id in the fragment arguments. initView builds one container, clears it and requests the
 * data, and the same request runs again on pull-to-refresh and when a client_info event arrives
 * through the event bus. Each response rebuilds the rows in the order the server lists them. The
 * row with the client-description key gets a layout with a text block and an optional voice
 * player, and that player is paused whenever the fragment pauses.
 */
package com.quavarix.dyrsty.pages.client;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.BasicItem;
import com.quavarix.dyrsty.bean.OwnerInfo;
import com.quavarix.dyrsty.callback.OnUpdateClientInfoEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.WJProjectInfoItemView;
import com.quavarix.dyrsty.widget.WJVoiceView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * FileName: ClientInfoFragment.java
 * 客户资料
 */
public class ClientInfoFragment extends AppBaseFragment {


    /**
     * Outer layout from fragment_decoration_info that holds the one inflated item container.
     */
    private LinearLayout llFragmentDecorationInfo;


    private SwipyRefreshLayout swipyContainer;
    /**
     * Rows are added here and cleared before each rebuild.
     */
    private LinearLayout llItemContainer;

    /**
     * Set only when a description row is built, so onPause pauses it only if one exists.
     */
    private WJVoiceView wjVoiceView;

    private String clueId;
    /**
     * Each key is the server key plus a full-width colon. LinkedHashMap keeps the server order,
     * and a repeated key keeps its first position but takes the last value.
     */
    private Map<String, String> projectInfo;

    public ClientInfoFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initView(View view) {
        // Without arguments clueId stays null.
        if (getArguments() != null) {
            clueId = getArguments().getString("clue_id");
        }
        llFragmentDecorationInfo = (LinearLayout) view.findViewById(R.id.ll_fragment_decoration_info);
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A refresh in either direction reloads the same single request.
                getProjectBasicInfo();
            }
        });
        // The section title in this layout is hidden, so only the item list shows inside the outer
        // layout.
        View itemContainer = LayoutInflater.from(mContext).inflate(R.layout.layout_fragment_decoration_info,null);
        llItemContainer = (LinearLayout) itemContainer.findViewById(R.id.ll_item_container);
        TextView tvItemName = (TextView) itemContainer.findViewById(R.id.tv_item_name);
        tvItemName.setVisibility(View.GONE);
        llFragmentDecorationInfo.addView(itemContainer);
        llItemContainer.removeAllViews();
        getProjectBasicInfo();
    }

    /**
     * 获取业主基本信息
     */
    protected void getProjectBasicInfo() {
        // A fresh map for each request, so entries from an earlier response are not carried over.
        projectInfo = new LinkedHashMap<>();
        if (!swipyContainer.isRefreshing()) swipyContainer.setRefreshing(true);
        RequestParams params = new RequestParams();
        params.put("clue_id", clueId);
        GeneralServiceBiz
                .getInstance(mContext)
                .getOwnerBasicInfo(params, new Observer<BaseResponse<OwnerInfo>>() {
                    @Override
                    public void onCompleted() {
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseResponse<OwnerInfo> ownerInfoBaseResponse) {
                        if ("1000".equals(ownerInfoBaseResponse.getCode())) {
                            // Old rows are cleared only when a 1000 response arrives, so a failed
                            // refresh leaves the previous rows in place.
                            llItemContainer.removeAllViews();
                            for (BasicItem data : ownerInfoBaseResponse.getData().getList()) {
                                // For example, key Area with value 120 becomes the entry Area：
                                // mapped to 120.
                                projectInfo.put(data.getKey() + "：", data.getValue());
                            }

                            for (Map.Entry<String, String> entry : projectInfo.entrySet()) {
                                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_header_project_info, null);
                                WJProjectInfoItemView wjProjectInfoItems = (WJProjectInfoItemView) inflate.findViewById(R.id.wj_project_info);
                                wjProjectInfoItems.setTitleText(entry.getKey());
                                wjProjectInfoItems.setContentText(entry.getValue());
                                // The description row replaces the standard row just inflated with
                                // the voice layout. It shows the value as text and shows the voice
                                // player only when a recording URL is present.
                                if (entry.getKey().equals("客户描述：")) {
                                    inflate = LayoutInflater.from(mContext).inflate(R.layout.item_header_project_info_voice, null);
                                    WJProjectInfoItemView wjProjectInfoItem = (WJProjectInfoItemView) inflate.findViewById(R.id.wj_project_info);
                                    wjProjectInfoItem.setTitleText(entry.getKey());
                                    TextView tvClientInfoScript = (TextView) inflate.findViewById(R.id.tv_client_info_script);
                                    tvClientInfoScript.setText(entry.getValue());
                                    wjVoiceView = (WJVoiceView) inflate.findViewById(R.id.tv_client_info_voice);
                                    if (TextUtils.isEmpty(ownerInfoBaseResponse.getData().getDes_mp3())) {
                                        wjVoiceView.setVisibility(View.GONE);
                                    } else {
                                        wjVoiceView.setVisibility(View.VISIBLE);
                                        wjVoiceView.setVoiceUrl(ownerInfoBaseResponse.getData().getDes_mp3(), ownerInfoBaseResponse.getData().getDes_mp3_time());
                                    }
                                }
                                llItemContainer.addView(inflate);
                            }

                        } else if ("1004".equals(ownerInfoBaseResponse.getCode())) {
                            // Code 1004 shows the description and forces a return to login, while
                            // other codes only show it.
                            ToastView.showAutoDismiss(mContext, ownerInfoBaseResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if ("1005".equals(ownerInfoBaseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), ownerInfoBaseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), ownerInfoBaseResponse.getDescription());
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wjVoiceView != null) {
            // Stops voice playback when the fragment leaves the foreground.
            wjVoiceView.onPause();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // fragment's whole life, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新客户资料
     */
    @Subscribe
    public void onEvent(OnUpdateClientInfoEvent event) {
        // Only client_info events reload here, while client_follow events are handled by the
        // client file activity.
        if (event.getType().equals("client_info")) {
            getProjectBasicInfo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_decoration_info;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
