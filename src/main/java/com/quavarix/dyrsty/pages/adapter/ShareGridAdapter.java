/*
 * Feeds a grid of share targets, each drawn as an icon with a label from layout_share_item. The
 * constructor either keeps the caller's list or, when given an empty one, fills the adapter's own
 * list with six default targets. getView binds each ShareItem's drawable and string resource ids
 * to that row. ShareItem only carries those two ids.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavarix.dyrsty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享列表格子
 */

public class ShareGridAdapter extends BaseAdapter{

    /**
     * Stored from the constructor, but getView takes its inflater and strings from the parent's
     * context instead.
     */
    private Context mContext;
    /**
     * Starts as the adapter's own empty list and is filled only when defaults are used; otherwise
     * the constructor replaces it with the caller's list reference.
     */
    private List<ShareItem> mDatas = new ArrayList<ShareItem>();

    public ShareGridAdapter(Context context,List<ShareItem> datas) {
        mContext = context;
        // Only a non-null empty list triggers the defaults. A null list is stored as is, so
        // getCount returns 0 and the grid stays empty.
        if(datas!=null && datas.size()==0){
            initDefaultData();
        }else {
            mDatas = datas;
        }
    }

    /**
     * Fills the adapter's own list, never the caller's. The order here is the grid order, and the
     * last target copies a link.
     */
    private void initDefaultData() {
        mDatas.clear();
        mDatas.add(new ShareItem(R.mipmap.ic_wechat,R.string.share_wechat));
        mDatas.add(new ShareItem(R.mipmap.ic_wechat_moment,R.string.share_wechatmoments));
        mDatas.add(new ShareItem(R.mipmap.ic_qq,R.string.share_qq));
        mDatas.add(new ShareItem(R.mipmap.ic_qzone,R.string.share_qzone));
        mDatas.add(new ShareItem(R.mipmap.ic_weibo,R.string.share_sina_weibo));
        mDatas.add(new ShareItem(R.mipmap.ic_link,R.string.share_copy_link));
    }

    @Override
    public int getCount() {
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItem item = mDatas.get(position);

        // With a null root, the layout's root layout params are not applied, and the grid supplies
        // its own.
        View item_share = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_share_item,null);
        if(item!=null){
            ImageView shareIcon = item_share.findViewById(R.id.shareicon);
            TextView share_name = item_share.findViewById(R.id.share_name);
            shareIcon.setImageResource(item.getResID());
            // itemName is a string resource id, so it is resolved to text through the inflated
            // view's context.
            share_name.setText(item_share.getContext().getString(item.getItemName()));
        }
        return item_share;
    }

    // 分享项

    public static class ShareItem{
        /**
         * The value goes to setImageResource, so it must be a drawable id despite this annotation.
         */
        @IdRes
        int resID;
        int itemName;

        public ShareItem(@NonNull @DrawableRes int resID,@StringRes @NonNull int itemName) {
            this.resID = resID;
            this.itemName = itemName;
        }

        public int getResID() {
            return resID;
        }

        public int getItemName() {
            return itemName;
        }
    }

}
