package com.quavarix.dyrsty.service;

import android.content.Context;
import android.text.TextUtils;

import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * The buttons (permissions) that the logged-in user has on one page, and on one site where the
 * page belongs to a site: made with the page's PAGE_ID and the site id ("" for none), it asks
 * user/page/button/list with {@code page_id} and {@code project_id} at once and hands the page's
 * button list to the listener on the main thread. Each button's identifier is one of
 * Constants.BUTTON. A failed request is not reported; a reply without buttons gives an empty list.
 */
public class PagePermButton {
    // 工作台
    public static final int PAGE_ID_WORKBENCH_TOP = 1;
    public static final int PAGE_ID_WORKBENCH_DOWN = 2;
    public static final int PAGE_ID_WORKBENCH_CLUE = 3;
    // 工地
    public static final int PAGE_ID_PROJECT_INDEX = 9;
    public static final int PAGE_ID_PROJECT_INFO = 10;
    public static final int PAGE_ID_PROJECT_SERVICE_TEAM = 11;
    public static final int PAGE_ID_PROJECT_PLAN_LIST = 12;
    public static final int PAGE_ID_CONSTRUCTION_NODE_INFO = 13;
    public static final int PAGE_ID_PRODUCT_NODE_INFO = 14;
    public static final int PAGE_ID_INSPECT_NODE_INFO = 15;
    public static final int PAGE_ID_INSPECT_REPORT_LIST = 16;
    public static final int PAGE_ID_INSPECTION_RECORD_LIST = 17;
    public static final int PAGE_ID_PROJECT_CHANGE_RECORD_LIST = 18;
    public static final int PAGE_ID_STOP_WORK_RECORD_LIST = 19;
    public static final int PAGE_ID_PRODUCT_ENTER_RECORD_LIST = 20;
    public static final int PAGE_ID_RETURN_VISIT_INFO = 21;
    public static final int PAGE_ID_GUARANTEED_INFO = 22;
    public static final int PAGE_ID_FORM_LIST = 23;
    public static final int PAGE_ID_FORM_INFO = 24;

    public interface PageButtonListener {
        void bottonList(List<PageButtonBean.ButtonListBean> buttonList);
    }

    public PagePermButton(Context context, int pageId, String siteId, final PageButtonListener listener) {
        RequestParams params = new RequestParams();
        params.put("page_id", String.valueOf(pageId));
        if (!TextUtils.isEmpty(siteId)) {
            params.put(Constants.PROJECT_ID, siteId);
        }
        GeneralServiceBiz.getInstance(context).getPageButtonList(params, new Observer<BaseResponse<PageButtonBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<PageButtonBean> response) {
                if (!Constants.RESPONSE_OK.equals(response.getCode()) || listener == null) {
                    return;
                }
                List<PageButtonBean.ButtonListBean> buttons = null;
                if (response.getData() != null) {
                    buttons = response.getData().getButton_list();
                }
                listener.bottonList(buttons != null ? buttons : new ArrayList<PageButtonBean.ButtonListBean>());
            }
        });
    }
}
