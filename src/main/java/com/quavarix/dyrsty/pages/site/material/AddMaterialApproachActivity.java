/*
 * Collects the materials entering one site as a list of editable text rows plus attached images,
 * and submits them in one request. startActivity stores the whole ProjectInfoBean as JSON in the
 * intent, and initParams parses it back into siteBean. Each row built by addRecord gets an id from
 * the static counter ID. The etMaps map pairs that id with the row's text, and each row keeps its
 * entry current through a TextWatcher. sumitRecord reads etMaps and the top input field, posts
 * them, and keeps the submit button disabled while the request is in flight. The header's right
 * text opens a bottom dialog that leads to the records screen.
 */
package com.quavarix.dyrsty.pages.site.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.FilterItem;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDialogFragmentBottomList;
import com.quavarix.dyrsty.widget.WJSingleRowSite;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/*
* 新增材料进场
* */
public class AddMaterialApproachActivity extends AppBaseActivity {

    private HeadView headView;
    private WJSingleRowSite rowSite;

    private EditText etRecordContent;
    private LinearLayout llContainer;
    private ImageView ivAddRecord;
    /**
     * Maps row view id to the row's current text. Keys leave the map only when their row is
     * deleted. Submission order follows this map's iteration order, not the row order on screen.
     */
    private Map<Integer, String> etMaps=new HashMap<>();
    /**
     * Static, so the counter is shared by every instance and keeps growing across openings of the
     * screen. It yields the view id and map key for each row, starting at 1.
     */
    private static int ID;
    private AddImageGridLastButton addImageBtn;
    WJBlueButton wjSubmit;

    private WJDialogFragmentBottomList dialogBottomList;
    private ProjectInfoBean siteBean;
    /**
     * The extra named "project_id" carries the whole bean serialized to JSON, not only its id.
     */
    public static void startActivity(Context context, ProjectInfoBean siteBean) {
        Intent intent = new Intent(context, AddMaterialApproachActivity.class);
        intent.putExtra("project_id", JsonConverter.toJsonString(siteBean));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_material_approach);

        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            siteBean = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("project_id"), ProjectInfoBean.class);
        }
    }

    private void initViews() {
        initHeadView();

        rowSite = (WJSingleRowSite) findViewById(R.id.row_site);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        etRecordContent = (EditText) findViewById(R.id.et_record_content);
        ivAddRecord = (ImageView) findViewById(R.id.iv_add_record);
        addImageBtn = (AddImageGridLastButton) findViewById(R.id.add_image_btn);
        wjSubmit = (WJBlueButton) findViewById(R.id.wj_submit);
        wjSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sumitRecord();
            }
        });

        // The screen opens with two rows. Each addRecord call moves the top field's text into the
        // new row and then clears the top field.
        addRecord();
        addRecord();
        ivAddRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRecord();
            }
        });


        rowSite.setText(siteBean.getName());


        dialogBottomList = new WJDialogFragmentBottomList();
        List<String> configs = new ArrayList<>();
        configs.add("当前工地");
        configs.add("所有工地");
        configs.add("取消");
        dialogBottomList.setConfigItems(configs);
        dialogBottomList.setOnSelectItemListener(new WJDialogFragmentBottomList.OnSelectItemListener() {
            @Override
            public void onClick(int position) {
                // Positions 0 and 1 open the records screen, for this site or for all sites (a
                // null bean), and close this form. Position 2 only closes the dialog, which is
                // dismissed in every case.
                switch (position){
                    case 0:
                        MaterialApproachRecordsActivity.startActivity(AddMaterialApproachActivity.this,siteBean,false);
                        finish();
                        break;
                    case 1:
                        MaterialApproachRecordsActivity.startActivity(AddMaterialApproachActivity.this,null,false);
                        finish();
                        break;
                    case 2:
                        break;
                }
                dialogBottomList.dismiss();
            }
        });
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("材料进场");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightText("进场记录", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog(headView.getRightOneTextView());
            }
        });
    }


    /**
     * Builds two filter items: the current site with its id as value, and all sites with an empty
     * value.
     */
    private ArrayList<FilterItem> initOrderData() {
        ArrayList<FilterItem> list = new ArrayList<>();
        list.add(new FilterItem("当前工地", siteBean.getId() + "", false));
        list.add(new FilterItem("所有工地", "", false));
        return list;
    }

    private void showSelectDialog(TextView textView) {
        dialogBottomList.show(getSupportFragmentManager(),"dialog" );
    }


    private void addRecord(){
        // Inflated with no parent and added at the end of llContainer, so new rows appear below
        // the existing ones.
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_add_material_record, null);
        final EditText tvRecordContent = (EditText) view.findViewById(R.id.et_record_content);
        final ImageView ivDelectRecord = (ImageView) view.findViewById(R.id.iv_delect_record);

        tvRecordContent.setText(etRecordContent.getText().toString());

        // Increments the counter before using it, so the first row gets id 1, the next row 2, and
        // so on.
        ID++;
        tvRecordContent.setId(ID);

        // Seeds the map with the copied text, so a row that is never edited still submits that
        // text.
        etMaps.put(tvRecordContent.getId(),tvRecordContent.getText().toString());

        ivDelectRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                llContainer.removeView(view);
                // Removing the key drops the row's text from the next submission along with its
                // view.
                etMaps.keySet().remove(tvRecordContent.getId());
            }
        });

            tvRecordContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Keeps the map equal to the row's latest text after every edit.
                    etMaps.put(tvRecordContent.getId(), editable.toString());
                }
            });

        llContainer.addView(view);
        etRecordContent.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the image button, whatever the request code.
        addImageBtn.setActivityResult(requestCode,resultCode,data);
    }

    List<String> materials=new ArrayList<>();
    private void sumitRecord() {
        // rebuild the list on every submit so a retry does not send entries twice
        materials.clear();
        // Rows whose text is empty are skipped.
        for(Integer key:etMaps.keySet()){
            if (!TextUtils.isEmpty(etMaps.get(key))){
                materials.add(etMaps.get(key));
            }
        }
     // Text still in the top field is added last, if it isn't empty.
     if (!TextUtils.isEmpty(etRecordContent.getText().toString())){
        materials.add( etRecordContent.getText().toString());
        }
        RequestParams params = new RequestParams();
        params.put("project_id",siteBean.getId()+"");
        // Materials go as a JSON array string; attachments come from the image button.
        params.put("material", JsonConverter.toJsonString(materials));
        params.put("attach",addImageBtn.getPicsObj());
        for (String key:params.keySet()) {
            eventData.put(key,params.get(key));
        }
        // The button stays disabled until failure. It is enabled again on a network error, on
        // "1005" and on other codes. On "1000" the screen closes, and on "1004" it goes to login.
        wjSubmit.setClickEnable(false);
        ProgressDialogUtil.showLoadingDialog(this,R.string.submit);
        GeneralServiceBiz.getInstance(this).projectMatrialAdd(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // The loading dialog is closed here after a normal finish and in onError after a
                // failure.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                wjSubmit.setClickEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(AddMaterialApproachActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    finish();
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(AddMaterialApproachActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjSubmit.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjSubmit.setClickEnable(true);
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return "page_material_add";
    }
}
