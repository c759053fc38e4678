package com.quavarix.dyrsty.pages;

import android.text.TextUtils;

import com.haopinjia.base.common.pages.BaseFragment;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.umeng.analytics.MobclickAgent;

/**
 * Base page for the app's fragments. Subclasses supply getPageId(); like AppBaseActivity, a
 * non-empty id turns on page analytics, started when the page comes into the user's view and ended
 * when it leaves it.
 */
public abstract class AppBaseFragment extends BaseFragment {

    public AnalyEventMap eventData = new AnalyEventMap();

    public abstract String getPageId();

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (TextUtils.isEmpty(getPageId())) {
            return;
        }
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(getPageId());
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            MobclickAgent.onPageEnd(getPageId());
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }
}
