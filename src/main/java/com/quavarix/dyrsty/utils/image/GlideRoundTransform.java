/*
 * Glide bitmap transformation that center-crops an image to the requested size and then paints it
 * through a rounded rectangle. It can round all four corners or only the top two. Glide calls
 * transform, which hands the cropped bitmap to roundCrop. roundCrop draws into a bitmap of the
 * same size, taken from the pool when one is available. The pixel radius is fixed at construction
 * from the dp value and the system display density.
 */
package com.quavarix.dyrsty.utils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    private float radius = 0f;
    private boolean isAllCorner;
    public GlideRoundTransform() {
        // Defaults to a 4 dp radius with only the top corners rounded.
        this(4, false);
    }

    /**
     * 默认只有上方的圆角
     * @param dp
     */
    public GlideRoundTransform(int dp) {
        this(dp, false);
    }

    public GlideRoundTransform(int dp, boolean isAllCorner) {
        super();
        // Converts dp to pixels with the system density. For example, 4 dp at density 3.0 gives a
        // 12 px radius. Both fields belong to this instance.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
        this.isAllCorner = isAllCorner;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping runs first, so the rounded shape is drawn over a bitmap already sized outWidth
        // by outHeight.
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(),Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader fills any shape drawn with this paint using the source bitmap's own pixels.
        // CLAMP repeats edge pixels if a shape reaches past the bitmap.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Anti-aliasing smooths the curved corner edges.
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        if (!isAllCorner) {  //上方的圆角
            // Redraws everything from y = 100 px down as a plain rectangle. This squares off the
            // bottom corners, so only the top ones stay round, as long as the radius is no more
            // than 100 px.
            rectF = new RectF(0f, 100, source.getWidth(), source.getHeight());
            canvas.drawRect(rectF, paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
