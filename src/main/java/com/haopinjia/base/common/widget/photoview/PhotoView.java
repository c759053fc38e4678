/*
 * Keeps three matrices: a base matrix that fits the drawable into the content area (the view size
 * minus padding) by the chosen scale type, a supplementary matrix holding the user's zoom and pan,
 * and their product, which is what the view draws with. The scale and gesture detectors only post
 * changes to the supplementary matrix. applyMatrix then clamps the result, pushes it with
 * setImageMatrix and notifies the listener. A new drawable, a new scale type or a changed frame
 * rebuilds the base matrix and clears zoom and pan.
 */
package com.haopinjia.base.common.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

/**
 * 可缩放的图片：双指缩放（1~3 倍）、双击在 1 倍与 2 倍间切换、放大后拖动查看。
 * 图片先按 setScaleType 给出的方式（默认 FIT_CENTER）摆放，缩放与拖动叠加在其上。
 * 单击图片回调 OnPhotoTapListener，长按触发 View 的长按监听。
 * 放大后拖到左右边缘时把事件让给外层（如 ViewPager）。
 */
public class PhotoView extends AppCompatImageView {

    /**
     * These limits apply to the supplementary scale, which sits on top of the base fit, so 1 means
     * exactly the fitted size.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * baseMatrix depends only on the drawable, the view size and baseScaleType; gestures never
     * touch it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * suppMatrix holds the accumulated zoom and pan in view coordinates, and resetMatrix clears
     * it.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * getDrawMatrix overwrites this on each call, so a returned reference changes the next time it
     * is called.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * getDisplayRect refills and returns this same object on each call, which is why applyMatrix
     * hands the listener a copy.
     */
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];

    private ScaleType baseScaleType = ScaleType.FIT_CENTER;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;
    private OnMatrixChangedListener onMatrixChangedListener;
    /**
     * Stays false while ImageView's constructor runs. That constructor can call the overridden
     * setters before this class's field initializers have run, so setScaleType and resetMatrix
     * check this flag first.
     */
    private boolean initialized;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the type the superclass constructor applied from the layout attributes; it could
        // be applied because setScaleType passed straight through while initialized was false.
        ScaleType declaredScaleType = super.getScaleType();
        // The real ImageView type is pinned to MATRIX so that setImageMatrix takes effect, and the
        // declared type becomes baseScaleType through the override.
        super.setScaleType(ScaleType.MATRIX);
        initialized = true;
        setScaleType(declaredScaleType);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor would corrupt the matrix. It is ignored, and returning
                // false lets the detector keep measuring from the previous span.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // A step is applied unless it pushes further past a limit: at 3x only shrinking
                // passes, and at 1x only growing passes.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the target and posts the ratio around the fingers' focus point. For
                    // example, scale 2.8 with factor 1.2 gives 3.36, which is clamped to 3, so the
                    // posted ratio is 3 / 2.8 ≈ 1.071.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is skipped during a pinch, so two fingers don't both scale and drag the
                // image.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to move the image with the finger; applyMatrix then limits the move.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // 拖到左右边缘（或没放大）时让外层接手横向滑动
                ViewParent parent = getParent();
                // Undoes the disallow set on ACTION_DOWN, but only for a mostly horizontal drag
                // that cannot pan further in that direction.
                if (parent != null && Math.abs(distanceX) > Math.abs(distanceY) && isAtHorizontalEdge(distanceX)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Anything below 2x, with a 0.01 tolerance for float error, goes to 2x; anything
                // else goes back to 1x. For example, at 1.5x the posted ratio is 2 / 1.5 ≈ 1.33
                // around the tap point, and at 3x it is 1 / 3.
                float target = scale < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // With no listener, or with a tap on the blank area outside the image, it falls
                // back to performClick so an ordinary click listener still runs.
                if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Converts the tap to fractions of the displayed image: with rect left 100,
                    // width 400 and tap x 300, x is (300 - 100) / 400 = 0.5.
                    float x = (e.getX() - rect.left) / rect.width();
                    float y = (e.getY() - rect.top) / rect.height();
                    onPhotoTapListener.onPhotoTap(PhotoView.this, x, y);
                    return true;
                }
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.onMatrixChangedListener = listener;
    }

    /**
     * 记下图片的基础摆放方式；视图本身始终用矩阵绘制
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Before initialization the superclass constructor is the caller, and the value is passed
        // through so that the constructor can read it back.
        if (!initialized) {
            super.setScaleType(scaleType);
            return;
        }
        // MATRIX and null are ignored because the view already draws with a matrix; an unchanged
        // type skips the reset, so the current zoom is kept.
        if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != baseScaleType) {
            baseScaleType = scaleType;
            resetMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Returns the placement type, not the MATRIX type that ImageView actually uses.
        return baseScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each image change clears zoom and pan and fits the new drawable again; the resource and
        // URI setters below do the same.
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Fits the image again only when the frame really changed. Before the first layout the
        // width is 0 and updateBaseMatrix leaves the base as identity.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && initialized) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image the view acts as a plain ImageView and has no gestures.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        // Blocks parent interception from the first touch so a pager can't take the pinch or pan;
        // onScroll lifts the block at an edge.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // gestureDetector comes first in the OR, so it is called even when the scale detector
        // already handled the event and its tap and drag state stays current.
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled;
    }

    /**
     * 图片当前的显示区域；没有图片时为 null
     */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through the base matrix and then the supplementary
        // matrix.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // Takes the length of the supplementary matrix's first column; with only scaling and
        // translation this equals MSCALE_X. The base fit is left out.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private Matrix getDrawMatrix() {
        // Applies the base placement first and the user's zoom and pan after it, in view
        // coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private boolean isAtHorizontalEdge(float distanceX) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            // No image, or an image no wider than the content area plus a 1 px tolerance, counts
            // as being at an edge, so the parent gets every horizontal swipe.
            return true;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (rect.width() <= width + 1) {
            return true;
        }
        // distanceX > 0：手指向左，看右边是否到头
        return distanceX > 0 ? rect.right <= width + 1 : rect.left >= -1;
    }

    private void resetMatrix() {
        // 父类构造时（字段尚未初始化）也会走到这里
        if (!initialized) {
            return;
        }
        // Zoom has to be cleared before the fit is redone, because the old zoom and pan were
        // relative to the old base placement.
        suppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, no size yet, or an intrinsic size of zero or less, the base stays
        // identity.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        float widthScale = viewWidth / dw;
        float heightScale = viewHeight / dh;
        RectF src = new RectF(0, 0, dw, dh);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER keeps the drawable unscaled. CENTER_CROP uses the larger ratio so the image
        // covers the area, and CENTER_INSIDE uses the smaller ratio capped at 1. Every other type,
        // including FIT_CENTER, goes through setRectToRect. For example, a 1000×500 area with a
        // 500×500 drawable gives ratios 2 and 1, so CENTER_CROP scales by 2 and shifts up by (500
        // - 1000) / 2 = -250.
        switch (baseScaleType) {
            case CENTER:
                baseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
                break;
            case CENTER_CROP: {
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                float scale = Math.min(1f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
                break;
            }
            case FIT_START:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            default:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
    }

    /**
     * 限制拖动范围后绘制：图片小于视图的方向居中，大于视图的方向不露出空白
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // Works per axis: a smaller image is centered, and a larger one is moved back only
            // when an edge has come inside the view. For example, view height 800 with an image
            // 600 tall at top 50 gives dy = (800 - 600) / 2 - 50 = 50.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (dx != 0 || dy != 0) {
                // The correction is folded into suppMatrix so the next gesture starts from the
                // clamped position.
                suppMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(getDrawMatrix());
        if (onMatrixChangedListener != null) {
            // Computed again after clamping, so the listener sees the final rect.
            RectF display = getDisplayRect();
            if (display != null) {
                onMatrixChangedListener.onMatrixChanged(new RectF(display));
            }
        }
    }
}
