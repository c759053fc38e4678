/*
 * Lets the user edit the name, phone and description of the clue whose id arrives in the "clue_id"
 * extra. onCreate reads the extras, binds the views, and loads the current values from the server
 * into the fields and into sourceData, which then serves as the baseline. Back compares the name,
 * phone and description fields with that baseline and asks before leaving if any differs. Submit
 * needs a phone number, sends only fields that are non-empty and changed, then posts an
 * OnUpdateClientInfoEvent and closes on success. When the description has focus and the keyboard
 * is open, a voice panel appears, and its results are appended to a snapshot of the description
 * held in inputString.
 */
package com.quavarix.dyrsty.pages.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.haopinjia.base.common.utils.InputMethodUtils;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.OwnerBasicInfo;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.callback.OnUpdateClientInfoEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.voice.IVoiceCallBack;
import com.quavarix.dyrsty.utils.sputil.CompanyInfoSpUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJEditInputView;
import com.quavarix.dyrsty.widget.WJEditRowView;
import com.quavarix.dyrsty.widget.WJVoiceInputView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 编辑客户信息
 */
public class EditClientInfoActivity extends AppBaseActivity {
    private WJEditRowView wjName;
    private WJEditRowView wjPhone;
    /**
     * Filled from source_name, but it plays no part in the back check or in the submit request.
     */
    private WJEditRowView wjSource;
    private WJEditInputView wjEditView;
    private WJBlueButton submit;

    private String clueId;
    // Empty until the load succeeds; until then back asks before leaving and submit sends every
    // filled field.
    private OwnerBasicInfo sourceData = new OwnerBasicInfo();
    private List<Item> clueSourceTagList;

    private WJVoiceInputView wjvivVoiceBottomPanel;
    private ScrollView svClueEntryPanel;
    /**
     * Description text as it stood before the current spoken phrase. Each partial result is put
     * after it, so partials replace one another instead of stacking: with "abc", partial "he"
     * shows "abche", then partial "hello" shows "abchello".
     */
    private String inputString = "";

    public static void startActivity(Context context,String clueId){
        Intent intent = new Intent(context,EditClientInfoActivity.class);
        intent.putExtra("clue_id",clueId);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_clue);
        // initParam must run first because initViews starts the load, which sends clueId.
        initParam();
        initViews();
    }

    private void initParam() {
        Intent intent = getIntent();
        if (intent != null){
            clueId = intent.getStringExtra("clue_id");
        }
        User userInfo = LoginUtil.getUserInfo(this);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getLogin_company_id())){
            // The key is the company id followed by "clue_source"; with no user or an empty
            // company id the list stays null.
            clueSourceTagList = CompanyInfoSpUtils.getClueSourceTagList(this, userInfo.getLogin_company_id() + "clue_source");
        }
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("编辑客户信息");

        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Uses String.equals, so a null baseline value never counts as equal: with
                // sourceData still empty, even blank fields lead to the dialog.
                if (!wjName.getInfoContent().equals(sourceData.getName()) ||
                        !wjPhone.getInfoContent().equals(sourceData.getPhone()) ||
                        !wjEditView.getContent().equals(sourceData.getDes())){

                    // Only the right button finishes the activity; the left one keeps the screen
                    // open.
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent(getResources().getString(R.string.back_tip))
                            .setLeftBtnStr("再想想")
                            .setRightBtnStr("确认返回")
                            .showAlertDialog(EditClientInfoActivity.this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onRightButtonClickListener() {
                                    finish();
                                }

                                @Override
                                public void onLeftButtonClickListener() {
                                }
                            });
                }else {
                    finish();
                }

            }
        });
    }


    private void initViews() {
        initHeadView();
        wjName = (WJEditRowView) findViewById(R.id.wj_name);
        wjPhone = (WJEditRowView) findViewById(R.id.wj_phone);
        wjSource = (WJEditRowView) findViewById(R.id.wj_source);
        wjEditView = (WJEditInputView) findViewById(R.id.wj_editview);
        submit = (WJBlueButton) findViewById(R.id.wj_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitClientInfo();
            }
        });
        // The fields are bound above because setData writes into them when the response arrives.
        getOwnerUpdateBasicInfo();

        svClueEntryPanel = (ScrollView) findViewById(R.id.sv_clue_entry_panel);
        wjvivVoiceBottomPanel = (WJVoiceInputView) findViewById(R.id.wjviv_voice_bottom_panel);
        svClueEntryPanel.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // With another view focused the method returns early, so the panel keeps
                        // whatever visibility it had.
                        if (!wjEditView.hasFocus()) {
                            return;
                        }
                        Rect r = new Rect();
                        // r will be populated with the coordinates of your view that
                        // area still visible.
                        svClueEntryPanel.getWindowVisibleDisplayFrame(r);

                        // Root height minus the bottom of the visible frame: a root of 1920 with
                        // the visible frame ending at 1100 gives 820, above 220, so the panel is
                        // shown.
                        int heightDiff = svClueEntryPanel.getRootView()
                                .getHeight() - r.bottom;

                        if (heightDiff > 220) { // if more than 220, means the
                            // keyboard is displayed
                            wjvivVoiceBottomPanel.setVisibility(View.VISIBLE);
                            scroll4Edit();
                        } else {
                            wjvivVoiceBottomPanel.setVisibility(View.GONE);
                        }
                    }
                });

        wjvivVoiceBottomPanel.setCallBack(new IVoiceCallBack() {
            @Override
            public void voiceInputEnd() {
                // The final result still comes after the release: sentFinishText moves the
                // snapshot on.
            }

            @Override
            public void voiceInputStart() {
                // Takes the snapshot that partial and final results are appended to.
                inputString = wjEditView.getContent();
            }

            @Override
            public void sentPartialText(String text) {
                wjEditView.setContent(inputString+text);
                wjEditView.setSelection(wjEditView.getContent().length());
            }

            @Override
            public void sentFinishText(String text) {
                wjEditView.setContent(inputString+text);
                wjEditView.setSelection(wjEditView.getContent().length());
                inputString = wjEditView.getContent();
            }
        });
        svClueEntryPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging the scroll view hides the keyboard; returning false lets the scroll
                // view still handle the move and scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    InputMethodUtils.hide(v.getContext());
                }
                return false;
            }
        });
        // Taken before the async load can fill the description; voiceInputStart takes a new
        // snapshot anyway.
        inputString = wjEditView.getContent();
    }

    private void scroll4Edit() {
        svClueEntryPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The y of 10000 goes past the content, and ScrollView clamps it to the bottom.
                // The 200 ms delay lets the keyboard-resized layout settle before scrolling.
                svClueEntryPanel.smoothScrollTo(0, 10000);
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wjvivVoiceBottomPanel != null) {
            // Releases the voice panel along with the activity.
            wjvivVoiceBottomPanel.onDestroy();
        }
    }

    private void getOwnerUpdateBasicInfo() {
        // The loading dialog is closed in onCompleted and in onError, so it goes away on success
        // and on failure.
        ProgressDialogUtil.showLoadingDialog(EditClientInfoActivity.this,
                R.string.loading);
        RequestParams requestParams = new RequestParams();
        requestParams.put("clue_id",clueId);
        Observer<BaseResponse<OwnerBasicInfo>> observer = new Observer<BaseResponse<OwnerBasicInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<OwnerBasicInfo> basicInfoBaseResponse) {
                // Only "1000" fills the form; "1004" also sends the user to login, and the other
                // codes only show the description.
                if ("1000".equals(basicInfoBaseResponse.getCode())){
                    setData(basicInfoBaseResponse.getData());
                }else if ("1004".equals(basicInfoBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(EditClientInfoActivity.this,basicInfoBaseResponse.getDescription());

                    LoginActivity.startActivityForceExit(EditClientInfoActivity.this);
                }else if ("1005".equals(basicInfoBaseResponse.getCode())){
                    ToastView.showAutoDismiss(EditClientInfoActivity.this,basicInfoBaseResponse.getDescription());
                }else {
                    ToastView.showAutoDismiss(EditClientInfoActivity.this,basicInfoBaseResponse.getDescription());
                }
            }
        };
        GeneralServiceBiz.getInstance(EditClientInfoActivity.this).getOnwerUpdateBasicInfo(requestParams, observer);
    }

    private void setData(OwnerBasicInfo ownerBasicInfo) {
        // Null data keeps the empty default baseline.
        if (ownerBasicInfo == null){
            return;
        }
        // The baseline is replaced before the empty checks below, so even a blank server value
        // becomes what back and submit compare against.
        sourceData = ownerBasicInfo;
        if (!TextUtils.isEmpty(ownerBasicInfo.getName())){
            wjName.setEtInfoContent(ownerBasicInfo.getName());
            // Puts the cursor after the loaded text.
            wjName.setSelection(ownerBasicInfo.getName().length());
        }
        if (!TextUtils.isEmpty(ownerBasicInfo.getPhone())){
            wjPhone.setEtInfoContent(ownerBasicInfo.getPhone());
            wjPhone.setSelection(ownerBasicInfo.getPhone().length());

        }

        if (!TextUtils.isEmpty(ownerBasicInfo.getSource_name())){
            wjSource.setEtInfoContent(ownerBasicInfo.getSource_name());
        }
        if (!TextUtils.isEmpty(ownerBasicInfo.getDes())){
            wjEditView.setContent(ownerBasicInfo.getDes());
            wjEditView.setSelection(ownerBasicInfo.getDes().length());
        }
    }
    private void submitClientInfo(){
        // An empty phone skips the request and only shows a toast.
        if (!TextUtils.isEmpty(wjPhone.getInfoContent())){
            RequestParams requestParams = new RequestParams();
            requestParams.put("clue_id",clueId);
            // An emptied name is left out of the request, the same as an unchanged one, so only
            // non-empty new values are sent.
            if (!TextUtils.isEmpty(wjName.getInfoContent()) && !wjName.getInfoContent().equals(sourceData.getName())){
                requestParams.put("name",wjName.getInfoContent());
            }else {
                requestParams.remove("name");
            }
            // The phone is known to be non-empty here, so only the comparison with the baseline
            // decides whether it is sent.
            if (!TextUtils.isEmpty(wjPhone.getInfoContent()) && !wjPhone.getInfoContent().equals(sourceData.getPhone())){
                requestParams.put("phone",wjPhone.getInfoContent());
            }else {
                requestParams.remove("phone");
            }
            if (!TextUtils.isEmpty(wjEditView.getContent()) && !wjEditView.getContent().equals(sourceData.getDes())){
                requestParams.put("des",wjEditView.getContent());
            }else {
                requestParams.remove("des");
            }
            ProgressDialogUtil.showLoadingDialog(EditClientInfoActivity.this,
                    R.string.submit);

            Observer<BaseResponse> observer = new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                    ProgressDialogUtil.dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    // On a network failure the dialog closes and a toast is built from the
                    // throwable; the screen stays open.
                    ToastView.showNetWorkExceptionAutoDissmiss(EditClientInfoActivity.this, e);
                }

                @Override
                public void onNext(BaseResponse basicInfoBaseResponse) {
                    if ("1000".equals(basicInfoBaseResponse.getCode())) {
                        // Listeners receive type "client_info"; DecorationInfoFragment reloads
                        // only for "decor_info_page".
                        EventBus.getDefault().post(new OnUpdateClientInfoEvent("client_info"));
                        ToastView.showAutoDismiss(EditClientInfoActivity.this, basicInfoBaseResponse.getDescription());
                        // Closes only after a successful save; every other code keeps the edits on
                        // screen.
                        finish();
                    } else if ("1004".equals(basicInfoBaseResponse.getCode())) {
                        ToastView.showAutoDismiss(EditClientInfoActivity.this, basicInfoBaseResponse.getDescription());

                        LoginActivity.startActivityForceExit(EditClientInfoActivity.this);
                    } else if ("1005".equals(basicInfoBaseResponse.getCode())) {
                        ToastView.showAutoDismiss(EditClientInfoActivity.this, basicInfoBaseResponse.getDescription());
                    } else {
                        ToastView.showAutoDismiss(EditClientInfoActivity.this, basicInfoBaseResponse.getDescription());
                    }
                }
            };
            GeneralServiceBiz.getInstance(EditClientInfoActivity.this).updateBasicInfo(requestParams, observer);
        }else {
            ToastView.showAutoDismiss(EditClientInfoActivity.this,"请输入手机号");
        }

    }

    @Override
    public String getPageId() {
        return null;
    }
}
