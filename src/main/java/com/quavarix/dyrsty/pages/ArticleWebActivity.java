/*
 * Shows one article, chosen by the tenderId extra, as a title, a date and HTML content. onCreate
 * builds the header, fixed paging parameters and the views, then schedules fetchData 300 ms later.
 * fetchData shows a loading dialog, adds the id to the shared params and asks GeneralServiceBiz
 * for the article. The observer fills the views or reacts to the response code.
 */
package com.quavarix.dyrsty.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.MyWebView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ArticleBean;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.login.LoginActivity;

import rx.Observer;

public class ArticleWebActivity extends AppBaseActivity {
    private HeadView mHeadView;
    private TextView tvNewsTitle, tvNewsDate;
    private Context mContext;
    private RequestParams params;
    /**
     * Stays "" when the intent has no extras; if extras exist but lack the key, getString returns
     * null and that null becomes the request id.
     */
    private String tenderId = "";
    private MyWebView myWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_web);
        mContext = this;
        initHead();
        initParams();
        initView();

        //300毫秒后拉取数据
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        },300);
   
    }


    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("公告");
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mHeadView.setTitle("公告");

    }

    private void initParams() {
        params = new RequestParams();
        // Fixed paging values sent with every request; fetchData adds the id to this same map.
        params.put("page_size", "24");
        params.put("page", "1");


    }

    private void initView() {

        tvNewsTitle = (TextView) findViewById(R.id.tv_news_title);
        tvNewsDate = (TextView) findViewById(R.id.tv_news_date);
        myWebView = (MyWebView) findViewById(R.id.myWebView);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            tenderId = mBundle.getString("tenderId");
        }

    }

    private void fetchData() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // Added here and not in initParams because tenderId is read only in initView, which runs
        // after initParams.
        params.put("id", tenderId);
        GeneralServiceBiz.getInstance(mContext).getArticleInfo(params, new Observer<BaseResponse<ArticleBean>>() {
            @Override
            public void onCompleted() {
                // Both onCompleted and onError dismiss the dialog, so it closes however the stream
                // ends.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<ArticleBean> response) {
                // Codes are compared as strings: "1000" fills the page, "1004" shows the
                // description and calls LoginActivity.startActivityForceExit, and any other code
                // only shows the description.
                if ("1000".equals(response.getCode())) {
                    tvNewsTitle.setText(response.getData().getTitle());
                    tvNewsDate.setText(response.getData().getAdd_date());
                    String html = response.getData().getContent();
                    // A null base URL and null history URL; the content is rendered as text/html
                    // in UTF-8.
                    myWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }

            }
        });
    }


    public static void startActivity(Context context, String tenderId) {
        Intent intent = new Intent(context, ArticleWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this page from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tenderId", tenderId);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }

    @Override
    public String getPageId() {
        // A null page id makes the base class skip page analytics for this screen.
        return null;
    }


}
