/*
 * Serves a fixed array of fragments to a ViewPager and, as the pager's page-change listener, keeps
 * a RadioGroup in step with the current page. When a page is selected, positions 0 to 2 check the
 * radio buttons rb_1 to rb_3. An optional PageChangeCallBack then hears the same position. The
 * adapter must be registered as the pager's OnPageChangeListener for this syncing to happen.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.quavarix.dyrsty.R;

public class RadioGroupsPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * getItem and getCount read this array directly, so its length is the page count and it must
     * not be null.
     */
    private Fragment[] mFragments;
    private RadioGroup radioGroups;
    private String[] mTitles;
    private PageChangeCallBack pageChangeCallBack;

    public RadioGroupsPagerAdapter(FragmentManager fm, Fragment[] fragments, RadioGroup radioGroups) {
        super(fm);
        mTitles = mTitles;
        this.mFragments = fragments;
        this.radioGroups = radioGroups;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to the superclass title when mTitles is null. Otherwise a position past the
        // end of mTitles throws.
        return mTitles != null ? mTitles[position] : super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                radioGroups.check(R.id.rb_1);
                break;
            case 1:
                radioGroups.check(R.id.rb_2);
                break;
            case 2:
                radioGroups.check(R.id.rb_3);
                break;
            // Pages from index 3 on leave the radio group unchanged but still reach the callback
            // below.
            default:
                break;
        }
        if (pageChangeCallBack != null) {
            pageChangeCallBack.onPageSelected(position);
        }
    }

    public void setPageChangeCallBack(PageChangeCallBack pageChangeCallBack) {
        this.pageChangeCallBack = pageChangeCallBack;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Lets a host react to page selection after the radio group has been updated. It is set
     * through setPageChangeCallBack and may be left null.
     */
    public interface PageChangeCallBack {
        void onPageSelected(int position);
    }
}
