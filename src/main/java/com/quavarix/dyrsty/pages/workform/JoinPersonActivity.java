/*
 * Shows a titled list of task participants passed in as JSON. startActivity packs a title and a
 * JSON array of TaskInfo.ExecutiveUsersBean into the intent. onCreate parses them in initParams,
 * then initViews builds the header and feeds the list to a JoinPersonAdapter in a vertical
 * RecyclerView.
 */
package com.quavarix.dyrsty.pages.workform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.TaskInfo;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.JoinPersonAdapter;

import java.util.List;

/**
 * 参与人列表
 */
public class JoinPersonActivity extends AppBaseActivity  {

    private String title;
    private List<TaskInfo.ExecutiveUsersBean> executiveUsersList;

    /**
     * personLists must be a JSON array that parses as TaskInfo.ExecutiveUsersBean; the screen is
     * started without a result.
     */
    public static void startActivity(Context context, String title, String personLists){
        Intent intent = new Intent(context, JoinPersonActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("personLists",personLists);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_join_person);
        initParams();
        initViews();
    }

    private void initParams(){
        Intent intent = getIntent();
        // Without an intent, title and list stay null, and the adapter is then given null data.
        if (intent!=null){
            title = intent.getStringExtra("title");
            executiveUsersList = JsonConverter.parseListFromJsonString(intent.getStringExtra("personLists"), TaskInfo.ExecutiveUsersBean.class);
        }
    }

    private void initViews(){

        initHead();
        RecyclerView rvPersonList = (RecyclerView) findViewById(R.id.rv_person_list);
        rvPersonList.setLayoutManager(new LinearLayoutManager(this));
        JoinPersonAdapter joinPersonAdapter = new JoinPersonAdapter();
        rvPersonList.setAdapter(joinPersonAdapter);
        // The list parsed in initParams becomes the adapter's whole data set.
        joinPersonAdapter.setNewData(executiveUsersList);
    }

    /**
     * 初始化头部
     */
    private void initHead(){
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(this.title);
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getPageId() {
        // No page id is reported for this screen.
        return null;
    }
}
