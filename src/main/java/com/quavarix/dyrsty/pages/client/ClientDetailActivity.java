/*
 * Shows one client clue in two swipeable pages, a decoration info fragment and a client info
 * fragment, both built with the same clue_id argument. A radio group and the pager keep each other
 * in step: swiping checks the matching radio button, and checking a button moves the pager. The
 * edit button opens the decoration or the client edit screen for the clue, depending on which
 * button is checked.
 */
package com.quavarix.dyrsty.pages.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.widget.WJBlueButton;

public class ClientDetailActivity extends AppBaseActivity {

    private ViewPager vpContainer;
    private RadioGroup rgTab;
    private WJBlueButton wjEditInfo;

    /**
     * Fixed page list: index 0 is decoration info and index 1 is client info, matching rb_1 and
     * rb_2.
     */
    private Fragment[] fragments;
    private String clueId;

    /**
     * Stores the clue id under "clue_id", which initParam reads back.
     */
    public static void startActivity(Context context, String clueId) {
        Intent intent = new Intent(context, ClientDetailActivity.class);
        intent.putExtra("clue_id", clueId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        initParam();
        initViews();
    }

    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            clueId = intent.getStringExtra("clue_id");
        }
    }
    private void initHeadView(){
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("客户详情");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initViews() {
        initHeadView();
        vpContainer = (ViewPager) findViewById(R.id.vp_container);
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        wjEditInfo = (WJBlueButton) findViewById(R.id.wj_eidt_info);


        // One Bundle carrying "clue_id" is handed to both fragments.
        DecorationInfoFragment decorationInfoFragment = new DecorationInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clue_id", clueId);
        decorationInfoFragment.setArguments(bundle);

        ClientInfoFragment clientInfoFragment = new ClientInfoFragment();
        clientInfoFragment.setArguments(bundle);

        fragments = new Fragment[]{decorationInfoFragment, clientInfoFragment};

        // The adapter serves the instances already in the array rather than creating new ones, so
        // the page count is always 2.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        };
        vpContainer.setAdapter(adapter);
        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Relies on the radio group's children being in page order, so page 1 checks the
                // second child. Checking fires onCheckedChanged, which asks the pager for the page
                // it is already on; ViewPager ignores that request, so the two listeners do not
                // loop.
                rgTab.check(rgTab.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb_1 and rb_2 move the pager; other ids are ignored.
                switch (checkedId) {
                    case R.id.rb_1:
                        vpContainer.setCurrentItem(0);
                        break;
                    case R.id.rb_2:
                        vpContainer.setCurrentItem(1);
                        break;
                }
            }
        });
        wjEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than rb_1 being checked, including no button checked, opens the
                // client info editor.
                if (rgTab.getCheckedRadioButtonId() == R.id.rb_1) {
                    //编辑装修信息
                    EditDecorationInfoActivity.startActivity(ClientDetailActivity.this,clueId);
                }else{
                    //编辑客户信息
                    EditClientInfoActivity.startActivity(ClientDetailActivity.this,clueId);
                }
            }
        });

    }

    @Override
    public String getPageId() {
        return null;
    }
}
