/*
 * Shows a form for one clue record and posts it to the server through
 * GeneralServiceBiz.clueCreate. onCreate first loads the saved draft and cached source tags, then
 * initViews wires the listeners and initData fills the fields from the draft. Every edit writes
 * the whole OwnerBasicInfo draft back through CompanyInfoSpUtils under Constants.CLUE_ENTRY, and a
 * submit answered with code "1000" clears it. The fields sex and source_sub mirror the radio group
 * and the tag selection, and they are what submitClue sends. A voice panel under the remark field
 * appends recognized speech to the text that was there when recording began.
 */
package com.quavarix.dyrsty.pages.clue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.haopinjia.base.common.utils.InputMethodUtils;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.OwnerBasicInfo;
import com.quavarix.dyrsty.bean.ResultClueEntry;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.callback.OnTextWatcherListener;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.voice.IVoiceCallBack;
import com.quavarix.dyrsty.service.CompanyInfoData;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.sputil.CompanyInfoSpUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJEditInputView;
import com.quavarix.dyrsty.widget.WJEditRowView;
import com.quavarix.dyrsty.widget.WJFlexboxLayoutView;
import com.quavarix.dyrsty.widget.WJVoiceInputView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Implements OnTextWatcherListener so the activity itself is the one watcher for the phone,
 * community and remark fields.
 */
public class ClueEntryActivity extends AppBaseActivity implements OnTextWatcherListener {

    private EditText etName;
    private WJFlexboxLayoutView wjSource;
    private WJEditRowView wjPhone;
    private WJEditRowView wjCommunity;
    private WJBlueButton submit;
    /**
     * -1 means no radio choice, and submitClue then leaves "sex" out of the request; the radio
     * listener sets 2 for rb_1 and 1 for rb_2.
     */
    private int sex = -1;
    private WJEditInputView wjEditView;//备注
    private StringBuilder etContent;
    private RadioGroup rgContanier;
    private RadioButton rb_1, rb_2;
    /**
     * Id of the selected source tag as a string; while it is empty, submitClue refuses to send.
     */
    private String source_sub;
    private String login_company_id;
    private Activity mContext;
    /**
     * Source tags cached for the logged-in company; stays null when the user or its company id is
     * missing.
     */
    private List<Item> clueSourceTagList;
    /**
     * Draft of the form, saved after each change and restored by initData; initData replaces a
     * null draft with an empty one.
     */
    private OwnerBasicInfo clueEntry;

    private ScrollView svClueEntryPanel;
    private WJVoiceInputView wjvivVoiceBottomPanel;
    private String inputString = "";      //语音输入前，编辑框内的字符串


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ClueEntryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_entry);
        this.mContext = this;
        // initParams must run before initViews, because initData and every listener read clueEntry
        // and clueSourceTagList.
        initParams();
        initHeadView();
        initViews();
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("线索录入");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initParams() {
        etContent = new StringBuilder();
        User userInfo = LoginUtil.getUserInfo(this);
        // The cache key is the company id followed by "clue_source", so each company keeps its own
        // tag list.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getLogin_company_id())) {
            login_company_id = userInfo.getLogin_company_id();
            clueSourceTagList = CompanyInfoSpUtils.getClueSourceTagList(ClueEntryActivity.this, login_company_id + "clue_source");
        }
        clueEntry = CompanyInfoSpUtils.getClueEntry(this, Constants.CLUE_ENTRY);
    }

    private void initViews() {
        etName = (EditText) findViewById(R.id.et_name);
        wjSource = findViewById(R.id.wj_source);
        wjPhone = findViewById(R.id.wj_phone);
        wjCommunity = findViewById(R.id.wj_community);
        wjEditView = findViewById(R.id.wj_editview);
        rgContanier = findViewById(R.id.rg_contanier);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        submit = findViewById(R.id.wj_submit);


        wjSource.setFlowTagLayoutDate(1, clueSourceTagList);
        wjPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        wjSource.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> currentItems) {

                // Only the first selected item is used. Clearing the selection stores -1, which
                // initData's "greater than zero" test turns back into an empty source_sub.
                if (currentItems != null && currentItems.size() > 0) {
                    source_sub = currentItems.get(0).getId() + "";
                    clueEntry.setSource_id(currentItems.get(0).getId());
                } else {
                    source_sub = "";
                    clueEntry.setSource_id(-1);
                }
                CompanyInfoSpUtils.saveClueEntry(mContext, Constants.CLUE_ENTRY, clueEntry);
            }
        });

        // rgContanier.check in initData also lands here, so a restored choice redraws both icons
        // and saves the draft again.
        rgContanier.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        sex = 2;
                        rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_single_selected), null, null, null);
                        rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null, null, null);
                        break;
                    case R.id.rb_2:
                        sex = 1;
                        rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null, null, null);
                        rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_single_selected), null, null, null);
                        break;
                }
                clueEntry.setSex(sex);
                CompanyInfoSpUtils.saveClueEntry(mContext, Constants.CLUE_ENTRY, clueEntry);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitClue();
            }
        });
        // The fetched list is always cached for later openings, but it replaces the tags on screen
        // only when no cached list was shown at start. This keeps a selection restored from the
        // draft from being wiped by a late reload.
        GeneralServiceBiz.getInstance(mContext).getClueSourceList(new CompanyInfoData.OnGetClueSourceListListener() {
            @Override
            public void clueSource(List<Item> clueSourceTagList) {
                CompanyInfoSpUtils.saveClueSourceTagList(mContext, login_company_id + "clue_source", clueSourceTagList);
                if (ClueEntryActivity.this.clueSourceTagList == null) {
                    wjSource.setFlowTagLayoutDate(1, clueSourceTagList);
                }
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves on every keystroke, so the draft survives leaving the page without
                // submitting.
                clueEntry.setName(etName.getText().toString());
                CompanyInfoSpUtils.saveClueEntry(mContext, Constants.CLUE_ENTRY, clueEntry);
            }
        });

        wjPhone.setOnTextWatcherListener(this);
        wjCommunity.setOnTextWatcherListener(this);
        wjEditView.setOnTextWatcherListener(this);
        initData();

        //语音输入部分

        svClueEntryPanel = (ScrollView) findViewById(R.id.sv_clue_entry_panel);
        wjvivVoiceBottomPanel = (WJVoiceInputView) findViewById(R.id.wjviv_voice_bottom_panel);

        // Runs on each layout pass, but acts only while the remark field has focus. Example: root
        // view height 1920 and visible frame bottom 1100 give a difference of 820, which is above
        // 220, so the voice panel is shown and the form scrolls. A difference of 0 hides the
        // panel.
        svClueEntryPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!wjEditView.hasFocus()){
                    return;
                }
                Rect r = new Rect();
                svClueEntryPanel.getWindowVisibleDisplayFrame(r);
                int heightDiff = svClueEntryPanel.getRootView().getHeight() - r.bottom;
                if (heightDiff > 220) {
                    wjvivVoiceBottomPanel.setVisibility(View.VISIBLE);
                    scroll4Edit();
                } else {
                    wjvivVoiceBottomPanel.setVisibility(View.GONE);
                }
            }
        });

        wjvivVoiceBottomPanel.setCallBack(new IVoiceCallBack() {
            @Override
            public void sentPartialText(String partialText) {
                // Partial results are not kept. Each one is shown after the base text, so with
                // base "abc" a partial "de" shows "abcde" and the next partial replaces "de".
                wjEditView.setContent(inputString + partialText);
                wjEditView.setSelection(wjEditView.getContent().length());
            }

            @Override
            public void sentFinishText(String finishText) {
                wjEditView.setContent(inputString + finishText);
                wjEditView.setSelection(wjEditView.getContent().length());
                // The final result becomes the new base, so "abc" plus "def" makes "abcdef", and
                // the next utterance is appended after it.
                inputString = wjEditView.getContent();
            }

            @Override
            public void voiceInputEnd() {
                //录入结束
            }

            @Override
            public void voiceInputStart() {
                //录入开始
                inputString = wjEditView.getContent();
            }
        });

        // 滑动时收起软键盘
        svClueEntryPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    InputMethodUtils.hide(v.getContext());
                }
                // Returning false leaves the event to the ScrollView, so hiding the keyboard does
                // not block scrolling.
                return false;
            }
        });

        // Shows the panel on focus even before the layout listener sees the window shrink; losing
        // focus always hides it.
        wjEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    wjvivVoiceBottomPanel.setVisibility(View.VISIBLE);
                    scroll4Edit();
                } else {
                    wjvivVoiceBottomPanel.setVisibility(View.GONE);
                }
            }
        });

        // 记录语音输入开始前编辑框内的文字
        inputString = wjEditView.getContent();
    }

    private void scroll4Edit() {
        // The 200 ms delay lets the layout apply the panel's new visibility before scrolling.
        // ScrollView clamps the target 10000 to its scroll range, so this reaches the bottom
        // whenever the content is shorter than that.
        svClueEntryPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                svClueEntryPanel.smoothScrollTo(0, 10000);
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wjvivVoiceBottomPanel != null) {
            // Lets the voice panel release whatever it holds; the null check covers a destroy that
            // happens before initViews has run.
            wjvivVoiceBottomPanel.onDestroy();
        }
    }

    private void initData() {
        if (clueEntry == null) {
            clueEntry = new OwnerBasicInfo();
        }
        // A source id of 7 gives "7", while 0 or -1 gives "", so a draft without a valid source
        // still needs a choice before submitting.
        source_sub = clueEntry.getSource_id() > 0 ? clueEntry.getSource_id() + "" : "";
        sex = clueEntry.getSex();
        if (!TextUtils.isEmpty(clueEntry.getName())) {
            // setText fires the name watcher, which only saves the same name again.
            etName.setText(clueEntry.getName());
            etName.setSelection(etName.getText().length());
        }
        // Any other stored value leaves both buttons unchecked while sex keeps that value.
        if (clueEntry.getSex() == 2) {
            rgContanier.check(R.id.rb_1);
        } else if (clueEntry.getSex() == 1) {
            rgContanier.check(R.id.rb_2);
        }
        // Read before the phone is set: its watcher copies every field, empty ones included, into the draft.
        String community = clueEntry.getCommunity();
        String des = clueEntry.getDes();
        wjPhone.setEtInfoContent(clueEntry.getPhone());

        // The stored id is passed even when it is -1, letting the tag view decide what to mark.
        List<Integer> currentCheck = new ArrayList<>();
        currentCheck.add(clueEntry.getSource_id());
        wjSource.setCurrentCheck(currentCheck);
        wjCommunity.setEtInfoContent(community);

        wjEditView.setContent(des);
    }

    private void submitClue() {
        // Phone and source are the only required inputs; each failed check shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(wjPhone.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请输入电话");
            return;
        }
        if (TextUtils.isEmpty(source_sub)) {
            ToastView.showAutoDismiss(mContext, "请选择来源");
            return;
        }
        RequestParams requestParams = new RequestParams();
        // Optional fields are sent only when they are non-empty, so the server never receives an
        // empty name, community or remark.
        if (!TextUtils.isEmpty(etName.getText().toString())) {
            requestParams.put("name", etName.getText().toString());
        } else {
            requestParams.remove("name");
        }
        requestParams.put("phone", wjPhone.getInfoContent());
        requestParams.put("source_sub", source_sub);
        if (!TextUtils.isEmpty(wjCommunity.getInfoContent())) {
            requestParams.put("community", wjCommunity.getInfoContent());
        } else {
            requestParams.remove("community");
        }
        if (!TextUtils.isEmpty(wjEditView.getContent())) {
            requestParams.put("des", wjEditView.getContent());
        } else {
            requestParams.remove("des");
        }
        if (sex == -1) {
            requestParams.remove("sex");
        } else {
            requestParams.put("sex", "" + sex);
        }

        // The dialog is closed in onCompleted or in onError, whichever ends the call.
        ProgressDialogUtil.showLoadingDialog(mContext, R.string.submit);
        GeneralServiceBiz.getInstance(mContext).clueCreate(requestParams, new Observer<BaseResponse<ResultClueEntry>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<ResultClueEntry> baseResponse) {
                // Code "1000" opens ClueSuccessActivity with the returned clue id, clears the
                // draft and closes this page. Code "1004" shows the message and sends the user to
                // login through startActivityForceExit. Every other code only shows the server's
                // description and keeps the form, so the user can retry.
                if ("1000".equals(baseResponse.getCode())) {
                    ClueSuccessActivity.startActivity(mContext, baseResponse.getData().getClue_id());
                    CompanyInfoSpUtils.clearClueEntry(mContext);
                    ClueEntryActivity.this.finish();
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared watcher for phone, community and remark. The current text of each field, empty
     * included, is copied into the draft.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // All three fields are read on each change, whichever of them fired, so the draft always
        // holds their latest text.
        clueEntry.setPhone(wjPhone.getInfoContent());
        clueEntry.setCommunity(wjCommunity.getInfoContent());
        clueEntry.setDes(wjEditView.getContent());
        CompanyInfoSpUtils.saveClueEntry(mContext, Constants.CLUE_ENTRY, clueEntry);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the voice panel can act on the permission it asked for.
        if (wjvivVoiceBottomPanel != null)
            wjvivVoiceBottomPanel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
