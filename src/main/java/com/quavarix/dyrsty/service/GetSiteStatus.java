package com.quavarix.dyrsty.service;

import android.content.Context;
import android.text.TextUtils;

import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.utils.Constants;

import rx.Observer;

/**
 * Fetches a site's base data (name, status, ...; project/base) as soon as it is made, and hands it
 * to the listener on the main thread when the server answered it. An empty or "0" site id asks
 * nothing; a failed request is not reported, so the listener is called at most once.
 */
public class GetSiteStatus {

    public interface SiteStatusListener {
        void siteStatus(ProjectBase projectBase);
    }

    public GetSiteStatus(Context context, String siteId, final SiteStatusListener listener) {
        if (TextUtils.isEmpty(siteId) || "0".equals(siteId) || listener == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("id", siteId);
        GeneralServiceBiz.getInstance(context).getProjectBase(params, new Observer<BaseResponse<ProjectBase>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<ProjectBase> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode()) && response.getData() != null) {
                    listener.siteStatus(response.getData());
                }
            }
        });
    }
}
