/*
 * Front for Glide that loads images into an ImageView or a custom Target with preset placeholders,
 * error images, scale types and shape transformations. One shared instance comes from getInstance
 * through a lazily loaded holder class. Its two prebuilt option sets back the plain and grayscale
 * URL loads. The other methods either build fresh RequestOptions per call or clone the shared set
 * before changing it, so one caller's settings do not carry into the next request.
 */
package com.quavarix.dyrsty.utils.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

/**
 * 图片管理类
 *
 */
public class ImageManager {
    protected static final String ANDROID_RESOURCE = "android.resource://";
    protected static final String FILE = "file://";
    protected static final String SEPARATOR = "/";
    /**
     * Shared by showImage(Context, String, ImageView) and, through a clone, by the overload taking
     * failImgId. It must not be changed in place, or every later load would see the change.
     */
    RequestOptions options;
    /**
     * Same placeholder, error image, crop and priority as options, plus a grayscale
     * transformation. Used only by showImageGray.
     */
    RequestOptions optionsGary;

    public static ImageManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is built
     * lazily and once. The public constructor still allows separate instances.
     */
    private static class SingletonInstance {
        private static final ImageManager INSTANCE = new ImageManager();
    }

    public ImageManager() {
        options = new RequestOptions()
                .placeholder(R.mipmap.img_loading)
                .error(R.mipmap.img_loading_fail)
                .centerCrop()
                .priority(Priority.HIGH);
        optionsGary = new RequestOptions()
                .placeholder(R.mipmap.img_loading)
                .error(R.mipmap.img_loading_fail)
                .centerCrop()
                .priority(Priority.HIGH)
                .transform(new GrayscaleTransformation());
    }

    /**
     * 展示灰色图
     */
    public void showImageGray(Context context, String url, ImageView imageView) {
        // Setting the view's scale type as well keeps the placeholder and error drawables cropped
        // like the loaded image.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).apply(optionsGary).into(imageView);
    }

    /**
     * 图片预加载
     * @param context
     * @param url
     */
    public void preLoad(Context context, String url) {
        // Fetches the image into Glide's caches without any target view, so a later load of the
        // same URL can be served from cache.
        Glide.with(context).load(url).preload();
    }

    /**
     * 展示加载中图片
     * @param context
     * @param url
     * @param imageView
     */
    public void showImage(Context context, String url, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public void showImageFitXy(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH);
        // FIT_XY stretches the image to fill the view regardless of aspect ratio. No placeholder
        // or error drawable is set for this load.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public void showImageBig(Context context, String urlBig, String urlSmall, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)
                .fitCenter();
        // The thumbnail request loads urlSmall with default options and is shown until the urlBig
        // request completes.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(urlSmall);
        Glide.with(context).load(urlBig).apply(options).thumbnail(thumbnailRequest).into(imageView);
    }

    /**
     * 展示图片，使用指定的占位图
     * @param context
     * @param url
     * @param imageView
     * @param failImgId
     */
    public void showImage(Context context, String url, ImageView imageView, int failImgId) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Cloning leaves the shared options untouched. Only the placeholder is replaced; the error
        // drawable stays img_loading_fail.
        RequestOptions options = this.options.clone().placeholder(failImgId);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载到自定义 Target，不使用磁盘缓存
     * @param context
     * @param url
     * @param simpleTarget
     */
    public void showImage(Context context, String url, Target simpleTarget) {
        // DiskCacheStrategy.NONE keeps this load out of the disk cache, and the raw Target
        // receives the result instead of a view.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .priority(Priority.HIGH);
        Glide.with(context).load(url).apply(options).into(simpleTarget);
    }


    /**
     * 展示资源
     * @param context
     * @param resource
     * @param imageView
     */
    public void showImage(Context context, int resource, ImageView imageView) {
        // Loads a drawable resource id. Unlike the URL overloads, it does not change the view's
        // scale type.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.img_loading)
                .error(R.mipmap.img_loading_fail)
                .priority(Priority.HIGH);
        Glide.with(context).load(resource).apply(options).into(imageView);
    }

    /**
     * 加载圆形头像
     * @param context
     * @param url
     * @param imageView
     */
    public void showImageCircle(Context context, String url, ImageView imageView) {
        // Uses the head placeholder and error drawables rather than the generic loading images.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.fail_head)
                .priority(Priority.HIGH);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载圆角图片
     * @param context
     * @param url
     * @param imageView
     */
    public void showImageCorner(Context context, String url, ImageView imageView) {
        // DensityUtil.dp2px turns the 5 dp radius into pixels for this context.
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dp2px(context, 5));
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.mipmap.img_loading)
                .error(R.mipmap.img_loading_fail)
                .priority(Priority.HIGH);
        // The two transformations run in order, so the image is fitted first and its fitted bitmap
        // then gets rounded corners.
        RequestOptions requestOptions = options.transform(new FitCenter(), roundedCorners);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }
}
