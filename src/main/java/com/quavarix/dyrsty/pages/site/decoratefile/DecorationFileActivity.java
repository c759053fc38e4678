/*
 * Shows three fragment pages (project info, file list and repair info) for one site, in a
 * ViewPager that stays in step with a RadioGroup of tab buttons. The site id and name come in as
 * Intent extras through startActivity and are read in onCreate before any view is built. They are
 * then handed unchanged to every fragment as arguments under the same keys. Swiping to a page
 * checks the matching button, and checking a button moves the pager to that page.
 */
package com.quavarix.dyrsty.pages.site.decoratefile;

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

public class DecorationFileActivity extends AppBaseActivity {

    private ViewPager vpContainer;
    private RadioGroup rgTab;
    private Fragment[] fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private int siteId;
    private String siteName;

    /**
     * 启动该Activity的通用方法
     *
     * @param context  上下文
     * @param siteId   工地id
     * @param siteName 工地名称
     */
    public static void startActivity(Context context, int siteId, String siteName) {
        // The extra keys here must match the ones initParam reads back.
        Intent starter = new Intent(context, DecorationFileActivity.class);
        starter.putExtra("site_id", siteId);
        starter.putExtra("site_name", siteName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_file);
        // initParam has to run before initViews, because the fragments' bundle copies siteId and
        // siteName; in the other order the fragments would get 0 and null.
        initParam();
        initViews();
    }

    /**
     * 初始化参数
     */
    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves siteId at 0 and siteName null, and both values are passed to
            // the fragments as they are.
            siteId = intent.getIntExtra("site_id", 0);
            siteName = intent.getStringExtra("site_name");
        }
    }

    /**
     * 初始化头布局
     */
    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("装修档案");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化View
     */
    private void initViews() {
        initHeadView();
        vpContainer = (ViewPager) findViewById(R.id.vp_container);
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        ProjectInfoFragment projectInfoFragment = new ProjectInfoFragment();
        FileListFragment fileListFragment = new FileListFragment();
        RepairInfoFragment repairInfoFragment = new RepairInfoFragment();
        // All three fragments share this one Bundle object as their arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("site_id", siteId);
        bundle.putString("site_name", siteName);
        projectInfoFragment.setArguments(bundle);
        fileListFragment.setArguments(bundle);
        repairInfoFragment.setArguments(bundle);
        // The array order sets the page indexes 0 to 2, which must match the button ids and the
        // child order that the two listeners below rely on.
        fragments = new Fragment[]{projectInfoFragment, fileListFragment, repairInfoFragment};

        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances built above; FragmentPagerAdapter only asks for an item
                // when the fragment manager has no fragment for that position yet.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        };
        vpContainer.setAdapter(fragmentPagerAdapter);
        // With three pages, a limit of 3 keeps all of them created, so a page's views and loaded
        // data survive switching tabs.
        vpContainer.setOffscreenPageLimit(3);
        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Takes the child at the page's index as that page's button, so the RadioGroup's
                // children must be the buttons in page order. The check fires onCheckedChanged,
                // which sets the page that is already current, and ViewPager returns early for
                // that, so the two listeners do not loop.
                rgTab.check(rgTab.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to its page index; any other id changes nothing.
                switch (checkedId) {
                    case R.id.rb_1:
                        vpContainer.setCurrentItem(0);
                        break;
                    case R.id.rb_2:
                        vpContainer.setCurrentItem(1);
                        break;
                    case R.id.rb_3:
                        vpContainer.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }
}
