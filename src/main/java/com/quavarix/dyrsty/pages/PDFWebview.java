/*
 * Shows a document or image given by a URL extra in a WebView, choosing how to load it from the
 * URL's suffix or prefix. PDFs load a bundled HTML viewer page; when a page finishes, the handler
 * injects a getpdf2 call with the URL escaped by toJsString, and page script can call JsObject as
 * client to hide the progress bar and read the URL. Images are wrapped in an img tag, Office files
 * go through the online Office viewer, and any other URL loads directly. pre, next and before call
 * the viewer script's navigation functions.
 */
package com.quavarix.dyrsty.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.R;

public class PDFWebview extends AppBaseActivity {

  private WebView mWebView;
  /**
   * Bundled viewer page; it must define getpdf2, goNext and goPrevious, which this class calls by
   * name.
   */
  private String pdfHtml = "file:///android_asset/pdf.html";
  /**
   * Message code the handler gets when a page in the PDF branch finishes loading.
   */
  public static final int LOAD_JAVASCRIPT = 1;
  private String url;
  private ProgressBar pro;
  private String title;
  private HeadView headView;

  public static void startActivity(Context context, String url, String title) {
    Intent intent = new Intent(context, PDFWebview.class);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pdf_webview);
    initView();

  }

  private void initView() {
    // The url extra must be present, because every branch below calls methods on it.
    url = getIntent().getStringExtra("url");
    title = getIntent().getStringExtra("title");
    initHead();
    pro = (ProgressBar) findViewById(R.id.pro);
    mWebView = (WebView) findViewById(R.id.web);
    WebSettings webSettings = mWebView.getSettings();
    // Cached content is used whenever it exists, even if stale, and the network only when no cache
    // entry exists.
    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setLoadWithOverviewMode(true);

    // 设置WebView属性
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setSupportZoom(true);

    webSettings.setDomStorageEnabled(true);
    // 如果想要支持js call Android方法你需要设置这个对象的映射

    mWebView.addJavascriptInterface(new JsObject(this, url), "client");

    // The suffix checks are case-sensitive, so "A.PDF" falls through to the last branch. The URL
    // is HTML-escaped before it goes into src, so a quote in it becomes an entity instead of
    // ending the attribute.
    if (url.endsWith(".jpg") || url.endsWith(".png")) {

      mWebView.loadDataWithBaseURL(null, "<img  src=\"" + TextUtils.htmlEncode(url) + "\">",
          "text/html", "charset=UTF-8", null);
    } else if (url.endsWith(".pdf")) {
      mWebView.loadUrl(pdfHtml);
      mWebView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          view.loadUrl(url);
          return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          super.onPageStarted(view, url, favicon);
          // The bar is hidden again only when page script calls JsObject.dismissProgress.
          pro.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);

          // Every finished page, including links followed inside the WebView, posts
          // LOAD_JAVASCRIPT, which calls getpdf2 with the original url.
          handler.sendEmptyMessage(LOAD_JAVASCRIPT);
          Toast.makeText(PDFWebview.this, "加载pdf文件", Toast.LENGTH_SHORT).show();
        }
      });

    } else if (url.startsWith("https://view.officeapps.live.com/op/view.aspx?src=")) {

      // A URL that already points at the Office viewer loads as it is, without the rewrite below.
      mWebView.loadUrl(url);
    } else if (url.endsWith(".doc") || url.endsWith(".docx")
        || url.endsWith(".xls") || url.endsWith(".xlsx")
        || url.endsWith(".ppt") || url.endsWith(".pptx")) {

      //没有这种格式使用的工具查看
      mWebView.loadUrl("http://view.officeapps.live.com/op/view.aspx?src=" + url);
      // Keeps links from the Office viewer inside this WebView; unlike the PDF branch, it shows no
      // progress bar and injects no script. The file URL is appended after src= as it was given.
      mWebView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          view.loadUrl(url);
          return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);

        }
      });
    } else {
      // Any other URL, including other file types, loads directly with the default WebViewClient.
      mWebView.loadUrl(url);
    }

  }

  private void initHead() {
    JLog.v(TAG, "initHead");
    headView = (HeadView) findViewById(R.id.head_view);
    headView.setTitleColor(R.color.color_text_deep);
    headView.setTitle(title);

    headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {

      @Override
      public void onClick(View view) {
        finish();
      }
    });
    headView.setRightTwoBtnGone();
    headView.getRightOneTextView()
        .setTextColor(getResources().getColor(R.color.color_text_deep));

    headView.setRightOneBtnGone();

  }

  public void pre(View view) {

    String javaScript = "javascript: getpdf2(" + toJsString(url) + ")";
    mWebView.loadUrl(javaScript);
  }

  private static String toJsString(String value) {
    StringBuilder sb = new StringBuilder("'");
    String text = String.valueOf(value);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c < 128 && Character.isLetterOrDigit(c)) {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.append("'").toString();
  }

  public void next(View view) {

    String javaScript = "javascript: goNext()";
    mWebView.loadUrl(javaScript);
  }

  public void before(View view) {

    String javaScript = "javascript: goPrevious()";
    mWebView.loadUrl(javaScript);
  }

  @Override
  public String getPageId() {
    return null;
  }

  /**
   * Exposed to page script as client; the url given here is what dismissProgress returns to the
   * page.
   */
  class JsObject {

    Activity mActivity;
    String url;

    public JsObject(Activity mActivity, String url) {
      this.mActivity = mActivity;
      this.url = url;
    }

    @JavascriptInterface
    public String dismissProgress() {
      // Called on the WebView's JavaScript thread; the view is changed on the main thread.
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          pro.setVisibility(View.GONE);
        }
      });
      return url;
    }


  }


  /**
   * Created with the no-argument constructor while the activity is built on the main thread, so
   * handleMessage and its loadUrl run on the UI thread that WebView needs.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case LOAD_JAVASCRIPT:
          String javaScript = "javascript: getpdf2(" + toJsString(url) + ")";
          mWebView.loadUrl(javaScript);
          break;
        default:
          break;
      }
    }
  };
}
