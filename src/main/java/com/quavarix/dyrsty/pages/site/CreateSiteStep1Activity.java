/*
 * A form screen for a construction site's basic details that works in two modes. Started with a
 * site id of 0, it creates a new site and then opens the second creation step. Started with a
 * positive id, it loads the existing site from the server, fills every row and saves the edits.
 * Tapping a row opens a picker for city, building, map address, house type or contract dates, and
 * each result comes back through onActivityResult, an EventBus event or a dialog callback and is
 * kept in the activity's fields. createProject reads those fields and the row texts, stops at the
 * first failed check with a toast, and sends one parameter map to either the save or the edit
 * request.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.BuildingBean;
import com.quavarix.dyrsty.bean.City;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.callback.BuildingSelectEvent;
import com.quavarix.dyrsty.callback.OnTextWatcherListener;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.callback.SelectMapSiteEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.select.SelectMapPointActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.utils.Util;
import com.quavarix.dyrsty.widget.HouseTypeDialogFragment;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDateDialogSimple;
import com.quavarix.dyrsty.widget.WJEditRowView;
import com.quavarix.dyrsty.widget.WJFlexboxLayoutView;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;
import com.quavarix.dyrsty.widget.selectcity.SelectLocationActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * Holds both the on-screen rows and the values picked outside them, such as ids, coordinates and
 * house counts, because several pickers show only a label while the request needs the ids behind
 * it.
 */
public class CreateSiteStep1Activity extends AppBaseActivity implements View.OnClickListener {
    private WJEditRowView wjProjectTitle;
    private WJEditRowView wjOwnerName;
    private WJEditRowView wjMobilePhone;
    private WJEditRowView wjProvinceCity;
    private WJEditRowView wjBuildingName;
    private WJEditRowView wjHouseNumber;
    private WJEditRowView wjHouseArea;
    private WJEditRowView wjHouseType;
    private WJEditRowView wjContractStartDate;
    private WJEditRowView wjContractEndDate;
    private WJFlexboxLayoutView flowProjectType;
    private WJFlexboxLayoutView flowDecorationMode;
    private WJEditRowView wjBuildingAddress;
    private WJEditRowView wjSignRadius;
    private AddImageGridLastButton aglb;
    private RadioGroup rgContanier; //选择性别的区域
    private RadioButton rb_1;
    private RadioButton rb_2;
    private WJBlueButton wjNextStep;


    @Override
    public String getPageId() {
        // projectId is set in initParam from the launch intent, so the page id tells creation (0)
        // apart from editing (any other value).
        if (projectId==0){
            return "page_site_add_1";
        }
        return "page_site_edit";
    }

    /**
     * The id goes under the key site_id, which initParam reads back with a default of 0; pass 0 to
     * create a site and a positive id to edit one.
     */
    public static void startActivity(Context context, int project_id) {
        Intent intent = new Intent(context, CreateSiteStep1Activity.class);
        intent.putExtra("site_id", project_id);
        context.startActivity(intent);
    }

    private Context mContext;
    /**
     * Composed by the owner-name and house-number text watchers from building name, house number
     * and owner name joined by single spaces, e.g. Park View, 3-201 and Owner give "Park View
     * 3-201 Owner"; it is sent as the name only when creating.
     */
    private String siteName;
    private int projectId;
    /**
     * Set to 1 or 2 only by the RadioGroup listener; createProject refuses to submit while it is
     * still -1.
     */
    private int gender = -1; //默认没有选择性别
    /**
     * Created once in initParam and filled again on each submit attempt rather than rebuilt.
     */
    private RequestParams params;
    /**
     * Dictionary entries for the two tag groups; null until AppDictSPUtil has them cached, in
     * which case initParam fetches the config list.
     */
    private ClueConfig itemType;
    private ClueConfig decorationType;
    /**
     * Building id and name as chosen through the building event or loaded for editing; they are
     * sent as build_id and build_name.
     */
    private String building_id;
    private String building_name;
    /**
     * Coordinates of the point picked on the map; these are what the request submits as longitude
     * and latitude.
     */
    private double longitude; //经度
    private double latitude; //纬度
    /**
     * Coordinates of the chosen building; they are not submitted, only passed to
     * SelectMapPointActivity as the place the map starts from.
     */
    private double buildingLongitude; //经度
    private double buildingLatitude; //纬度
    /**
     * Cover image URL from the loaded site, replaced in createProject by the picker's path when
     * one is set.
     */
    private String cover;
    /**
     * Selected tag ids as strings; an empty string means nothing is selected.
     */
    private String item_type;
    private String decoration_mode;
    /**
     * String ids from the city picker; set to empty strings when the picker returns no city.
     */
    private String provinceId;
    private String cityId;
    /**
     * All four stay 0 on a new site until the house-type dialog is confirmed with at least one
     * nonzero count.
     */
    private int room, hall, toilet, kitchen;  //户型  房,厅,卫,厨的数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the building and map picker events reach eventBuilding and
        // eventSelectMapSite; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_create_site_step_1);
        mContext = this;
        // initParam must run first, because initViews reads projectId to pick the mode and the two
        // dictionaries to fill the tag groups.
        initParam();
        initViews();
    }

    /**
     * Reads the mode from the intent, creates the shared params map and loads the two tag
     * dictionaries from the local cache.
     */
    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which every later check treats as creation mode.
            projectId = intent.getIntExtra("site_id", 0);
        }
        params = new RequestParams();
        itemType = AppDictSPUtil.getConfigItemByColumn(this, "item_type");
        // If the dictionary is not cached, the config list is fetched and the callback reads the
        // cached value again and fills its tags.
        if (itemType == null) {
            GeneralServiceBiz.getInstance(this).getConfigList(new Runnable() {
                @Override
                public void run() {
                    itemType = AppDictSPUtil.getConfigItemByColumn(CreateSiteStep1Activity.this, "item_type");
                    if (itemType != null) {
                        flowProjectType.setFlowTagLayoutDate(1, itemType.getItems());
                    }
                }
            });
        }
        // Same lookup-then-fetch as for item_type; when both are missing, two config-list requests
        // are started and each callback rereads only its own column.
        decorationType = AppDictSPUtil.getConfigItemByColumn(this, "decoration_mode");
        if (decorationType == null) {
            GeneralServiceBiz.getInstance(this).getConfigList(new Runnable() {
                @Override
                public void run() {
                    decorationType = AppDictSPUtil.getConfigItemByColumn(CreateSiteStep1Activity.this, "decoration_mode");
                    if (decorationType != null) {
                        flowDecorationMode.setFlowTagLayoutDate(1, decorationType.getItems());
                    }
                }
            });
        }
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        if (projectId == 0) {
            headView.setTitle("创建工地");
        } else {
            headView.setTitle("编辑基本信息");
        }
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds every row, sets defaults and input types, and wires the listeners; it runs once from
     * onCreate after initParam.
     */
    private void initViews() {
        initHeadView();
        View llStep = findViewById(R.id.ll_step);
        wjNextStep = (WJBlueButton) findViewById(R.id.wj_next_step);
        wjProjectTitle = (WJEditRowView) findViewById(R.id.wj_project_title);
        wjOwnerName = (WJEditRowView) findViewById(R.id.wj_owner_name);
        rgContanier = (RadioGroup) findViewById(R.id.rg_contanier);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        wjMobilePhone = (WJEditRowView) findViewById(R.id.wj_mobile_phone);
        wjProvinceCity = (WJEditRowView) findViewById(R.id.wj_province_city);
        wjBuildingName = (WJEditRowView) findViewById(R.id.wj_building_name);
        wjBuildingAddress = (WJEditRowView) findViewById(R.id.wj_building_address);
        wjHouseNumber = (WJEditRowView) findViewById(R.id.wj_house_number);
        wjHouseArea = (WJEditRowView) findViewById(R.id.wj_house_area);
        wjHouseType = (WJEditRowView) findViewById(R.id.wj_house_type);
        wjSignRadius = (WJEditRowView) findViewById(R.id.wj_sign_radius);
        wjContractStartDate = (WJEditRowView) findViewById(R.id.wj_contract_start_date);
        wjContractEndDate = (WJEditRowView) findViewById(R.id.wj_contract_end_date);
        flowProjectType = (WJFlexboxLayoutView) findViewById(R.id.flow_project_type);
        flowDecorationMode = (WJFlexboxLayoutView) findViewById(R.id.flow_decoration_mode);
        aglb = (AddImageGridLastButton) findViewById(R.id.aglb);
        // The cover grid accepts a single image.
        aglb.setMaximage(1);
        // Default sign-in radius for a new site; edit mode later overwrites it from the server,
        // falling back to the same 500 when the server value is 0.
        wjSignRadius.setEtInfoContent("500");

        // The title row is shown only when editing; on creation the name sent is the composed
        // siteName instead.
        if (projectId > 0) {
            wjProjectTitle.setVisibility(View.VISIBLE);
        } else {
            wjProjectTitle.setVisibility(View.GONE);
        }
        //性别
        rgContanier.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id decides the gender value, 1 for rb_1 and 2 for rb_2, and swaps
                // the selected and unselected icons between the two buttons.
                switch (i) {
                    case R.id.rb_1:
                        gender = 1;
                        rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_selected), null, null, null);
                        rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null, null, null);
                        break;
                    case R.id.rb_2:
                        gender = 2;
                        rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null, null, null);
                        rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_selected), null, null, null);
                        break;
                }
            }
        });
        //工地类别
        flowProjectType.setFlowTagLayoutDate(1, itemType == null ? new ArrayList<Item>() : itemType.getItems());
        // Only the first selected tag is used and its id becomes item_type; clearing the selection
        // sets an empty string, which createProject rejects.
        flowProjectType.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> itemsList) {
                if (itemsList != null && itemsList.size() > 0) {
                    Item item = itemsList.get(0);
                    item_type = item.getId() + "";

                } else {
                    item_type = "";
                }
            }
        });
        //装饰方式
        flowDecorationMode.setFlowTagLayoutDate(1, decorationType == null ? new ArrayList<Item>() : decorationType.getItems());
        // Works like the project-type listener, but an empty decoration_mode is not checked before
        // submitting.
        flowDecorationMode.setOnSelectTagItemListener(new WJFlexboxLayoutView.OnSelectTagItemListener() {
            @Override
            public void onSelectItem(List<Item> itemsList) {
                if (itemsList != null && itemsList.size() > 0) {
                    Item item = itemsList.get(0);
                    decoration_mode = item.getId() + "";

                } else {
                    decoration_mode = "";
                }
            }
        });
        //输入类型为数字
        wjHouseArea.setInputType(InputType.TYPE_CLASS_NUMBER);
        wjSignRadius.setInputType(InputType.TYPE_CLASS_NUMBER);
        wjMobilePhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        //监听
        addListener();
        // Creation shows the step indicator and a next button; editing hides it, labels the button
        // as finish and starts loading the existing site.
        if (projectId == 0) {
            llStep.setVisibility(View.VISIBLE);
            wjNextStep.setText("下一步");
        } else {
            llStep.setVisibility(View.GONE);
            wjNextStep.setText("完成");
            getProjectInfoData();
        }
        //名称更改
        wjOwnerName.setOnTextWatcherListener(new OnTextWatcherListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The building name is read here but its row has no watcher, so siteName picks up
                // a new building only when one of these two rows changes next.
                siteName = wjBuildingName.getInfoContent() + " " + wjHouseNumber.getInfoContent() + " " + wjOwnerName.getInfoContent();
            }
        });
        //工地名称更改
        wjHouseNumber.setOnTextWatcherListener(new OnTextWatcherListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                siteName = wjBuildingName.getInfoContent() + " " + wjHouseNumber.getInfoContent() + " " + wjOwnerName.getInfoContent();
            }
        });
        wjNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All checks and the choice between save and edit happen in createProject.
                createProject();
            }
        });
    }

    private void addListener() {
        // Each of these rows opens a picker or dialog from onClick instead of taking typed text.
        wjProvinceCity.setOnClickListener(this);
        wjBuildingName.setOnClickListener(this);
        wjHouseType.setOnClickListener(this);
        wjContractStartDate.setOnClickListener(this);
        wjContractEndDate.setOnClickListener(this);
        wjBuildingAddress.setOnClickListener(this);
    }

    /**
     * 获取工地详情
     */
    private void getProjectInfoData() {
        // The dialog is closed in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", projectId + "");
        // Loads the saved site by id; the result fills both the fields and the rows through
        // setProjectData.
        GeneralServiceBiz.getInstance(this).getProjectInfo(params, new Observer<BaseResponse<ProjectInfoBean>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(CreateSiteStep1Activity.this, e);
            }

            @Override
            public void onNext(BaseResponse<ProjectInfoBean> response) {
                // Code 1000 fills the form; 1004 shows the message and calls
                // LoginActivity.startActivityForceExit; 1005 and any other code only show the
                // description.
                if ("1000".equals(response.getCode())) {
                    // The house counts are copied first so the house-type dialog opens on the
                    // loaded values; the server's parlour count becomes hall.
                    room = response.getData().getRoom();
                    hall = response.getData().getParlour();
                    toilet = response.getData().getToilet();
                    kitchen = response.getData().getKitchen();
                    setProjectData(response.getData());
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(CreateSiteStep1Activity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());

                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    private void setProjectData(ProjectInfoBean data) {
        // Copies the ids and coordinates the pickers would otherwise supply, so an edit can be
        // submitted without reopening any picker.
        cover = data.getCover();
        // Numeric ids are turned into strings to match what the tag listeners store.
        item_type = data.getItem_type() + "";
        decoration_mode = data.getDecoration_mode() + "";
        building_id = data.getBuild_id() + "";
        building_name = data.getBuild_name();
        longitude = data.getLongitude();
        latitude = data.getLatitude();
        // The building coordinates start at the site's own coordinates, so the map picker opens on
        // the saved point.
        buildingLongitude = data.getLongitude();
        buildingLatitude = data.getLatitude();
        cityId = data.getCity_id() + "";
        provinceId = data.getProvince_id() + "";
        wjProjectTitle.setEtInfoContent(data.getName());
        wjOwnerName.setEtInfoContent(data.getNickname());
        if (data.getGender() == 1) {
            // Calling setChecked on a button inside the RadioGroup fires the group's listener,
            // which is what sets gender; the icon calls here repeat what the listener does.
            rb_1.setChecked(true);
            rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_selected), null, null, null);
            rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null, null, null);
        } else if (data.getGender() == 2) {
            rb_2.setChecked(true);
            rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null, null, null);
            rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_selected), null, null, null);
        }
        wjMobilePhone.setEtInfoContent(data.getPhone());
        wjProvinceCity.setEtInfoContent(data.getCity_name());
        wjBuildingName.setEtInfoContent(data.getBuild_name());
        wjBuildingAddress.setEtInfoContent(data.getAddress());
        wjHouseNumber.setEtInfoContent(data.getHouse_number());
        wjHouseArea.setEtInfoContent(data.getArea() + "");
        // A stored radius of 0 is shown as 500, the same default used for a new site;
        // createProject would reject 0.
        wjSignRadius.setEtInfoContent(data.getSign_radius()==0 ?"500":data.getSign_radius() + "");
        // Label order is room, parlour, kitchen, toilet, e.g. 3, 2, 1, 1 gives 3室2厅1厨1卫, the same
        // format the house-type dialog writes.
        wjHouseType.setEtInfoContent(data.getRoom() + "室" + data.getParlour() + "厅" + data.getKitchen() + "厨" + data.getToilet() + "卫");
        wjContractStartDate.setEtInfoContent(DateUtils.getFormat(data.getContract_start_date()));
        wjContractEndDate.setEtInfoContent(DateUtils.getFormat(data.getContract_end_date()));
        // The tag groups take lists of ids, so each single id is wrapped in a one-element list.
        ArrayList<Integer> typeIds = new ArrayList<>();
        typeIds.add(data.getItem_type());
        flowProjectType.setCurrentCheck(typeIds);
        ArrayList<Integer> decorationType = new ArrayList<>();
        decorationType.add(data.getDecoration_mode());
        flowDecorationMode.setCurrentCheck(decorationType);
        List<String> imgs=new ArrayList<>();
        // An empty cover gives an empty list rather than a list holding an empty URL.
        if (!TextUtils.isEmpty(data.getCover())){
            imgs.add(data.getCover());
        }
        aglb.setNetImageUrl(imgs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBuilding(BuildingSelectEvent event) {
        if (event != null) {
            BuildingBean bean = event.getBuildingBean();
            building_id = bean.getId() + "";
            building_name = bean.getName();
            buildingLongitude = bean.getLongitude();
            buildingLatitude = bean.getLatitude();
            wjBuildingName.setEtInfoContent(bean.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectMapSite(SelectMapSiteEvent event) {
        if (event != null) {
            longitude = event.getLon();
            latitude = event.getLat();
            wjBuildingAddress.setEtInfoContent(event.getAddress());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 276 carries the chosen city as a JSON string under the extra city; every
        // other result, including a 276 result with null data, goes to the image grid.
        if (requestCode == 276 && data != null) {
            City city = JsonConverter.parseObjectFromJsonString(data.getStringExtra("city"), City.class);
            if (city != null) {
                cityId = city.getId();
                provinceId = city.getProvince_id();
                wjProvinceCity.setEtInfoContent(city.getCity_name());
            } else {
                cityId = "";
                provinceId = "";
                wjProvinceCity.setEtInfoContent("");
            }
        } else {
            aglb.setActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wj_province_city:
                SelectLocationActivity.startActivityForResult(CreateSiteStep1Activity.this);
                overridePendingTransition(R.anim.translate_dialog_in, R.anim.fake_anim);
                break;
            case R.id.wj_building_name:
                BuildingListActivity.startActivityForResult(this);
                break;
            case R.id.wj_house_type:
                showSelectHouseTypeDialog();
                break;
            case R.id.wj_contract_start_date:
                showDateDialog(wjContractStartDate);
                break;
            case R.id.wj_contract_end_date:
                showDateDialog(wjContractEndDate);
                break;
            case R.id.wj_building_address:
                // The map opens at the building's coordinates; on a new site before any building
                // is chosen, both are 0.
                SelectMapPointActivity.startActivity(this, buildingLatitude, buildingLongitude, "");
                break;

        }
    }

    private void showDateDialog(final WJEditRowView wjDate) {
        // The picked date string is written into the row passed in, and createProject submits that
        // row text as is.
        WJDateDialogSimple dialogSimple = new WJDateDialogSimple(this);
        dialogSimple.show(false, new WJDateDialogSimple.WJOnDateCheck() {
            @Override
            public void onSelectItem(String dateString) {
                wjDate.setEtInfoContent(dateString);
            }
        });
    }

    private void showSelectHouseTypeDialog() {
        HouseTypeDialogFragment dialogFragment = new HouseTypeDialogFragment();
        // Each count is passed minus one, e.g. 3 rooms gives 2; on a new site all four counts are
        // 0, so -1 is passed for each.
        dialogFragment.setAllListAdapter(room - 1, hall - 1, kitchen - 1, toilet - 1);
        dialogFragment.setOnHouseTypeConfirm(new HouseTypeDialogFragment.OnHouseTypeConfirmListener() {
            @Override
            public void onHouseTypeConfirm(int room, int hall, int kitchen, int toilet) {
                // Confirming with all four counts at 0 is ignored, keeping the previous values and
                // label.
                if (room == 0 && hall == 0 && kitchen == 0 && toilet == 0) {
                    return;
                } else {
                    // The dialog's argument order is room, hall, kitchen, toilet, which differs
                    // from the field order, so assign by name and not by position.
                    CreateSiteStep1Activity.this.room = room;
                    CreateSiteStep1Activity.this.hall = hall;
                    CreateSiteStep1Activity.this.toilet = toilet;
                    CreateSiteStep1Activity.this.kitchen = kitchen;
                    wjHouseType.setEtInfoContent(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
                }
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "calculate_dialog");
    }

    /**
     * Validates the form, builds the request map and sends it to save or edit depending on
     * projectId.
     */
    private void createProject() {
        // A path from the cover picker takes precedence over the cover loaded for editing; with no
        // new image, the loaded URL stays.
        if (!TextUtils.isEmpty(aglb.getFilePathUrl())) {
            cover = aglb.getFilePathUrl();
        }
        // The title is required only in edit mode, where its row is visible.
        if (projectId > 0 && TextUtils.isEmpty(wjProjectTitle.getInfoContent())) {
            //创建工地时，工地名称默认
            ToastView.showAutoDismiss(mContext, "工地标题不能为空");
            return;
        }
        // Checks run in form order and stop at the first failure with a toast, so only one problem
        // is reported per tap.
        if (TextUtils.isEmpty(wjOwnerName.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请输入业主姓名");
            return;
        }
        if (gender == -1) {
            ToastView.showAutoDismiss(mContext, "请选择性别");
            return;
        }
        if (TextUtils.isEmpty(wjMobilePhone.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请输入手机号");
            return;
        }
        // Checked only after the emptiness check, so an empty number gets the more specific
        // prompt.
        if (!Util.isPhoneNumberValid(wjMobilePhone.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请输入合法手机号");
            return;
        }
        if (TextUtils.isEmpty(wjProvinceCity.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请选择城市");
            return;
        }
        if (TextUtils.isEmpty(wjBuildingName.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请选择楼盘");
            return;
        }
        if (TextUtils.isEmpty(wjBuildingAddress.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请选择楼盘地址");
            return;
        }
        if (TextUtils.isEmpty(wjHouseNumber.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请输入房间号");
            return;
        }
        if (TextUtils.isEmpty(wjSignRadius.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请输入签到范围");
            return;
        }
        // A radius that parses to 0, such as "0" or "00", is refused; "500" passes.
        if (!TextUtils.isEmpty(wjSignRadius.getInfoContent()) &&Integer.parseInt( wjSignRadius.getInfoContent())==0) {
            ToastView.showAutoDismiss(mContext, "请输入正确的签到范围");
            return;
        }
        if (TextUtils.isEmpty(wjContractStartDate.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请选择合同开始时间");
            return;
        }
        if (TextUtils.isEmpty(wjContractEndDate.getInfoContent())) {
            ToastView.showAutoDismiss(mContext, "请选择合同结束时间");
            return;
        }
        // Only the project type is required from the two tag groups.
        if (TextUtils.isEmpty(item_type)) {
            ToastView.showAutoDismiss(mContext, "请选择工地类型");
            return;
        }
        // Values not held in rows come from the fields set by the pickers, the loaded site or the
        // house-type dialog.
        params.put("build_id", building_id);
        params.put("build_name", building_name);
        params.put("longitude", longitude + "");
        params.put("latitude", latitude + "");
        // Edit mode sends the typed title; creation sends siteName.
        if (projectId > 0) {
            params.put("name", wjProjectTitle.getInfoContent());
        } else {
            params.put("name", siteName);
        }
        params.put("nickname", wjOwnerName.getInfoContent());
        params.put("gender", gender + "");
        params.put("phone", wjMobilePhone.getInfoContent());
        params.put("address", wjBuildingAddress.getInfoContent());
        params.put("house_number", wjHouseNumber.getInfoContent());
        params.put("province_id", provinceId + "");
        params.put("city_id", cityId + "");
        params.put("area", wjHouseArea.getInfoContent());
        // hall is sent under the server's name parlour, matching getParlour when loading.
        params.put("room", room + "");
        params.put("parlour", hall + "");
        params.put("toilet", toilet + "");
        params.put("kitchen", kitchen + "");
        params.put("sign_radius", wjSignRadius.getInfoContent());
        params.put("item_type", item_type + "");
        params.put("decoration_mode", decoration_mode + "");
        params.put("contract_start_date", wjContractStartDate.getInfoContent());
        params.put("contract_end_date", wjContractEndDate.getInfoContent());
        if (!TextUtils.isEmpty(cover)) {
            params.put("cover", cover);
        }
        // Both id and project_id carry the site id.
        if (projectId != 0) {
            params.put("id", projectId + "");
            //编辑时需要传id
            params.put("project_id", projectId + "");
            toEditProject(params);
        } else {
            toSaveProject(params);
        }
        //埋点信息,统一提交
        for (String key : params.keySet()) {
            // Copies every request parameter into eventData after the request has been started.
            eventData.put(key, params.get(key));
        }
    }
    private void toSaveProject(RequestParams params) {
        // The button stays disabled while the request runs and is re-enabled on any failure except
        // code 1004, which leaves this screen for login.
        wjNextStep.setClickEnable(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.submit);
        GeneralServiceBiz.getInstance(mContext).projectSave(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                wjNextStep.setClickEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(mContext, e.getMessage());
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    // The response data is cast to Integer as the new site's id and handed to step
                    // 2 as a string.
                    Integer id = (Integer) response.getData();
                    if (projectId == 0) {
                        CreateSiteStep2Activity.startActivity(CreateSiteStep1Activity.this, "" + id);
                        // Event 4 is posted for list subscribers; the 0, 0 transition makes step 2
                        // replace this screen without animation.
                        EventBus.getDefault().post(new OnUpdateListEvent(4));
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        finish();
                        EventBus.getDefault().post(new OnUpdateListEvent(0));
                    }
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(CreateSiteStep1Activity.this);

                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    wjNextStep.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    wjNextStep.setClickEnable(true);

                }
            }
        });
    }

    private void toEditProject(RequestParams params) {
        // Same flow as toSaveProject but calls projectEdit; since it is called only when projectId
        // is nonzero, success finishes and posts OnUpdateListEvent(0).
        wjNextStep.setClickEnable(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.submit);
        GeneralServiceBiz.getInstance(mContext).projectEdit(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                wjNextStep.setClickEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(mContext, e.getMessage());
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    Integer id = (Integer) response.getData();
                    if (projectId == 0) {
                        CreateSiteStep2Activity.startActivity(CreateSiteStep1Activity.this, "" + id);
                        EventBus.getDefault().post(new OnUpdateListEvent(4));
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        finish();
                        EventBus.getDefault().post(new OnUpdateListEvent(0));
                    }
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(CreateSiteStep1Activity.this);

                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    wjNextStep.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    wjNextStep.setClickEnable(true);

                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);

    }
}
