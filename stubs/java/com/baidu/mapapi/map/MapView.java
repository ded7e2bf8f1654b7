/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served on Maven Central): the map view
 * (inflated from a layout). It draws no tiles: a plain background, each marker's icon with its
 * bottom centre on its point, and the my-location point, placed with the Web Mercator projection
 * of the camera (256 dp per world width at zoom 0). The info window's view is its child.
 */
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
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends ViewGroup {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoView;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xEC, 0xE6));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing here, while the Baidu SDK's MapView resumes its map rendering at this call.
     */
    public void onResume() {
    }

    /**
     * Does nothing here, while the Baidu SDK's MapView pauses its map rendering at this call.
     */
    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
        infoView = null;
    }

    void showInfoView(InfoWindow window) {
        if (infoView != null) {
            removeView(infoView);
        }
        infoView = window != null ? window.view : null;
        if (infoView != null) {
            if (infoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) infoView.getParent()).removeView(infoView);
            }
            addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The point's position in this view; null while the camera has no centre. */
    PointF toScreen(LatLng point) {
        MapStatus status = map.getMapStatus();
        if (status.target == null || point == null) {
            return null;
        }
        double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
        return new PointF(
                (float) ((mercatorX(point) - mercatorX(status.target)) * world + getWidth() / 2f),
                (float) ((mercatorY(point) - mercatorY(status.target)) * world + getHeight() / 2f));
    }

    private static double mercatorX(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow window = map.getInfoWindow();
        PointF at = window != null ? toScreen(window.position) : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == infoView && at != null) {
                int left = Math.round(at.x - w / 2f);
                int bottom = Math.round(at.y + window.yOffset);
                child.layout(left, bottom - h, left + w, bottom);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                PointF at = toScreen(marker.getPosition());
                Bitmap icon = marker.icon.bitmap;
                if (at != null && !icon.isRecycled()) {
                    canvas.drawBitmap(icon, at.x - icon.getWidth() / 2f, at.y - icon.getHeight(), null);
                }
            }
        }
        MyLocationData me = map.getLocationData();
        if (map.isMyLocationEnabled() && me != null) {
            PointF at = toScreen(new LatLng(me.latitude, me.longitude));
            if (at != null) {
                float radius = 6 * getResources().getDisplayMetrics().density;
                paint.setColor(Color.WHITE);
                canvas.drawCircle(at.x, at.y, radius * 1.4f, paint);
                paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                canvas.drawCircle(at.x, at.y, radius, paint);
            }
        }
    }

    /** A tap (down and up close together) on a marker's icon goes to the marker click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, but drags and pinches never move or zoom the camera here,
        // unlike the Baidu map, which pans and zooms by gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        map.clickMarker(marker);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** The topmost (last added) marker whose icon covers the point. */
    private Marker markerAt(float x, float y) {
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                PointF at = toScreen(marker.getPosition());
                Bitmap icon = marker.icon.bitmap;
                if (at != null && x >= at.x - icon.getWidth() / 2f && x <= at.x + icon.getWidth() / 2f
                        && y >= at.y - icon.getHeight() && y <= at.y) {
                    return marker;
                }
            }
        }
        return null;
    }
}
