/*
 * Loads the renovation requirement of one sales clue, lets the user change it through text rows,
 * date pickers and tag groups, and sends back only the fields that differ from what was loaded.
 * startActivity puts the clue id in the intent, and onCreate reads it together with the cached
 * clue configuration before building the views. setTagData fills each tag group from per-company
 * items, a fresh configuration is fetched, and getDecorationData loads the record, which setData
 * copies into the selection fields and the widgets. Tag listeners keep those fields current, and
 * both the back button and sumitRequirement compare them against the loaded snapshot in
 * sourceDataInfo.
 */
package com.quavarix.dyrsty.pages.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.DecorInfo;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.callback.OnUpdateClientInfoEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.service.CompanyInfoData;
import com.quavarix.dyrsty.utils.sputil.CompanyInfoSpUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDateDialogSimple;
import com.quavarix.dyrsty.widget.WJEditRowView;
import com.quavarix.dyrsty.widget.WJFlexboxLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Every piece of state is an instance field shared by the tag listeners, the network callbacks,
 * the back check and the submit diff. A callback therefore sees the values as they stand when it
 * runs, not the values from when it was registered.
 */
public class EditDecorationInfoActivity extends AppBaseActivity {

    /**
     * Holds the activity itself and is set first in onCreate, because the dialogs, toasts and
     * network calls made later all take it as their context.
     */
    private Activity mContext;
    private WJEditRowView wjCommunity, wjHouseArea, wjDecorDate, wjDeliverDate;     //小区名称、建面、装修时间、交房时间
    private WJFlexboxLayoutView wjHouseType, wjDecorType, wjDecorReason, wjLivingCondition, wjDecorStyle,
            wjSpecificBudget, wjCooperationMode;        //户型、装修类型、装修原因，居住情况，装修风格、具体预算，合作模式
    private WJBlueButton wjSubmit;

    /**
     * The clue id arrives under the "clue_id" extra and is sent with both the load request and the
     * update request.
     */
    private String clueId;
    /**
     * Holds the selected style ids joined by commas with no trailing comma, e.g. "2,5,9". It is
     * rebuilt by the style listener and replaced outright by setData.
     */
    private StringBuilder styleList = new StringBuilder();        //风格id字符串
    /**
     * Each holds the id of the one selected tag in its group. 0 means nothing is selected, and
     * sumitRequirement only sends values above 0.
     */
    private int house_type, decorate_type, decorate_reason,
            living_conditions, budget, cooperate;   //户型、装修类型、装修原因、居住情况、具体预算、合作模式

    private User userInfo;
    private String login_company_id;
    /**
     * Holds the record as the server returned it. It stays null until setData runs, and while it
     * is null the back button closes at once and submitting does nothing.
     */
    private DecorInfo sourceDataInfo;

    /**
     * Holds the configuration read from the cache in initParams. It stays null when there is no
     * cached copy or no stored user, and the config callback uses that null to decide whether to
     * rebuild the tags.
     */
    private List<Item> clueConfigList;
    /**
     * Holds one group item per tag row, whose getSub() list supplies the selectable tags. setData
     * only marks a stored id as checked when that id appears in the matching list.
     */
    private Item houseTypeTagItem, decorateTypeTagItem, decorateReasonTagItem, livingConditionsTagItem,
            styleTagItem, budgetTagItem, cooperateTagItem;

    /**
     * Writes the id under the same "clue_id" key that initParams reads back.
     */
    public static void startActivity(Context context, String cueId) {
        Intent intent = new Intent(context, EditDecorationInfoActivity.class);
        intent.putExtra("clue_id", cueId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_edit_decoration_info);

        // initParams has to run before initViews, because setTagData and the config callback both
        // build their keys from login_company_id.
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            clueId = intent.getStringExtra("clue_id");  //线索id
        }

        // With no stored user, login_company_id and clueConfigList both stay null.
        userInfo = LoginUtil.getUserInfo(this);
        if(userInfo != null) {
            login_company_id = userInfo.getLogin_company_id();

            //获取缓存数据
            clueConfigList = CompanyInfoSpUtils.getClueConfigList(mContext, login_company_id + "clue_config");
        }
    }

    /**
     * Only the back button is wired here. What it does depends on sourceDataInfo, so before the
     * load finishes it simply closes the page.
     */
    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("编辑装修需求");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Closes directly when no data was loaded; otherwise closes without asking only
                // when every field still equals what setData loaded;
                // any difference opens the confirm dialog. An empty area parses to 0 and so
                // matches a stored area of 0.
                if (sourceDataInfo == null) {
                    finish();
                    return;
                }
                // Scalars are compared with ==, and text rows with String.equals against the
                // loaded strings. Any single mismatch skips the style check and goes straight to
                // the dialog.
                if (wjCommunity.getInfoContent().equals(sourceDataInfo.getCommunity()) &&
                        house_type == sourceDataInfo.getHouse_type() && parseIntByString(wjHouseArea.getInfoContent()) == sourceDataInfo.getArea_num() &&
                        decorate_type == sourceDataInfo.getDecorate_type() && decorate_reason == sourceDataInfo.getDecorate_reason() &&
                        living_conditions == sourceDataInfo.getLiving_conditions() && budget == sourceDataInfo.getBudget() &&
                        cooperate == sourceDataInfo.getCooperate() && wjDecorDate.getInfoContent().equals(sourceDataInfo.getDecorate_date())
                        && wjDeliverDate.getInfoContent().equals(sourceDataInfo.getDeliver_date())) {
                    // Styles are compared as text, position by position, so the same ids in
                    // another order count as a change. For example, "3,1" against a loaded "1,3"
                    // fails at index 0 and opens the dialog.
                    if (styleList.length() == sourceDataInfo.getStyle_id().length()) {
                        if (styleList.length() == 0) {
                            finish();
                        } else {
                            for (int i = 0; i < sourceDataInfo.getStyle_id().length(); i++) {
                                if (styleList.charAt(i) != sourceDataInfo.getStyle_id().charAt(i)) {
                                    alertDialog();
                                    return;
                                }
                            }
                            finish();
                        }
                    } else {
                        alertDialog();
                    }
                } else {
                    alertDialog();
                }
            }
        });
    }

    /**
     * Builds the dialog for leaving with unsaved changes. The right button finishes the activity,
     * and the left button only dismisses the dialog, so the user stays on the page with their
     * edits.
     */
    private void alertDialog() {
        new AlertDialogUtil.AlertDialogBuilder()
                .setContent(getResources().getString(R.string.back_tip))
                .setLeftBtnStr("再想想")
                .setRightBtnStr("确认返回")
                .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onRightButtonClickListener() {
                        finish();
                    }

                    @Override
                    public void onLeftButtonClickListener() {

                    }
                });
    }

    /**
     * The order of steps matters here. Views are looked up first, listeners are attached before
     * any data arrives, the tags are built from what is cached, and only then do the config and
     * record requests start.
     */
    private void initViews() {
        initHeadView();

        wjCommunity = findViewById(R.id.wj_community);
        wjHouseType = findViewById(R.id.wj_house_type);
        wjHouseArea = findViewById(R.id.wj_house_area);
        wjDecorType = findViewById(R.id.wj_decor_type);
        wjDecorReason = findViewById(R.id.wj_decor_reason);
        wjLivingCondition = findViewById(R.id.wj_living_condition);
        wjDecorStyle = findViewById(R.id.wj_decor_style);
        wjSpecificBudget = findViewById(R.id.wj_specific_budget);
        wjCooperationMode = findViewById(R.id.wj_cooperation_mode);
        wjDecorDate = findViewById(R.id.wj_decor_date);
        wjDeliverDate = findViewById(R.id.wj_deliver_date);
        wjSubmit = findViewById(R.id.wj_submit);

        // Limits the area row to digit input, which sumitRequirement and the back check then read
        // through parseIntByString.
        wjHouseArea.setInputType(InputType.TYPE_CLASS_NUMBER);

        //户型标签
        wjHouseType.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> itemList) {
                // Only the first item of the selection is used, and an empty or null list resets
                // the field to 0 so that submit leaves the key out. The five single-choice groups
                // below follow the same pattern.
                if(itemList != null && itemList.size() > 0) {
                    Item item = itemList.get(0);
                    house_type = item.getId();
                } else {
                    house_type = 0;
                }
            }
        });
        //装修类型标签
        wjDecorType.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> itemList) {
                if(itemList != null && itemList.size() > 0) {
                    Item item = itemList.get(0);
                    decorate_type = item.getId();
                } else {
                    decorate_type = 0;
                }
            }
        });
        //装修原因标签
        wjDecorReason.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> itemList) {
                if(itemList != null && itemList.size() > 0) {
                    Item item = itemList.get(0);
                    decorate_reason = item.getId();
                } else {
                    decorate_reason = 0;
                }
            }
        });
        //居住情况标签
        wjLivingCondition.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> itemList) {
                if(itemList != null && itemList.size() > 0) {
                    Item item = itemList.get(0);
                    living_conditions = item.getId();
                } else {
                    living_conditions = 0;
                }
            }
        });
        //具体预算标签
        wjSpecificBudget.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> itemList) {
                if(itemList != null && itemList.size() > 0) {
                    Item item = itemList.get(0);
                    budget = item.getId();
                } else {
                    budget = 0;
                }
            }
        });
        //合作模式标签
        wjCooperationMode.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> itemList) {
                if(itemList != null && itemList.size() > 0) {
                    Item item = itemList.get(0);
                    cooperate = item.getId();
                } else {
                    cooperate = 0;
                }
            }
        });
        //风格标签
        wjDecorStyle.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> itemList) {
                if(itemList != null && itemList.size() > 0) {
                    // The builder is cleared and rebuilt from the whole list on every change.
                    // Selecting ids 2 then 9, for example, gives "2,9".
                    styleList.delete(0, styleList.length());
                    // The comma is added after every item except the last, so the result never
                    // ends with a separator.
                    for(int i = 0; i < itemList.size(); i ++) {
                        if(i < itemList.size() - 1) {
                            styleList.append(itemList.get(i).getId()).append(",");
                        } else {
                            styleList.append(itemList.get(i).getId());
                        }
                    }
                } else {
                    styleList.delete(0, styleList.length());
                }
            }
        });

        //选择装修时间
        wjDecorDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked string is written into the row unchanged. Later it is compared with
                // the loaded date strings as plain text, not as dates.
                new WJDateDialogSimple(mContext).show(false, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String selectTime) {
                        wjDecorDate.setEtInfoContent(selectTime);
                    }
                });
            }
        });

        //选择交房时间
        wjDeliverDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new WJDateDialogSimple(mContext).show(false, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String selectTime) {
                        wjDeliverDate.setEtInfoContent(selectTime);
                    }
                });

            }
        });

        //提交更新装修需求信息
        wjSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Everything happens in sumitRequirement, which returns without doing anything
                // until the record has loaded.
                sumitRequirement();
            }
        });

        // Builds the tag groups from the stored company items right away, so that a record
        // arriving before the fresh config can still have its tags checked.
        setTagData();       //设置默认标签

        //获取线索配置数据
        GeneralServiceBiz.getInstance(mContext).getClueConfigList(new CompanyInfoData.OnGetClueConfigListListener() {
            @Override
            public void clueConfig(List<Item> clueConfigList) {
                //缓存数据
                CompanyInfoSpUtils.saveClueConfigList(mContext, login_company_id + "clue_config", clueConfigList);
                // The fresh list is always saved under the same key that initParams reads. The
                // tags are only rebuilt, and the loaded record re-applied, when nothing was cached
                // at start, so that setData can check tags that did not exist the first time it
                // ran.
                if(EditDecorationInfoActivity.this.clueConfigList == null) {
                    //更新标签数据
                    setTagData();
                    if(sourceDataInfo != null) {
                        setData(sourceDataInfo);
                    }
                }
            }
        });

        // Runs last, after the listeners and tag groups are in place, so that setData can write
        // into widgets that are already set up.
        getDecorationData();
    }

    //设置标签数据
    private void setTagData() {
        // Each of the seven groups is fetched by its column name for the current company. A null
        // result leaves that row's tags as they were.
        houseTypeTagItem = CompanyInfoSpUtils.getCompanyItemByColumn(mContext, login_company_id, "house_type");
        decorateTypeTagItem = CompanyInfoSpUtils.getCompanyItemByColumn(mContext, login_company_id, "decorate_type");
        decorateReasonTagItem = CompanyInfoSpUtils.getCompanyItemByColumn(mContext, login_company_id, "decorate_reason");
        livingConditionsTagItem = CompanyInfoSpUtils.getCompanyItemByColumn(mContext, login_company_id, "living_conditions");
        styleTagItem = CompanyInfoSpUtils.getCompanyItemByColumn(mContext, login_company_id, "style");
        budgetTagItem = CompanyInfoSpUtils.getCompanyItemByColumn(mContext, login_company_id, "budget");
        cooperateTagItem = CompanyInfoSpUtils.getCompanyItemByColumn(mContext, login_company_id, "cooperate");

        //设置户型标签
        if(houseTypeTagItem != null) {
            wjHouseType.setFlowTagLayoutDate(1, houseTypeTagItem.getSub());
        }
        //装修类型标签
        if(decorateTypeTagItem != null) {
            wjDecorType.setFlowTagLayoutDate(1, decorateTypeTagItem.getSub());
        }
        //装修原因标签
        if(decorateReasonTagItem != null) {
            wjDecorReason.setFlowTagLayoutDate(1, decorateReasonTagItem.getSub());
        }
        //居住情况标签
        if(livingConditionsTagItem != null) {
            wjLivingCondition.setFlowTagLayoutDate(1, livingConditionsTagItem.getSub());
        }
        //风格标签
        if(styleTagItem != null) {
            // The style row gets 2 here, while every other row gets 1. It is also the only row
            // whose listener reads every selected item rather than just the first.
            wjDecorStyle.setFlowTagLayoutDate(2, styleTagItem.getSub());
        }
        //具体预算标签
        if(budgetTagItem != null) {
            wjSpecificBudget.setFlowTagLayoutDate(1, budgetTagItem.getSub());
        }
        //合作模式标签
        if(cooperateTagItem != null) {
            wjCooperationMode.setFlowTagLayoutDate(1, cooperateTagItem.getSub());
        }
    }

    //获取装修需求数据
    private void getDecorationData() {
        // The loading dialog is closed in both onCompleted and onError, because an rx Observer
        // ends with one or the other.
        ProgressDialogUtil.showLoadingDialog(mContext, R.string.loading);
        RequestParams requestParams = new RequestParams();
        requestParams.put("clue_id", clueId);
        GeneralServiceBiz.getInstance(mContext).getUpdateRequirementInfo(requestParams, new Observer<BaseResponse<DecorInfo>>() {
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
            public void onNext(BaseResponse<DecorInfo> response) {
                // Only "1000" applies the data. "1004" shows the server message and calls
                // LoginActivity.startActivityForceExit, and every other code just shows the
                // message, which leaves sourceDataInfo null.
                if("1000".equals(response.getCode())) {
                    setData(response.getData());
                } else if("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    //设置数据
    private void setData(DecorInfo response) {
        // A null record is ignored, which keeps sourceDataInfo null and keeps the page in its
        // not-loaded state.
        if(response == null) {
            return;
        }

        // The snapshot is stored first, because the back check and the submit diff both measure
        // every later edit against it.
        this.sourceDataInfo = response;
        this.house_type = response.getHouse_type();
        this.decorate_type = response.getDecorate_type();
        this.decorate_reason = response.getDecorate_reason();
        this.living_conditions = response.getLiving_conditions();
        // Replaces the builder instead of refilling it. The style listener refers to the field,
        // not to a captured builder, so it goes on working with this new instance.
        this.styleList = new StringBuilder(response.getStyle_id());
        this.budget = response.getBudget();
        this.cooperate = response.getCooperate();

        // Splitting an empty string returns [""], so the array always has at least one element.
        // That "" parses to 0 and matches only a tag whose id is 0.
        String [] style = response.getStyle_id().split(",");

        wjCommunity.setEtInfoContent(response.getCommunity());
        if(!TextUtils.isEmpty(response.getCommunity())) {
            wjCommunity.setSelection(response.getCommunity().length());
        }

        // An area of 0 or below leaves the row empty instead of showing "0". The cursor is then
        // placed after the digits, just as it is for the community name.
        if(response.getArea_num() > 0) {
            wjHouseArea.setEtInfoContent(response.getArea_num() + "");
            wjHouseArea.setSelection(String.valueOf(response.getArea_num()).length());
        }

        wjDecorDate.setEtInfoContent(response.getDecorate_date());
        wjDeliverDate.setEtInfoContent(response.getDeliver_date());

        // The stored id is only marked when it appears among this group's tags. An unknown id is
        // left unchecked on screen while house_type still holds it, so submit treats it as
        // unchanged.
        if(houseTypeTagItem != null && houseTypeTagItem.getSub() != null) {
            for (int i = 0; i < houseTypeTagItem.getSub().size(); i++) {
                if(response.getHouse_type() == ((Item) houseTypeTagItem.getSub().get(i)).getId()) {
                    List<Integer> houseType = new ArrayList<>();
                    houseType.add(response.getHouse_type());
                    wjHouseType.setCurrentCheck(houseType);
                    break;
                }
            }
        }

        if(decorateTypeTagItem != null && decorateTypeTagItem.getSub() != null) {
            for (int i = 0; i < decorateTypeTagItem.getSub().size(); i++) {
                if(response.getDecorate_type() == ((Item) decorateTypeTagItem.getSub().get(i)).getId()) {
                    List<Integer> decorateType = new ArrayList<>();
                    decorateType.add(response.getDecorate_type());
                    wjDecorType.setCurrentCheck(decorateType);
                    break;
                }
            }
        }

        if(decorateReasonTagItem != null && decorateReasonTagItem.getSub() != null) {
            for (int i = 0; i < decorateReasonTagItem.getSub().size(); i++) {
                if(response.getDecorate_reason() == ((Item) decorateReasonTagItem.getSub().get(i)).getId()) {
                    List<Integer> decorateReason = new ArrayList<>();
                    decorateReason.add(response.getDecorate_reason());
                    wjDecorReason.setCurrentCheck(decorateReason);
                    break;
                }
            }
        }

        if(livingConditionsTagItem != null && livingConditionsTagItem.getSub() != null) {
            for (int i = 0; i < livingConditionsTagItem.getSub().size(); i++) {
                if(response.getLiving_conditions() == ((Item) livingConditionsTagItem.getSub().get(i)).getId()) {
                    List<Integer> livingCondition = new ArrayList<>();
                    livingCondition.add(response.getLiving_conditions());
                    wjLivingCondition.setCurrentCheck(livingCondition);
                    break;
                }
            }
        }

        // Ids are collected in the order of the tag list, not the order of the stored string. With
        // tags [5, 2] and a stored "2,9", for example, the result is [2], and 9 is dropped because
        // no tag has that id.
        if(styleTagItem != null && styleTagItem.getSub() != null) {
            if(style.length > 0) {
                List<Integer> styles = new ArrayList<>();
                for (int i = 0; i < styleTagItem.getSub().size(); i++) {
                    for(int j = 0; j < style.length; j ++) {
                        if(parseIntByString(style[j]) == ((Item) styleTagItem.getSub().get(i)).getId()) {
                            styles.add(parseIntByString(style[j]));
                        }
                    }
                }
                // Set even when nothing matched, in which case the group receives an empty list.
                wjDecorStyle.setCurrentCheck(styles);
            }
        }

        if(budgetTagItem != null && budgetTagItem.getSub() != null) {
            for (int i = 0; i < budgetTagItem.getSub().size(); i++) {
                if(response.getBudget() == ((Item) budgetTagItem.getSub().get(i)).getId()) {
                    List<Integer> budget = new ArrayList<>();
                    budget.add(response.getBudget());
                    wjSpecificBudget.setCurrentCheck(budget);
                    break;
                }
            }
        }

        if(cooperateTagItem != null && cooperateTagItem.getSub() != null) {
            for (int i = 0; i < cooperateTagItem.getSub().size(); i++) {
                if(response.getCooperate() == ((Item) cooperateTagItem.getSub().get(i)).getId()) {
                    List<Integer> cooperate = new ArrayList<>();
                    cooperate.add(response.getCooperate());
                    wjCooperationMode.setCurrentCheck(cooperate);
                    break;
                }
            }
        }
    }

    //提交更新装修需求信息
    private void sumitRequirement() {
        // Nothing is sent until a record has loaded, because every field is diffed against
        // sourceDataInfo.
        if (sourceDataInfo == null) {
            return;
        }
        // Each field is put only when it has a value and that value differs from the loaded one.
        // Otherwise it is removed, so a cleared field is left out exactly like an unchanged one.
        RequestParams requestParams = new RequestParams();
        requestParams.put("clue_id", clueId);

        // The community name counts as changed only when it is non-empty and not equal to the
        // loaded text.
        if (!TextUtils.isEmpty(wjCommunity.getInfoContent())) {
            if(!wjCommunity.getInfoContent().equals(sourceDataInfo.getCommunity())) {
                requestParams.put("community", wjCommunity.getInfoContent());
            } else {
                requestParams.remove("community");
            }
        } else {
            requestParams.remove("community");
        }

        // 0 means no selection, so only a real id that differs from the loaded one is sent. Each
        // of the single-choice groups below follows this rule.
        if (house_type > 0) {
            if(house_type != sourceDataInfo.getHouse_type()) {
                requestParams.put("house_type", house_type + "");
            } else {
                requestParams.remove("house_type");
            }
        } else {
            requestParams.remove("house_type");
        }

        // The parsed number decides whether the area is sent, but the raw text is what gets sent.
        // For example, "0120" against a loaded 120 parses equal and is left out, while "0120"
        // against 100 is sent as "0120".
        if(!TextUtils.isEmpty(wjHouseArea.getInfoContent())) {
            if(parseIntByString(wjHouseArea.getInfoContent()) > 0) {
                if(parseIntByString(wjHouseArea.getInfoContent()) != sourceDataInfo.getArea_num()) {
                    requestParams.put("area_num", wjHouseArea.getInfoContent());
                } else {
                    requestParams.remove("area_num");
                }
            } else {
                requestParams.remove("area_num");
            }
        } else {
            requestParams.remove("area_num");
        }

        if (decorate_type > 0) {
            if(decorate_type != sourceDataInfo.getDecorate_type()) {
                requestParams.put("decorate_type", decorate_type + "");
            } else {
                requestParams.remove("decorate_type");
            }
        } else {
            requestParams.remove("decorate_type");
        }

        if (decorate_reason > 0) {
            if(decorate_reason != sourceDataInfo.getDecorate_reason()) {
                requestParams.put("decorate_reason", decorate_reason + "");
            } else {
                requestParams.remove("decorate_reason");
            }
        } else {
            requestParams.remove("decorate_reason");
        }

        if (living_conditions > 0) {
            if(living_conditions != sourceDataInfo.getLiving_conditions()) {
                requestParams.put("living_conditions", living_conditions + "");
            } else {
                requestParams.remove("living_conditions");
            }
        } else {
            requestParams.remove("living_conditions");
        }

        // When nothing was loaded, or the lengths differ, the whole string is sent. Equal lengths
        // fall through to a character-by-character comparison.
        if (styleList.length() > 0) {
            if(sourceDataInfo.getStyle_id().length() == 0 || styleList.length() != sourceDataInfo.getStyle_id().length()) {
                requestParams.put("style", styleList.toString());
            } else {
                // j stays fixed at the last index while i walks forward. The first mismatch at i
                // puts the style and stops the loop. For example, "1,3" against "1,4" matches at 0
                // and 1, fails at 2, and so sends "1,3".
                for (int i = 0, j = sourceDataInfo.getStyle_id().length() - 1; i < sourceDataInfo.getStyle_id().length(); i++) {
                    if (styleList.charAt(i) == sourceDataInfo.getStyle_id().charAt(i)) {
                        if (styleList.charAt(j) == sourceDataInfo.getStyle_id().charAt(j)) {
                            requestParams.remove("style");
                        }
                    } else {
                        requestParams.put("style", styleList.toString());
                        break;
                    }
                }
            }
        } else {
            requestParams.remove("style");
        }

        if(budget > 0) {
            if(budget != sourceDataInfo.getBudget()) {
                requestParams.put("budget", budget + "");
            } else {
                requestParams.remove("budget");
            }
        } else {
            requestParams.remove("budget");
        }

        if(cooperate > 0) {
            if(cooperate != sourceDataInfo.getCooperate()) {
                requestParams.put("cooperate", cooperate + "");
            } else {
                requestParams.remove("cooperate");
            }
        } else {
            requestParams.remove("cooperate");
        }

        // Dates are diffed as text against the loaded strings. An emptied date row is left out of
        // the request.
        if(!TextUtils.isEmpty(wjDecorDate.getInfoContent())) {
            if(!wjDecorDate.getInfoContent().equals(sourceDataInfo.getDecorate_date())) {
                requestParams.put("decorate_date", wjDecorDate.getInfoContent());
            } else {
                requestParams.remove("decorate_date");
            }
        } else {
            requestParams.remove("decorate_date");
        }

        if(!TextUtils.isEmpty(wjDeliverDate.getInfoContent())) {
            if(!wjDeliverDate.getInfoContent().equals(sourceDataInfo.getDeliver_date())) {
                requestParams.put("deliver_date", wjDeliverDate.getInfoContent());
            } else {
                requestParams.remove("deliver_date");
            }
        } else {
            requestParams.remove("deliver_date");
        }

        // The loading dialog is closed again in onCompleted or onError, whichever ends the
        // request.
        ProgressDialogUtil.showLoadingDialog(mContext, R.string.submit);
        GeneralServiceBiz.getInstance(mContext).updateRequirement(requestParams, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse response) {
                // On "1000", OnUpdateClientInfoEvent("decor_info_page") is posted before finish so
                // that its subscribers can refresh. Every other code leaves the page open with the
                // user's edits intact, and "1004" also calls LoginActivity.startActivityForceExit.
                if("1000".equals(response.getCode())) {
                    EventBus.getDefault().post(new OnUpdateClientInfoEvent("decor_info_page"));
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                    finish();
                } else if("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    /**
     * Null or empty text gives 0; any other text goes to Integer.parseInt, and text it cannot
     * parse, such as non-digits or values past int range, e.g. "3000000000", also gives 0.
     */
    private int parseIntByString(String string) {
        int value = 0;
        if(!TextUtils.isEmpty(string)) {
            try {
                value = Integer.parseInt(string);
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        return value;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
