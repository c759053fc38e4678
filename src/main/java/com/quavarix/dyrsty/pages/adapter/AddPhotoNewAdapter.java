/*
 * Backs a grid of picked photos and tracks the upload state of each one. The caller's list
 * supplies the photos, and getCount caps the number of cells at max_image. uploadSuccess,
 * uploadFail and reload record upload results in upLoadStatue, keyed by small path, and getView
 * turns that state into a progress bar, a failure icon or neither. One shared click listener
 * receives taps on the image, delete and retry views, each tagged with its cell position.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.haopinjia.base.common.utils.AppUtils;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.utils.image.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddPhotoNewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The constructor keeps the caller's list reference, so changes the caller makes to that list
     * show after notifyDataSetChanged.
     */
    private final List<PhotoQualityBean> mData;
    private final LayoutInflater layoutInflater;
    private View.OnClickListener listener;
    /**
     * Maps a path to its upload state: 1 means uploaded, 2 means failed, and a missing key means
     * still in progress, which shows the progress bar. Keys must be the same strings that
     * getPath_small returns.
     */
    private Map<String, Integer> upLoadStatue = new HashMap<>();
    private int max_image = 20; //最大上传图片数量

    public int getMax_image() {
        return max_image;
    }

    public void setMax_image(int max_image) {
        this.max_image = max_image;
    }

    public AddPhotoNewAdapter(Context context, List<PhotoQualityBean> data,
                              final View.OnClickListener listener) {
        mData = data;
        this.context = context;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Never more than max_image cells; with 25 photos and the default cap of 20, only the
        // first 20 are shown.
        return mData.size() < max_image ? mData.size() : max_image;
    }

    public void uploadSuccess(String s) {
        upLoadStatue.put(s, 1);
        notifyDataSetChanged();
    }

    public void uploadFail(String s) {
        upLoadStatue.put(s, 2);
        notifyDataSetChanged();
    }

    public void reload(String s) {
        upLoadStatue.remove(s);
        notifyDataSetChanged();
    }

    /**
     * Only forgets the stored state; the photo list is left as it is and no redraw happens here.
     */
    public void deletePhoto(String path) {
        upLoadStatue.remove(path);
    }

    /**
     * Collects every path whose state is 2; the order follows HashMap iteration, not the photo
     * list.
     */
    public List<String> getFail() {
        List<String> fail = new ArrayList<>();
        Set<String> keySet = upLoadStatue.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (upLoadStatue.get(key) == 2) {
                fail.add(key);
            }
        }
        return fail;
    }
    /**
     * Same scan as getFail, but keeps the paths whose state is 1.
     */
    public List<String> getSuccess() {
        List<String> fail = new ArrayList<>();
        Set<String> keySet = upLoadStatue.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (upLoadStatue.get(key) == 1) {
                fail.add(key);
            }
        }
        return fail;
    }
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout's own size is dropped and the square size
            // below is set by hand.
            view = layoutInflater.inflate(R.layout.item_add_photo, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
            viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            viewHolder.iv_up_fail = (ImageView) view.findViewById(R.id.iv_up_fail);
            viewHolder.photoCover=(TextView) view.findViewById(R.id.photo_cover);
            int screenWidth = AppUtils.getScreenWidth(context);
            int dp2px = DensityUtil.dp2px(context, 80);
            // Three cells per row after 80dp of spacing; on a 1080px screen at density 3, (1080 -
            // 240) / 3 gives squares of about 280px.
            int width = (screenWidth - dp2px) / 3;
            view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Reset first because a recycled cell may still show the failure icon of another photo.
        viewHolder.iv_up_fail.setVisibility(View.GONE);
        String photo = mData.get(position).getPath_small();
        boolean networkUrl = URLUtil.isNetworkUrl(photo);
        String showUrl = networkUrl ? photo : "file://" + photo;
        ImageManager.getInstance().showImage(context,
                showUrl, viewHolder.imageView);
        viewHolder.iv_delete.setVisibility(View.VISIBLE);
        if (upLoadStatue.containsKey(photo) && upLoadStatue.get(photo).intValue() == 1) {
            viewHolder.progressBar.setVisibility(View.GONE);
        } else if (upLoadStatue.containsKey(photo) && upLoadStatue.get(photo).intValue() == 2) {
            viewHolder.iv_up_fail.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        // When there are more photos than the cap, the last shown cell gets a cover; with 25
        // photos and a cap of 20, that is position 19.
        if (mData.size()>max_image&&position==max_image-1){
            ViewGroup.LayoutParams layoutParams = viewHolder.photoCover.getLayoutParams();
            viewHolder.photoCover.setLayoutParams(layoutParams);
            viewHolder.photoCover.setVisibility(View.VISIBLE);
        }else {
            viewHolder.photoCover.setVisibility(View.GONE);
        }
        // The position tag lets the shared listener tell which cell, and so which photo, was
        // tapped.
        viewHolder.imageView.setTag(position);
        viewHolder.imageView.setOnClickListener(listener);
        viewHolder.iv_delete.setTag(position);
        viewHolder.iv_delete.setOnClickListener(listener);
        viewHolder.iv_up_fail.setTag(position);
        viewHolder.iv_up_fail.setOnClickListener(listener);
        // The delete icon finishes hidden on every cell, replacing the VISIBLE that was set
        // earlier.
        viewHolder.iv_delete.setVisibility(View.GONE);

        return view;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView iv_delete;
        ImageView iv_up_fail;
        ProgressBar progressBar;
        public TextView photoCover;
    }
}
