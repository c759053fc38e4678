/*
 * Shows a form for adding a return-visit record to one project: a required text note, optional
 * photos from a grid widget, and a satisfaction score chosen from four emoji rows. The project id,
 * site name and admin user id come from the launching intent's extras, and the user id decides
 * whether the header offers a link to the visit detail screen. On submit, the collected values are
 * put into requestParams, copied into eventData and sent through GeneralServiceBiz. The button
 * stays disabled until the response settles: code 1000 returns Constants.RESULT_SUBMIT_OK and
 * closes, 1004 forces a new login, and any other code shows the description and re-enables the
 * button.
 */
package com.quavarix.dyrsty.pages.workbench.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.FilterItem;
import com.quavarix.dyrsty.callback.WJOnSelectListener;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJPopWindow;
import com.quavarix.dyrsty.widget.WJSingleRowSite;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;

import java.util.ArrayList;

import rx.Observer;

/**
 * 添加回访信息
 */
public class AddCustomerVisitActivity extends AppBaseActivity implements View.OnClickListener {

    private HeadView mHeadView;
    private WJSingleRowSite wjsrsAddProjectChangeSite;
    private EditText etAddProjectChangeInput;
    private AddImageGridLastButton gvPhotos;
    private WJBlueButton wjbbAddProjectChangeBtn;
    private ImageView ivVisitAppraise1, ivVisitAppraise2, ivVisitAppraise3, ivVisitAppraise4;
    /**
     * Starts with page_size and page from initParams; project_id, content, score and attachment
     * are added at each submit, and the map is reused across attempts.
     */
    private RequestParams requestParams;// 请求参数
    /**
     * Defaults to "8", the value the fourth appraisal row sets, so submitting without tapping a
     * row sends 8.
     */
    private String project_id, project_name,score = "8";
    private Context mContext;
    /**
     * Stays 0 when the extra is absent, because getInt defaults to 0; startActivity never puts it,
     * so that path always leaves it 0.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_customer_visit_add);
        // Must run before initHead, which reads userId, and before initView, which reads
        // project_name.
        initParams();
        initHead();
        initView();

    }

    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        Bundle bundle = getIntent().getExtras();
        // When there are no extras, project_id and project_name stay null and userId stays 0.
        if (bundle != null) {
            project_id = bundle.getString("project_id");
            project_name=bundle.getString("site_name");
            userId=bundle.getInt("admin_user_id");

        }
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("添加回访记录");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only a zero userId shows the header link. project_id must be a decimal integer string
        // here, because Integer.parseInt throws NumberFormatException on null or other text.
        if (userId==0) {
            mHeadView.setRightText("回访记录", new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View v) {
                    CustomerVisitDetailActivity.startActivity(AddCustomerVisitActivity.this.mContext, Integer.parseInt(project_id));
                }
            });
        }else {
            mHeadView.setRightTextGone();
        }
    }


    /**
     * Builds a fresh two-item list on each call: the first item's id is project_id, the second's
     * id is empty.
     */
    private ArrayList<FilterItem> initOrderData() {
        // 客户筛选项：当前客户 / 所有客户
        ArrayList<FilterItem> taskList = new ArrayList<>();
        taskList.add(new FilterItem("当前客户", project_id + "", false));
        taskList.add(new FilterItem("所有客户", "", false));
        return taskList;
    }

    private void showSelectDialog(TextView textView) {
        WJPopWindow wjPopWindow = new WJPopWindow(this);
        wjPopWindow.setData(initOrderData(), new WJOnSelectListener() {
            @Override
            public void onSelectItem(int index) {

                for (FilterItem filterItem : initOrderData()) {
                    filterItem.setCheck(false);
                }
                initOrderData().get(index).setCheck(true);

                // A non-empty id is parsed and passed to the detail screen; the empty id of the
                // second item passes 0 instead.
                if (!TextUtils.isEmpty(initOrderData().get(index).getId())) {
                    CustomerVisitDetailActivity.startActivity(AddCustomerVisitActivity.this.mContext, Integer.parseInt(initOrderData().get(index).getId()));
                }else {
                    CustomerVisitDetailActivity.startActivity(AddCustomerVisitActivity.this.mContext, 0);
                }
            }

            @Override
            public void onCancelItem(int index) {

            }
        });
        wjPopWindow.show(textView);
    }


    private void initView() {
        wjsrsAddProjectChangeSite = (WJSingleRowSite) findViewById(R.id.wjsrs_add_project_change_site);
        etAddProjectChangeInput = (EditText) findViewById(R.id.et_add_project_change_input);
        gvPhotos = (AddImageGridLastButton) findViewById(R.id.gv_photos);
        wjbbAddProjectChangeBtn = (WJBlueButton) findViewById(R.id.wjbb_add_project_change_btn);

        wjbbAddProjectChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        // The site label is set only when a name was supplied, so the layout's own text stays
        // otherwise.
        if (!TextUtils.isEmpty(project_name))
            wjsrsAddProjectChangeSite.setText(project_name);

        ivVisitAppraise1 = (ImageView) findViewById(R.id.iv_visit_appraise1);
        ivVisitAppraise2 = (ImageView) findViewById(R.id.iv_visit_appraise2);
        ivVisitAppraise3 = (ImageView) findViewById(R.id.iv_visit_appraise3);
        ivVisitAppraise4 = (ImageView) findViewById(R.id.iv_visit_appraise4);
        // The four row containers send their clicks to onClick below; the ImageViews found above
        // are the icons inside them.
        findViewById(R.id.ll_visit_appraise1).setOnClickListener(this);
        findViewById(R.id.ll_visit_appraise2).setOnClickListener(this);
        findViewById(R.id.ll_visit_appraise3).setOnClickListener(this);
        findViewById(R.id.ll_visit_appraise4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row highlights its own icon and sets its score: row 1 gives "2", row 2 gives "4",
        // row 3 gives "6", row 4 gives "8". Any other id is ignored.
        switch (v.getId()) {
            case R.id.ll_visit_appraise1:
                setEmojiRes(true, false, false, false);
                score = "2";
                break;
            case R.id.ll_visit_appraise2:
                setEmojiRes(false, true, false, false);
                score = "4";
                break;
            case R.id.ll_visit_appraise3:
                setEmojiRes(false, false, true, false);
                score = "6";
                break;
            case R.id.ll_visit_appraise4:
                setEmojiRes(false, false, false, true);
                score = "8";
                break;
        }
    }

    /**
     * Expects exactly four flags in row order; flag i selects the coloured icon for row i+1 when
     * true and its gray version when false. Fewer than four arguments throw
     * ArrayIndexOutOfBoundsException.
     */
    private void setEmojiRes(boolean... hasClick) {
        ivVisitAppraise1.setImageResource(hasClick[0] ? R.mipmap.icon_emoji_dissatified_big : R.mipmap.icon_emoji_dissatified_big_gray);
        ivVisitAppraise2.setImageResource(hasClick[1] ? R.mipmap.icon_emoji_general_satisfied_big : R.mipmap.icon_emoji_general_satisfied_big_gray);
        ivVisitAppraise3.setImageResource(hasClick[2] ? R.mipmap.icon_emoji_satisfied_big : R.mipmap.icon_emoji_satisfied_big_gray);
        ivVisitAppraise4.setImageResource(hasClick[3] ? R.mipmap.icon_emoji_very_satisfied_big : R.mipmap.icon_emoji_very_satisfied_big_gray);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the photo grid so it can take in images returned to
        // this screen.
        gvPhotos.setActivityResult(requestCode, resultCode, data);
    }

    // 提交数据
    private void submitData() {
        // The text is trimmed, so whitespace-only input counts as empty and stops the submit with
        // a toast.
        String content = etAddProjectChangeInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastView.showAutoDismiss(mContext, "请输入回访记录");
            return;
        }
        String picsStr = gvPhotos.getPicsObj();
        // The attachment is sent only when the grid's string is neither empty nor the literal
        // "[]". Otherwise it is removed, so a value from an earlier attempt is not resent.
        if (!TextUtils.isEmpty(picsStr) && !picsStr.equals("[]")) {
            requestParams.put("attachment", gvPhotos.getPicsObj());
        } else {
            requestParams.remove("attachment");
        }
        requestParams.put("project_id", project_id);
        requestParams.put("content", content);
        requestParams.put("score",score);
        // 设置事件曝光数据
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }
        // Disabled against repeat taps. onError, code 1005 and any other code re-enable it; 1000
        // closes the screen and 1004 leaves for login.
        wjbbAddProjectChangeBtn.setClickEnable(false);
        GeneralServiceBiz.getInstance(this).submitProjectReturnVisitSave(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                wjbbAddProjectChangeBtn.setClickEnable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Response codes are compared as strings.
                if ("1000".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    // Lets a caller that used startActivityForResult know the record was saved.
                    setResult(Constants.RESULT_SUBMIT_OK);
                    finish();
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(AddCustomerVisitActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjbbAddProjectChangeBtn.setClickEnable(true);
                } else {
                    // 其他code
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjbbAddProjectChangeBtn.setClickEnable(true);
                }
            }
        });
    }

    /**
     * Starts the screen for a result with request code 0 and passes the admin user id, which
     * decides the header link.
     */
    public static void startActivityForResult(Activity context, String project_id, String project_name,int USER_ID) {
        Intent intent = new Intent(context, AddCustomerVisitActivity.class);
        intent.putExtra("project_id", project_id);
        intent.putExtra("site_name", project_name);
        intent.putExtra("admin_user_id", USER_ID);
        context.startActivityForResult(intent, 0);
    }

    /**
     * Puts no admin_user_id, so userId reads 0 and the header link is shown.
     */
    public static void startActivity(Context context, String project_id,String project_name) {
        Intent intent = new Intent(context, AddCustomerVisitActivity.class);
        intent.putExtra("project_id", project_id);
        intent.putExtra("site_name", project_name);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        // Page id reported to analytics for this screen.
        return "page_custom_visit_add";
    }
}
