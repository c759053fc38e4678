package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain view with no map tiles. It draws a plain
 * ground, the my-location dot and the markers at their points around the map's centre (at zoom 18
 * one pixel is one metre, and each level less doubles that). A drag pans the map when scroll
 * gestures are on, a tap calls the marker or map click listener, and every touch event goes to the
 * map's touch listener.
 */
public class MapView extends View {
    private static final double METRES_PER_DEGREE = 111320.0D;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private boolean zoomControlsShown = true;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * The flag is only stored and no zoom buttons are ever drawn, unlike the SDK's MapView, which
     * shows or hides its zoom controls with it.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * Empty here, and so is onPause, while the SDK's MapView pauses and resumes its map rendering
     * in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
        map.locationData = null;
    }

    private double metresPerPixel() {
        return Math.pow(2.0D, 18.0D - map.zoom);
    }

    private PointF toScreen(LatLng point) {
        double mpp = metresPerPixel();
        double dx = (point.longitude - map.target.longitude) * METRES_PER_DEGREE
                * Math.cos(Math.toRadians(map.target.latitude)) / mpp;
        double dy = (point.latitude - map.target.latitude) * METRES_PER_DEGREE / mpp;
        return new PointF((float) (getWidth() / 2.0D + dx), (float) (getHeight() / 2.0D - dy));
    }

    private LatLng fromScreen(float x, float y) {
        double mpp = metresPerPixel();
        double lat = map.target.latitude + (getHeight() / 2.0D - y) * mpp / METRES_PER_DEGREE;
        double lng = map.target.longitude + (x - getWidth() / 2.0D) * mpp
                / (METRES_PER_DEGREE * Math.cos(Math.toRadians(map.target.latitude)));
        return new LatLng(lat, lng);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(245, 243, 240));
        if (map.myLocationEnabled && map.locationData != null) {
            PointF p = toScreen(new LatLng(map.locationData.latitude, map.locationData.longitude));
            paint.setColor(Color.argb(60, 30, 136, 229));
            canvas.drawCircle(p.x, p.y, (float) Math.max(12.0D, map.locationData.accuracy / metresPerPixel()), paint);
            paint.setColor(Color.rgb(30, 136, 229));
            canvas.drawCircle(p.x, p.y, 12.0F, paint);
        }
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap bitmap = marker.icon.getBitmap();
                if (bitmap != null) {
                    PointF p = toScreen(marker.position);
                    canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() * marker.anchorX,
                            p.y - bitmap.getHeight() * marker.anchorY, null);
                }
            }
        }
    }

    /**
     * The last marker added whose icon covers the point, or null.
     */
    private Marker markerAt(float x, float y) {
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = map.overlays.get(i);
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap bitmap = marker.icon.getBitmap();
                if (bitmap == null) {
                    continue;
                }
                PointF p = toScreen(marker.position);
                float left = p.x - bitmap.getWidth() * marker.anchorX;
                float top = p.y - bitmap.getHeight() * marker.anchorY;
                if (x >= left && x <= left + bitmap.getWidth() && y >= top && y <= top + bitmap.getHeight()) {
                    return marker;
                }
            }
        }
        return null;
    }

    /**
     * Only one-finger drags and taps are handled, so a pinch or a double tap leaves the zoom as it
     * is, unlike the SDK's map, which zooms on these gestures by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && map.getUiSettings().isScrollGesturesEnabled()) {
                    // The ground follows the finger, so the centre moves the other way.
                    LatLng centre = fromScreen(getWidth() / 2.0F - (event.getX() - lastX),
                            getHeight() / 2.0F - (event.getY() - lastY));
                    map.target = centre;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null && map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(marker);
                    } else if (marker == null && map.mapClickListener != null) {
                        map.mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
