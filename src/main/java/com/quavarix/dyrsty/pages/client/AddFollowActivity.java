/*
 * Lets the user record a follow-up on one client clue. It reads the clue id from the launching
 * intent and fills two single-choice tag groups from per-company cached lists, then refreshes
 * those caches from the network. It also collects follow text, an optional next date and, when the
 * chosen client tag has sub tags, a sub tag. Tag choices are held as id strings in fields that the
 * back button, the submit checks and the request parameters all read. A voice panel under the text
 * box appends recognised speech to the text, and a successful submit posts an update event and
 * closes the screen.
 */
package com.quavarix.dyrsty.pages.client;

import android.app.Activity;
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
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.callback.OnUpdateClientInfoEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.voice.IVoiceCallBack;
import com.quavarix.dyrsty.service.CompanyInfoData;
import com.quavarix.dyrsty.utils.sputil.CompanyInfoSpUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDateDialogSimple;
import com.quavarix.dyrsty.widget.WJEditInputView;
import com.quavarix.dyrsty.widget.WJEditRowView;
import com.quavarix.dyrsty.widget.WJFlexboxLayoutView;
import com.quavarix.dyrsty.widget.WJVoiceInputView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Screen state lives in fields: the selected tag ids start null and become an id string or "" as
 * the tag groups report selections.
 */
public class AddFollowActivity extends AppBaseActivity {

    private Activity mContext;
    /**
     * Clue id from the "clue_id" extra, sent unchanged as the clue_id request parameter.
     */
    private String clueId;
    private WJFlexboxLayoutView wjFollowType;
    private WJFlexboxLayoutView wjClientTag;
    private WJEditInputView wjEditView;
    private WJEditRowView wjDate;
    private WJFlexboxLayoutView wjClientChildTag;
    private WJBlueButton submit;

    /**
     * Loaded from the per-company cache at start; null when nothing was cached or no company id
     * was found, which decides whether the network callbacks fill the tag groups.
     */
    private List<Item> followTypeList;
    private List<Item> follwTagList;
    /**
     * Id of the chosen client tag, or "" after an empty selection; submit requires it.
     */
    private String tag_deal;
    /**
     * Id of the chosen follow type; submit requires it.
     */
    private String deal_source_tag;
    /**
     * Id of the chosen sub tag; reset to "" whenever a client tag is picked, so a sub tag chosen
     * under an earlier parent is not sent.
     */
    private String tag_sub_deal;
    /**
     * Prefix of the cache keys: company id 42 gives "42follow_type" and "42follow_tag".
     */
    private String login_company_id;

    /**
     * Passes the clue id under "clue_id", the same key initParams reads back.
     */
    public static void startActivity(Context context, String clueId){
        Intent intent = new Intent(context, AddFollowActivity.class);
        intent.putExtra("clue_id",clueId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_add_follow);
        // initParams must run before initViews, because the views are filled from the lists and
        // the company id it loads.
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            clueId = intent.getStringExtra("clue_id");
        }

        User userInfo = LoginUtil.getUserInfo(this);
        // Without a user or a company id the method stops here, leaving both lists and the company
        // id null.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getLogin_company_id())) return;
        login_company_id=userInfo.getLogin_company_id();
        followTypeList= CompanyInfoSpUtils.getFollowTypeList(mContext,login_company_id+ "follow_type");
        follwTagList= CompanyInfoSpUtils.getFollwTagList(mContext,login_company_id+"follow_tag");
    }

    private void initHeadView(){
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("写跟进");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves at once only when no tag is chosen and both the follow text and the date
                // are empty; any entered value brings up a confirmation dialog first.
                if (TextUtils.isEmpty(tag_deal)&&
                        TextUtils.isEmpty(deal_source_tag)&&TextUtils.isEmpty(tag_sub_deal)&&
                        TextUtils.isEmpty(wjEditView.getContent())&&
                        TextUtils.isEmpty(wjDate.getInfoContent())){
                    finish();
                }else{
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent(getResources().getString(R.string.back_tip))
                            .setLeftBtnStr("再想想")
                            .setRightBtnStr("确认返回")
                            .showAlertDialog(mContext, new AlertDialogUtil.OnClickListener() {
                                // The left button does nothing, so the screen stays open.
                                @Override
                                public void onLeftButtonClickListener() {
                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    finish();
                                }
                            });
                }
            }
        });
    }

    private void initViews() {
        initHeadView();

        wjFollowType = (WJFlexboxLayoutView) findViewById(R.id.wj_follow_type);
        wjClientTag = (WJFlexboxLayoutView) findViewById(R.id.wj_client_tag);
        wjEditView = (WJEditInputView) findViewById(R.id.wj_editview);
        wjDate = (WJEditRowView) findViewById(R.id.wj_date);
        wjClientChildTag = (WJFlexboxLayoutView) findViewById(R.id.wj_client_child_tag);
        submit = (WJBlueButton) findViewById(R.id.wj_submit);

        wjClientChildTag.setTitleColor(getResources().getColor(R.color.white));

        // Cached lists are shown immediately; the network callbacks further down fill these groups
        // only when no cache existed.
        wjFollowType.setFlowTagLayoutDate(1,followTypeList);
        wjClientTag.setFlowTagLayoutDate(1,follwTagList);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sumitFollow();
            }
        });

        wjClientTag.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> items) {
                // Only the first selected item counts. If the picked tag has sub items, the child
                // group is shown with them and the parent swaps its bottom line for a dash line;
                // otherwise the child group is hidden and the bottom gray line returns.
                if(items!=null&&items.size()>0){
                    tag_deal=items.get(0).getId()+"";
                    tag_sub_deal="";
                    if(items.get(0).getSub()!=null&&items.get(0).getSub().size()>0){
                        wjClientChildTag.setVisibility(View.VISIBLE);
                        wjClientChildTag.setFlowTagLayoutDate(1,items.get(0).getSub());
                        wjClientTag.setDashLineVisible(true);
                        wjClientTag.setBackground(null);
                    }else{
                        wjClientTag.setDashLineVisible(false);
                        wjClientChildTag.setVisibility(View.GONE);
                        wjClientTag.setBackground(getResources().getDrawable(R.drawable.bottom_gray_line));
                    }
                }else{
                    // An empty selection clears only the parent id; the child group keeps its
                    // visibility and its sub tag value.
                    tag_deal="";
                }
            }
        });
        wjFollowType.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> items) {
                if(items!=null&&items.size()>0){
                    Item item = items.get(0);
                    // The id is turned into text with +"", so the field holds an id string, or ""
                    // when nothing is selected.
                    deal_source_tag=item.getId()+"";
                }else{
                    deal_source_tag="";
                }
            }
        });
        wjClientChildTag.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> items) {
                if(items!=null&&items.size()>0){
                    Item item = items.get(0);
                    tag_sub_deal=item.getId()+"";
                }else{
                    tag_sub_deal="";
                }
            }
        });
        wjDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择框
                WJDateDialogSimple wjDateDialogSimple = new WJDateDialogSimple(mContext);
                // A fresh dialog is built on every click and given the row's current text as its
                // clear text.
                wjDateDialogSimple.setClearText(wjDate.getInfoContent());
                wjDateDialogSimple.show(true, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String str) {
                        wjDate.setEtInfoContent(str);
                    }
                });
                wjDateDialogSimple.setOnClearListener(new WJDateDialogSimple.OnClearListener() {
                    @Override
                    public void onClear() {
                        // Clearing empties the row, so submit leaves out next_deal_date.
                        wjDate.setEtInfoContent("");
                    }
                });
            }
        });

        GeneralServiceBiz.getInstance(mContext).getClueFollowTagList(new CompanyInfoData.OnGetFollowTagListListener() {
            @Override
            public void followTag(List<Item> items) {
                // Each fetched list is saved under the company-prefixed key for the next visit,
                // but it is shown only if no cached list was loaded in initParams.
                CompanyInfoSpUtils.saveFollwTagList(mContext,login_company_id+ "follow_tag",items);
                if(follwTagList==null) {
                    wjClientTag.setFlowTagLayoutDate(1,items);
                }
            }
        });
        GeneralServiceBiz.getInstance(mContext).getClueFollowTypeList(new CompanyInfoData.OnGetFollowTypeListListener() {
            @Override
            public void followType(List<Item> items) {
                CompanyInfoSpUtils.saveFollowTypeList(mContext,login_company_id+"follow_type",items);
                if(followTypeList==null) {
                    wjFollowType.setFlowTagLayoutDate(1,items);
                }
            }
        });

        //语音输入
        svClueEntryPanel = (ScrollView) findViewById(R.id.sv_clue_entry_panel);
        wjvivVoiceBottomPanel = (WJVoiceInputView) findViewById(R.id.wjviv_voice_bottom_panel);
        svClueEntryPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Reacts only while the follow text box has focus; layout passes while other
                // fields are active leave the voice panel as it is.
                if (!wjEditView.hasFocus()) {
                    return;
                }
                Rect rect = new Rect();
                svClueEntryPanel.getWindowVisibleDisplayFrame(rect);
                // Height covered at the bottom of the window. For a root view 1920 tall and a
                // visible frame ending at 1600 the difference is 320, above 220, so the voice
                // panel shows and the form scrolls down; at 0 the panel is hidden.
                int screenDiff = svClueEntryPanel.getRootView().getHeight() - rect.bottom;
                if (screenDiff > 220) {
                    wjvivVoiceBottomPanel.setVisibility(View.VISIBLE);
                    scroll4Edit();
                } else {
                    wjvivVoiceBottomPanel.setVisibility(View.GONE);
                }
            }
        });

        wjvivVoiceBottomPanel.setCallBack(new IVoiceCallBack() {
            @Override
            public void sentPartialText(String part) {
                // inputString holds the text from before the current utterance, so each partial
                // result replaces the previous one instead of piling up: with "ab" saved, the
                // partials "c" and then "cd" give "abc" and then "abcd".
                wjEditView.setContent(inputString + part);
                // Moves the cursor to the end of the combined text.
                wjEditView.setSelection(wjEditView.getContent().length());
            }

            @Override
            public void sentFinishText(String confirm) {
                wjEditView.setContent(inputString + confirm);
                wjEditView.setSelection(wjEditView.getContent().length());
                // The final result becomes the new base, so the next utterance is appended after
                // it.
                inputString = wjEditView.getContent();
            }

            @Override
            public void voiceInputStart() {
                // Takes the current text as the base when speech starts, which picks up any
                // keyboard edits made since the last utterance.
                inputString = wjEditView.getContent();
            }

            @Override
            public void voiceInputEnd() {
            }
        });

        //滑动时隐藏键盘
        svClueEntryPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard while dragging; returning false lets the scroll view still
                // handle the touch and scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    InputMethodUtils.hide(v.getContext());
                }
                return false;
            }
        });

        // Seeds the base text before any voice input.
        inputString = wjEditView.getContent();
    }
    private WJVoiceInputView wjvivVoiceBottomPanel;
    private String inputString = "";
    private ScrollView svClueEntryPanel;
    /**
     * Posts a scroll that runs 200 ms later to y 10000; ScrollView clamps this to its scroll
     * range, so the form ends up at its bottom.
     */
    private void scroll4Edit() {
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
        // Releases the voice panel; the null check covers the case where the field was never set.
        if (wjvivVoiceBottomPanel != null) {
            wjvivVoiceBottomPanel.onDestroy();
        }
    }
    private void sumitFollow() {
        // Checks run in the order client tag, follow type, text, sub tag, and the first failure
        // shows a toast and stops; the sub tag is required only while the child group is visible.
        if(TextUtils.isEmpty(tag_deal)){
            ToastView.showAutoDismiss(mContext,"请选择客户标签");
            return;
        }
        if(TextUtils.isEmpty(deal_source_tag)){
            ToastView.showAutoDismiss(mContext,"请选择跟进方式");
            return;
        }
        if(TextUtils.isEmpty(wjEditView.getContent())){
            ToastView.showAutoDismiss(mContext,"请输入跟进内容");
            return;
        }
        if(wjClientChildTag.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(tag_sub_deal)){
            ToastView.showAutoDismiss(mContext,"请选择客户子标签");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("clue_id",clueId);
        params.put("tag_deal",tag_deal);
        // Optional parameters are sent only when they have a value.
        if(!TextUtils.isEmpty(tag_sub_deal)){
            params.put("tag_sub_deal",tag_sub_deal);
        }else{
            params.remove("tag_sub_deal");
        }
        params.put("deal_source_tag",deal_source_tag);
        params.put("info",wjEditView.getContent());
        if(!TextUtils.isEmpty(wjDate.getInfoContent())){
            // Adds ":00" after whatever text the date dialog put in the row.
            params.put("next_deal_date",wjDate.getInfoContent()+":00");
        }else{
            params.remove("next_deal_date");
        }
        // The loading dialog is closed in onCompleted or in onError.
        ProgressDialogUtil.showLoadingDialog(mContext, R.string.submit);
        GeneralServiceBiz.getInstance(mContext).clueDealCreate(params, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse baseResponse) {
                // Code "1000" posts an OnUpdateClientInfoEvent tagged "client_follow" and closes
                // the screen. "1004" shows the description and calls
                // LoginActivity.startActivityForceExit. Any other code only shows the description.
                if("1000".equals(baseResponse.getCode())){
                    EventBus.getDefault().post(new OnUpdateClientInfoEvent("client_follow"));
                    finish();
                }else if("1004".equals(baseResponse.getCode())){
                    ToastView.showAutoDismiss(mContext,baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                }else if("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext,baseResponse.getDescription());
                }else {
                    ToastView.showAutoDismiss(mContext,baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Supplies no page id to AppBaseActivity.
     */
    @Override
    public String getPageId() {
        return null;
    }
}
