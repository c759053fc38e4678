package com.quavarix.dyrsty.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.haopinjia.base.common.utils.JLog;
import com.quavarix.dyrsty.pages.ArticleWebActivity;
import com.quavarix.dyrsty.pages.FileWebViewActivity;
import com.quavarix.dyrsty.pages.WebViewActivity;
import com.quavarix.dyrsty.pages.client.ClientFileActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.pages.site.material.MaterialApproachDetailActivity;
import com.quavarix.dyrsty.pages.stop.StopRecordDetailActivity;
import com.quavarix.dyrsty.pages.workbench.acceptance.AcceptanceDetailActivity;
import com.quavarix.dyrsty.pages.workbench.change.ChangeDetailActivity;
import com.quavarix.dyrsty.pages.workbench.visit.CustomerVisitDetailActivity;
import com.quavarix.dyrsty.pages.workform.WorkFormDetailActivity;

/**
 * Opens the page that an address names: a workbench item's {@code des} or a push's {@code url}.
 * The address is {@code zf://<page>?id=<id>}, with these pages:
 * <pre>
 * article          ArticleWebActivity            id = article (story) id
 * work_form        WorkFormDetailActivity        id = work form (task) id
 * site             SiteDetailActivity            id = site (project) id
 * change           ChangeDetailActivity          id = project change id
 * stop_record      StopRecordDetailActivity      id = work stoppage id
 * material         MaterialApproachDetailActivity id = material delivery id
 * acceptance       AcceptanceDetailActivity      id = acceptance report id
 * customer_visit   CustomerVisitDetailActivity   id = site (project) id
 * client           ClientFileActivity            id = clue id
 * file             FileWebViewActivity           url = file address, title = page title
 * </pre>
 * and an http(s) address opens WebViewActivity. Anything else opens nothing. The context may be
 * the application's (a push click): the page then starts in a new task.
 */
public class ModularJumpUtil {
    public static final String SCHEME = "zf";

    public static void modularJump(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Context starter = context instanceof Activity ? context : new NewTaskContext(context);
        try {
            Uri uri = Uri.parse(url.trim());
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                WebViewActivity.startActivity(starter, url.trim(), "", "");
                return;
            }
            if (!SCHEME.equalsIgnoreCase(scheme) || uri.getHost() == null) {
                return;
            }
            String id = uri.getQueryParameter("id");
            switch (uri.getHost()) {
                case "article":
                    ArticleWebActivity.startActivity(starter, id);
                    break;
                case "work_form":
                    WorkFormDetailActivity.startActivity(starter, Integer.parseInt(id));
                    break;
                case "site":
                    SiteDetailActivity.startActivity(starter, Integer.parseInt(id));
                    break;
                case "change":
                    ChangeDetailActivity.startActivity(starter, Integer.parseInt(id));
                    break;
                case "stop_record":
                    StopRecordDetailActivity.startActivity(starter, id);
                    break;
                case "material":
                    MaterialApproachDetailActivity.startActivity(starter, id);
                    break;
                case "acceptance":
                    AcceptanceDetailActivity.startActivity(starter, Integer.parseInt(id));
                    break;
                case "customer_visit":
                    CustomerVisitDetailActivity.startActivity(starter, Integer.parseInt(id));
                    break;
                case "client":
                    ClientFileActivity.startActivity(starter, id);
                    break;
                case "file":
                    FileWebViewActivity.startActivity(starter, uri.getQueryParameter("url"),
                            uri.getQueryParameter("title"), "");
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            JLog.e("ModularJumpUtil", "bad id in " + url);
        }
    }

    /** Starts every activity in a new task, as a start from a non-activity context needs. */
    private static class NewTaskContext extends ContextWrapper {
        NewTaskContext(Context base) {
            super(base);
        }

        @Override
        public void startActivity(Intent intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
        }
    }
}
