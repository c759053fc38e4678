/*
 * Shows a site's team in two swipeable pages, the service team and the suppliers, under a row
 * showing the site name. Callers open it through startActivity, which packs the site id and name
 * as extras. onCreate reads them back before building views, because initViews passes the id to
 * both fragments and writes the name into the site row. A ViewPager and a RadioGroup each listen
 * to the other, so the checked tab and the visible page stay matched.
 */
package com.quavarix.dyrsty.pages.site.serviceteam;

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
import com.quavarix.dyrsty.widget.WJSingleRowView;

/**
 * 服务团队Activity
 */
public class ServiceTeamActivity extends AppBaseActivity {

    private ViewPager vpContainer;
    private RadioGroup rgTab;
    private WJSingleRowView wjSiteName;

    /**
     * Read from the "site_id" extra; stays 0 when the extra is missing, and that 0 is then passed
     * on to both fragments.
     */
    private int siteId;
    private String siteName;

    private Fragment[] fragments;

    private FragmentPagerAdapter fragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_team);
        initParam();
        initViews();
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * The extra keys put here must match the ones initParam reads back.
     */
    public static void startActivity(Context context, int siteId, String siteName) {
        Intent intent = new Intent(context, ServiceTeamActivity.class);
        intent.putExtra("site_id", siteId);
        intent.putExtra("site_name", siteName);
        context.startActivity(intent);
    }

    /**
     * Must run before initViews, since the site row text and the fragment arguments come from the
     * fields set here; with no intent both fields keep their defaults, 0 and null.
     */
    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            siteId = intent.getIntExtra("site_id", 0);
            siteName = intent.getStringExtra("site_name");
        }
    }

    private void initHeadView() {
        HeadView hhv = (HeadView) findViewById(R.id.head_view);
        hhv.setTitle("服务团队");
        hhv.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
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
        wjSiteName = (WJSingleRowView) findViewById(R.id.wj_site_name);
        wjSiteName.setLeftText(siteName);
        ServiceTeamFragment serviceTeamFragment = new ServiceTeamFragment();
        SupplierFragment supplierFragment = new SupplierFragment();

        // One Bundle carries "site_id" to both fragments, and each reads it in its own initView.
        Bundle bundle = new Bundle();
        bundle.putInt("site_id", siteId);
        serviceTeamFragment.setArguments(bundle);
        supplierFragment.setArguments(bundle);

        // Array order fixes page order: index 0 is the service team and index 1 the suppliers,
        // matching rb_1 and rb_2 in the tab listener below.
        fragments = new Fragment[]{serviceTeamFragment, supplierFragment};
        // The adapter only hands out the two prebuilt fragments, so the page count is always the
        // array length.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Looks the button up by child index, so the RadioGroup's children must be laid
                // out in page order.
                rgTab.check(rgTab.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps button ids back to page indexes; any other id leaves the page unchanged.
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
    }

}
