/*
 * Shows two review tabs for one site, project reviews and service reviews, in a ViewPager kept in
 * step with a RadioGroup. The launching Intent supplies the site id and the starting tab index,
 * both defaulting to 0. Both fragments get the same Bundle holding the id under "bundle", which
 * CustomerProjectRemarkFragment reads back. Swiping to a page checks the radio child at the same
 * index, and checking a radio button moves the pager, so the radio order in the layout must match
 * the fragments array.
 */
package com.quavarix.dyrsty.pages.site;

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

/**
 * Function: 评价管理（客户管理）
 */
public class CustomerRemarkActivity extends AppBaseActivity {

    private ViewPager vpContainer;
    private RadioGroup rgTab;
    private Fragment[] fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;

    private int projectId;
    /**
     * Index of the tab shown first: 0 is project reviews and 1 is service reviews.
     */
    private int starPage;

    public static void startActivity(Context context, int site_id, int starPage) {
        Intent intent = new Intent(context, CustomerRemarkActivity.class);
        intent.putExtra("site_id", site_id);
        intent.putExtra("star_page", starPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_remark);
        initViews();
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("评价");

        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getIntExtra("site_id", 0);
            starPage = intent.getIntExtra("star_page", 0);
        }
        initHeadView();
        vpContainer = findViewById(R.id.vp_container);
        rgTab = findViewById(R.id.rg_tab);

        // One Bundle is shared by both fragments; its key "bundle" must match the key the
        // fragments read.
        Bundle bundle = new Bundle();
        bundle.putInt("bundle", projectId);

        //项目评价
        CustomerProjectRemarkFragment projectRemarkFragment = new CustomerProjectRemarkFragment();
        projectRemarkFragment.setArguments(bundle);

        //施工方服务评价
        CustomerServiceRemarkFragment serviceRemarkFragment = new CustomerServiceRemarkFragment();
        serviceRemarkFragment.setArguments(bundle);

        fragments = new Fragment[]{
                projectRemarkFragment,
                serviceRemarkFragment
        };

        // Returns the prebuilt fragments instead of creating new ones, so pages 0 and 1 follow the
        // array order.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        };

        vpContainer.setAdapter(fragmentPagerAdapter);
        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on the radio child at index position being the tab for that page.
                rgTab.check(rgTab.getChildAt(position).getId());
            }
        });
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb_1 and rb_2 move the pager; any other id is ignored.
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

        // Called after both listeners are attached, so moving to start page 1 fires onPageSelected
        // and checks the matching tab.
        vpContainer.setCurrentItem(starPage);
    }

    @Override
    public String getPageId() {
        // Returns null, so this screen supplies no page id.
        return null;
    }
}
