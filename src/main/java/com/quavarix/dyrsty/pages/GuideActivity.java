/*
 * Onboarding pager that shows four full-screen images with a circle indicator below them. A
 * page-change listener swaps the indicator for the login block on the last page, and tapping login
 * opens LoginActivity and finishes this page. startActivity calls
 * LoginUtil.deleteAllWithoutLastUserName before launching. Back presses are swallowed.
 */
package com.quavarix.dyrsty.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends AppBaseActivity {


    private ViewPager vp;
    private int lastX = 0;
    private int currentIndex = 0;
    private Handler mHandler = new Handler();
    CircleIndicator indicator;
    private static final int TIME = 3000;
    private View ll_login;
    private int itemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        vp = (ViewPager) findViewById(R.id.guide_pager);
        vp.setAdapter(new Myviewpager());
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(vp);

        ll_login = findViewById(R.id.ll_login);
        // Hidden at the start; only onPageSelected shows it again, on the last page.
        ll_login.setVisibility(View.GONE);
        findViewById(R.id.tv_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startActivity(GuideActivity.this);
                finish();
            }
        });

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // 3 is the last index of the four images in Myviewpager, so adding or removing
                // images means changing this number.
                if (position == 3) {
                    ll_login.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.GONE);
                } else {
                    ll_login.setVisibility(View.GONE);
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    class Myviewpager extends PagerAdapter {
        /**
         * The array order is the order the pages appear, and its length is what getCount returns.
         */
        int[] imgs = {R.mipmap.bg_guide_1, R.mipmap.bg_guide_2, R.mipmap.bg_guide_3, R.mipmap.bg_guide_4};

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null parent and added to the container by hand. destroyItem removes
            // this same view, and isViewFromObject works because instantiateItem returns the view
            // itself as the page key.
            View view = View.inflate(GuideActivity.this, R.layout.view_guide_pager, null);
            final ImageView imageView = (ImageView) view
                    .findViewById(R.id.guide_imageView1);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(imgs[position]);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }


    public static void startActivity(Context mActivity) {
        // Runs before the intent is built, so every entry through this method does it first.
        LoginUtil.deleteAllWithoutLastUserName(mActivity);
        Intent intent = new Intent(mActivity, GuideActivity.class);
        // No NEW_TASK flag is added, so callers should pass an Activity context.
        mActivity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Empty body: back press does nothing here, which leaves the login button as the only in-page
     * way out.
     */
    @Override
    public void onBackPressed() {

    }


}
