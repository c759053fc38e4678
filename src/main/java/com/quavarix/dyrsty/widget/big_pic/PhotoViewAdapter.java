/*
 * Fragment pager adapter that builds one PhotoViewFragment per photo and passes it the large and
 * small image paths as arguments. It hands each fragment a back-reference, so the fragment's taps
 * are relayed to the click interface supplied by the hosting screen. The list is held by
 * reference, so the caller changes it in place and then calls notifyDataSetChanged to update the
 * count and the pages. setPrimaryItem keeps track of the visible fragment and its position.
 */
package com.quavarix.dyrsty.widget.big_pic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.haopinjia.base.common.widget.photoview.ImageViewClickInterface;
import com.quavarix.dyrsty.bean.PhotoQualityBean;

import java.util.List;

public class PhotoViewAdapter extends FragmentStatePagerAdapter{
    private List<PhotoQualityBean> photoList = null;
    private PhotoViewFragment mCurrentFragment;
    private int mPosition;
    private Context mContext;
    /**
     * Zero except while notifyDataSetChanged runs; in that window getItemPosition counts it down
     * from Integer.MAX_VALUE.
     */
    private int mChildCount = 0;

    ImageViewClickInterface viewClickInterface;
    public PhotoViewAdapter(FragmentManager fm,Context context, List<PhotoQualityBean> data,ImageViewClickInterface imageViewClickInterface) {
        super(fm);
        this.photoList = data;
        this.mContext = context;
        this.viewClickInterface = imageViewClickInterface;
    }

    /**
     * Lets getItemPosition answer POSITION_NONE for every page during this notification. The
     * pager then drops and recreates each existing page instead of keeping fragments bound to
     * removed photos.
     */
    @Override
    public void notifyDataSetChanged()
    {
        mChildCount = Integer.MAX_VALUE;
        super.notifyDataSetChanged();
        mChildCount = 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Outside a notification the count is 0, so the default answer, POSITION_UNCHANGED,
        // applies and pages are kept.
        if ( mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Fragment getItem(int i) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        // The back-reference lets the fragment's tap handler reach exitFullScreen on this adapter.
        fragment.setAdapter(this);
        PhotoQualityBean bean = photoList
                .get(i);
        Bundle args = new Bundle();
        args.putString(PhotoViewFragment.IMGFILE, bean.getPath_big());
        args.putString(PhotoViewFragment.THUMB_IMGFILE,bean.getPath_small());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever creates PhotoViewFragment instances.
        mCurrentFragment = (PhotoViewFragment) object;
        mPosition = position;
    }

    public PhotoViewFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public int getCurrentIndex() {
        return mPosition;
    }

    /**
     * Each of these three methods only forwards to the matching callback of the interface given in
     * the constructor.
     */
    public void switchFooter() {
        viewClickInterface.onGestureImageViewClick();
    }

    public void exitFullScreen() {
        viewClickInterface.onClickExitFullScreen();
    }

    public void showDelete(){
        viewClickInterface.onShowDelete();
    }

}
