/*
 * Shows one web page in an AgentWeb view placed inside the ll_base_view container, with a header
 * whose title comes from the launch intent built by startActivity. onCreate reads the url, title
 * and pageId extras first, loads the url, and then sets up the header and a download listener.
 * That listener hands download links to another app through an ACTION_VIEW intent. Key presses go
 * to AgentWeb before the activity, and pause, resume and destroy are forwarded to AgentWeb's web
 * lifecycle so the page follows the activity's state.
 */
package com.quavarix.dyrsty.pages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.MyWebView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.MiddlewareWebClientBase;
import com.quavarix.dyrsty.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页
 */
public class WebViewActivity extends AppBaseActivity {
    private HeadView headView;
    private String title;
    private String pageId;
    private String url;
    private boolean isLoadError;
    private TextView tv_rerfesh;
    private MiddlewareWebClientBase mMiddleWareWebClient;
    private AgentWeb mAgentWeb;
    private ProgressBar bar;
    private MyWebView webView;
    private Map<String, Object> turnEventData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        LinearLayout appCompatTextView = findViewById(R.id.ll_base_view);
        // The extras must be read before AgentWeb is built, since go(url) loads the url and
        // initHead reads title.
        this.url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        pageId = getIntent().getStringExtra("pageId");
        mAgentWeb = AgentWeb.with(this)//
                .setAgentWebParent(appCompatTextView, new
                        LinearLayout
                                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT))//
                .useDefaultIndicator()//
                .createAgentWeb()//
                .ready()//
                .go(url);
        initHead();
        // Set after createAgentWeb so it applies to the WebView that AgentWeb created; each
        // download link is passed to openBrowser instead of being saved in the app.
        mAgentWeb.getWebCreator().getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                openBrowser(url);
            }
        });
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle(title);
        // The left arrow closes the activity outright; only the hardware key goes through AgentWeb
        // first.
        headView.setLeftBtn(R.mipmap.arrow_left, new
                HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View button) {
                        finish();
                    }
                });
        headView.setRightTwoBtnGone();
        headView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));
        headView.setRightOneBtnGone();
    }

    /**
     * Entry point for other screens: packs url, title and pageId under the same keys that onCreate
     * reads back.
     */
    public static void startActivity(Context activity, String url, String title, String pageId) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("pageId", pageId);
        activity.startActivity(intent);
    }

    private void openBrowser(final String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl) || downloadUrl.startsWith("file://")) {
            Toast.makeText(this, downloadUrl + " 该链接无法使用浏览器打开。", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(downloadUrl);
        intent.setData(contentUrl);
        startActivity(intent);
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb handles the key first and returns true when it used it; only otherwise does the
        // activity's default handling run.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause runs, and in onResume it is
        // resumed before super.onResume.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases AgentWeb's web view before the activity itself is torn down.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
