/*
 * Adapts the shared path list into square tiles, adding a trailing add tile while the list is
 * under the limit. Upload state is kept per path, with 1 for success, 2 for failure and no entry
 * for in progress. The owning grid sets it through uploadSuccess, uploadFail, reload and
 * deletePhoto, and getView turns it into progress and failure overlays. Each image, delete and
 * retry view is tagged with its position and sent to the single listener passed in. When a cover
 * listener is set, every photo tile also shows a cover button.
 */
package com.quavarix.dyrsty.widget.gridimage;

import android.content.Context;
import android.graphics.Color;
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
import com.haopinjia.base.common.widget.NoScrollGridView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.utils.image.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddImageGridLastButtonAdapter extends BaseAdapter {
    /**
     * This is the caller's own list object; the adapter only reads it and relies on the caller to
     * call notifyDataSetChanged after changes.
     */
    private final List<String> mData;
    private final Context context;
    private final LayoutInflater layoutInflater;

    private View.OnClickListener listener;
    //图片上传状态
    private Map<String, Integer> upLoadStatue = new HashMap<>();
    /**
     * Holds grid positions, not paths, and is only added to in getView, so the count covers tiles
     * bound so far.
     */
    private Set<Integer> upLoadings = new HashSet<>();

    /**
     * Decides whether photo tiles show the delete icon.
     */
    private boolean isCanDelete = true;
    private int maximage = 20;//最多显示图片个数
    /**
     * Path of the tile chosen as cover; it is reported to coverListener whenever it changes.
     */
    private String isCoverUrl = "";//主图的url

    public AddImageGridLastButtonAdapter(Context context, List<String> data, View.OnClickListener listener) {
        this.context = context;
        mData = data;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setMaximage(int maximage) {
        this.maximage = maximage;
    }

    private ISetCoverListener coverListener;

    /**
     * Setting a listener turns on the cover button on every photo tile.
     */
    public void setBtnVisiable(ISetCoverListener listener) {
        this.coverListener = listener;
    }

    public void setCanDelete(boolean isCa) {
        this.isCanDelete = isCa;
    }

    public void setMainUrl(String isCoverUrl) {
        this.isCoverUrl = isCoverUrl;
        if (coverListener != null) {
            coverListener.onSetCover(isCoverUrl);
        }
    }

    public String getMainUrl() {
        return isCoverUrl;
    }

    @Override
    public int getCount() {
        // Example: with a limit of 9, 8 photos give 9 tiles (8 plus the add tile) and 9 photos
        // give 9 tiles with no add tile.
        int count = 1;
        if(mData!=null){
            count+=mData.size();
        }
        //超过最大Size数量就不显示添加按钮
        if(mData.size()>=maximage){
            count=mData.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 图片成功
     * @param url
     */
    public void uploadSuccess(String url) {
        // Status 1 hides the progress bar and drops the tile from the in-progress count.
        upLoadStatue.put(url, 1);
        notifyDataSetChanged();
    }

    /**
     * 图片失败
     * @param url
     */
    public void uploadFail(String url) {
        // Status 2 shows the retry icon, and the tile still counts toward getUpLoadings.
        upLoadStatue.put(url, 2);
        notifyDataSetChanged();
    }

    /**
     * 图片重传
     * @param url
     */
    public void reload(String url) {
        // With no entry, the tile goes back to showing progress.
        upLoadStatue.remove(url);
        notifyDataSetChanged();
    }

    /**
     * 删除图片
     * @param url
     */
    public void deletePhoto(String url){
        // No refresh happens here; the grid calls notifyDataSetChanged after it removes the path
        // from the list.
        upLoadStatue.remove(url);
    }

    /**
     * 获取上传失败的图片
     * @return
     */
    public List<String> getFail() {
        List<String> fail = new ArrayList<>();
        // HashMap gives no order, so the list order is unrelated to grid order.
        for (String url : upLoadStatue.keySet()) {
            if (upLoadStatue.get(url) == 2) {
                fail.add(url);
            }
        }
        return fail;
    }

    /**
     * 获取上传成功的图片
     */
    public List<String> getSuccess() {
        List<String> success = new ArrayList<>();
        for (String url : upLoadStatue.keySet()) {
            if (upLoadStatue.get(url) == 1) {
                success.add(url);
            }
        }
        return success;
    }

    /**
     * Stays false until the user taps a cover button; until then tile 0 is forced to be the cover
     * each time it is bound.
     */
    private boolean isClickCover;
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_add_photo, null);
            holder.imageView = ((ImageView) convertView.findViewById(R.id.imageView));
            holder.iv_delete = ((ImageView) convertView.findViewById(R.id.iv_delete));
            holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.progressBar));
            holder.iv_up_fail = ((ImageView) convertView.findViewById(R.id.iv_up_fail));
            holder.tvAddPhotoBtn = (TextView) convertView.findViewById(R.id.tv_add_photo_btn);
            // Tile side is (screen width − 50dp) / 3. Example: 1080px at density 3 gives (1080 −
            // 150) / 3 = 310px square.
            int width = (AppUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 50)) / 3;
            convertView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The grid's measure pass only needs sized views, so binding is skipped there.
        if (((NoScrollGridView) parent).isOnMeasure()) {
            //measure 时直接返回，不走控件代码
            return convertView;
        }

        if (mData != null && position < mData.size()) {
            // Recycled views may carry a previous tile's retry icon, so it is reset before the
            // status check.
            holder.iv_up_fail.setVisibility(View.GONE);
            final String photoUrl = mData.get(position);
            if (URLUtil.isNetworkUrl(photoUrl)) {
                ImageManager.getInstance().showImage(context,photoUrl,holder.imageView);
            } else {
                ImageManager.getInstance().showImage(context,photoUrl,holder.imageView);
            }

            if (coverListener != null) {
                holder.tvAddPhotoBtn.setVisibility(View.VISIBLE);
                //默认取第一张为封面，第一次初始化的时候
                if (position == 0 && !isClickCover) {
                    holder.tvAddPhotoBtn.setOnClickListener(null);
                    isCoverUrl = photoUrl;
                    coverListener.onSetCover(isCoverUrl);
                    holder.tvAddPhotoBtn.setText("封面");
                    holder.tvAddPhotoBtn.setBackgroundColor(Color.parseColor("#99FF5355"));
                } else {
                    // A tap stores this path as the cover, stops the tile-0 default and rebinds,
                    // so the labels move to the chosen tile.
                    holder.tvAddPhotoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isCoverUrl = photoUrl;
                            coverListener.onSetCover(isCoverUrl);
                            isClickCover = true;
                            notifyDataSetChanged();
                        }
                    });

                    if (photoUrl.equals(isCoverUrl)) {
                        holder.tvAddPhotoBtn.setText("封面");
                        holder.tvAddPhotoBtn.setBackgroundColor(Color.parseColor("#99FF5355"));
                    } else {
                        holder.tvAddPhotoBtn.setText("设为封面");
                        holder.tvAddPhotoBtn.setBackgroundColor(Color.parseColor("#99000000"));
                    }
                }
            }

            // Tiles are tracked by position, not path, so a successful bind removes that position
            // from the in-progress set.
            if (upLoadStatue.containsKey(photoUrl) && upLoadStatue.get(photoUrl) == 1) {
                holder.progressBar.setVisibility(View.GONE);
                if (upLoadings.contains(position)) {
                    upLoadings.remove(position);
                }
            } else if (upLoadStatue.containsKey(photoUrl) && upLoadStatue.get(photoUrl) == 2) {
                holder.iv_up_fail.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                // Failed tiles are added to the same set as tiles still uploading.
                upLoadings.add(position);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                upLoadings.add(position);
            }
            if (isCanDelete) {
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }

        } else {
            // The add tile hides every overlay, shows the add icon and keeps its position tag,
            // equal to the list size, which onClick uses to recognise it.
            holder.iv_up_fail.setVisibility(View.GONE);
            holder.tvAddPhotoBtn.setVisibility(View.GONE);
            ImageManager.getInstance().showImage(context,R.mipmap.ic_add_photo,holder.imageView);
            holder.iv_delete.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // The shared listener tells tiles apart only by these position tags, which are refreshed
        // on every bind.
        holder.imageView.setTag(R.id.tag_first, position);
        holder.imageView.setOnClickListener(listener);

        holder.iv_delete.setTag(R.id.tag_first, position);
        holder.iv_delete.setOnClickListener(listener);

        holder.iv_up_fail.setTag(R.id.tag_first, position);
        holder.iv_up_fail.setOnClickListener(listener);


        return convertView;
    }

    class ViewHolder {
        ImageView imageView, iv_delete, iv_up_fail;
        ProgressBar progressBar;
        TextView tvAddPhotoBtn;
    }

    public int getUpLoadings() {
        // Positions left over from deleted tiles are pruned first. Example: after going from 4
        // photos to 2, entries 2 and 3 are removed before counting.
        for (Iterator<Integer> it = upLoadings.iterator(); it.hasNext(); ) {
            if (it.next() >= mData.size()) {
                it.remove();
            }
        }
        return upLoadings.size();
    }

}
