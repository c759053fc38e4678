/*
 * Displays a link passed in through intent extras, with a header showing the title and a back
 * button that finishes the page. Only URLs ending in .jpg or .png are loaded, wrapped in an img
 * tag inside the web view. pageId from the extras feeds the base class's analytics, and onResume
 * also calls AnalyzeAgent.onPageStart when it is non-empty.
 */
package com.quavarix.dyrsty.pages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.MyWebView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.just.agentweb.MiddlewareWebClientBase;
import com.quavarix.dyrsty.R;

import java.util.HashMap;
import java.util.Map;

public class FileWebViewActivity extends AppBaseActivity {

    private String url;
    private String pageId;
    private String title;
    private HeadView headView;
    private boolean isLoadError;
    private TextView tv_rerfesh;
    private ProgressBar bar;
    private MyWebView webView;

    private MiddlewareWebClientBase mMiddleWareWebClient;

    private Map<String, Object> turnEventData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        LinearLayout ll_root=(LinearLayout)findViewById(R.id.ll_base_view);
        MyWebView myWebView = (MyWebView) findViewById(R.id.myWebView);
        // The url extra is required: endsWith is called on it with no null check, so starting
        // without it throws NullPointerException.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        pageId = getIntent().getStringExtra("pageId");

        // The match is case-sensitive and looks at the very end of the string, so for example
        // a.JPG or a.png?x=1 is not loaded.
        if (url.endsWith(".jpg") || url.endsWith(".png")) {
            // htmlEncode escapes quotes, ampersands and angle brackets in the url, so it stays
            // inside the src attribute.
            myWebView.loadDataWithBaseURL(null, "<img  src=\"" + TextUtils.htmlEncode(url) + "\">", "text/html", "charset=UTF-8", null);//显示图片
        }

        initHead();
    }


    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle(title);
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightTwoBtnGone();
        headView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));
        headView.setRightOneBtnGone();

    }


    /**
     * No NEW_TASK flag is added, so context should be an Activity.
     */
    public static void startActivity(Context context, String url, String title, String pageId) {
        Intent intent = new Intent(context, FileWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("pageId", pageId);
        context.startActivity(intent);
    }

    // 用外部浏览器打开链接
    private void openBrowser(String targetUrl) {
        if (!TextUtils.isEmpty(targetUrl) && !targetUrl.startsWith("file://")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(targetUrl));
            startActivity(intent);
        } else {
            Toast.makeText(this, targetUrl + " 该链接无法使用浏览器打开。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getPageId() {
        // Comes from the pageId extra; null or empty turns off page analytics.
        return pageId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

}
