/*
 * Shows a two-page pager of CompleteFragment instances, one built with state IN_BUILD and one with
 * COMPLETED, and switches between them with a radio group of tabs. The radio listener keeps the
 * type string in step with the chosen tab, and the header's search button passes that string to
 * SearchCustomerActivity at click time. The pager's adapter also receives the radio group and is
 * registered as the pager's page-change listener.
 */
package com.quavarix.dyrsty.pages.workbench.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.RadioGroupsPagerAdapter;

/**
 * 客户回访
 */
public class CustomerVisitActivity extends AppBaseActivity {

    private Context mContext;

    private HeadView mHeadView;
    private ViewPager mViewPager;
    /**
     * Value handed to the search screen; starts as "1" to match the first tab, and the radio
     * listener sets it to "1" or "4".
     */
    private String type = "1";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CustomerVisitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_customer_visit);
        initHead();
        initView();
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle("客户");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                CustomerVisitActivity.this.finish();
            }
        });
        // The listener reads type when clicked, not when registered, so the search always gets the
        // tab selected at that moment.
        mHeadView.setRightOneBtn(R.mipmap.icon_search_blue, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                SearchCustomerActivity.startActivity(mContext, type);
            }
        });
    }

    private void initView() {
        mViewPager = findViewById(R.id.vp_container);
        RadioGroup radioGroup = findViewById(R.id.rg_tab);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb_1 and rb_2 change type; any other checked id leaves it at its last
                // value.
                switch (checkedId) {
                    case R.id.rb_1:
                        type = "1";
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_2:
                        type = "4";
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_3:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });

        // A limit of 1 keeps one page on each side alive, so with only two pages both fragments
        // stay retained while swiping.
        mViewPager.setOffscreenPageLimit(1);

        // Both pages are the same fragment class, told apart only by the "state" int in their
        // arguments.
        CompleteFragment fragment = new CompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", CompleteFragment.IN_BUILD);
        fragment.setArguments(bundle);
        CompleteFragment fragment1 = new CompleteFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("state", CompleteFragment.COMPLETED);
        fragment1.setArguments(bundle1);
        Fragment[] fragments = new Fragment[]{fragment, fragment1};
        RadioGroupsPagerAdapter adapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, radioGroup);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(adapter);
    }

    @Override
    public String getPageId() {
        return null;
    }
}
