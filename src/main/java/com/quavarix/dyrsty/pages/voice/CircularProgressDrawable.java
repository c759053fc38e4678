/*
 * Draws a circular progress indicator; its size and colours are fixed once the Builder's create
 * passes them to the private constructor. Only progress and alpha change afterwards, and each of
 * their setters calls invalidateSelf so the next draw shows the new value. Each draw paints three
 * layers in order: the filled centre, the full ring, and then the progress arc over the ring.
 */
package com.quavarix.dyrsty.pages.voice;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled centre inside a ring: the ring is drawn in the outline colour, and the part done
 * (progress 0..1, clockwise from the top) over it in the ring colour.
 */
public class CircularProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int ringWidth;
    private final int outlineColor;
    private final int ringColor;
    private final int centerColor;
    private float progress;
    private int alpha = 255;

    private CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
    }

    /**
     * Set by the recording page's ObjectAnimator ("progress").
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // This is the radius of the ring's centre line, so the stroke fits inside the bounds. For
        // example, 100x80 bounds with ringWidth 10 give 40 - 5 = 35, and the stroke spans 30 to
        // 40. Bounds too small for the ring draw nothing.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - ringWidth / 2f;
        if (radius <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        setPaintColor(centerColor);
        // The fill stops at the ring's inner edge, which is radius 30 in the example above.
        canvas.drawCircle(cx, cy, radius - ringWidth / 2f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        setPaintColor(outlineColor);
        canvas.drawCircle(cx, cy, radius, paint);

        setPaintColor(ringColor);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // An angle of -90 starts at 12 o'clock. A progress of 0.25 sweeps 90 degrees, clockwise to
        // 3 o'clock. Progress is used here as given.
        canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    /**
     * setAlpha has to follow setColor, because setColor also replaces the paint's alpha.
     */
    private void setPaintColor(int color) {
        paint.setColor(color);
        // This scales the colour's own alpha by the drawable's alpha. For example, colour alpha
        // 128 with drawable alpha 128 gives 128*128/255 = 64 in integer division.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter stays on the shared paint, so it applies to all three layers.
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The area outside the circle is left unpainted and alpha can be lowered, so the result is
        // never opaque.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Any field left unset stays 0. A colour that is never set is therefore fully transparent.
     */
    public static class Builder {
        private int ringWidth;
        private int outlineColor;
        private int ringColor;
        private int centerColor;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor);
        }
    }
}
