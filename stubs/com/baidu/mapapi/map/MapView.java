// Stand-in for the Baidu Maps SDK's MapView (a renderer; not rebuilt): holds the map, draws marker icons, shows the info window, turns taps into clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MapView extends FrameLayout {

    private BaiduMap map;
    private InfoWindow infoWindow;
    private View infoWindowView;
    private boolean zoomControlsShown = true;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        map = new BaiduMap(this);
        BitmapDescriptorFactory.context = getContext();
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only stores the flag in this stub, unlike the Baidu SDK, where it shows or hides the zoom
     * buttons.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    /**
     * Does nothing in this stub; in the Baidu SDK this resumes the map's rendering.
     */
    public void onResume() {
    }

    /**
     * Does nothing in this stub; in the Baidu SDK this pauses the map's rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showInfoWindow(final InfoWindow window) {
        View view = window.getView();
        if (view == null) {
            ImageView image = new ImageView(getContext());
            Bitmap bitmap = window.getBitmapDescriptor() == null ? null : window.getBitmapDescriptor().getBitmap();
            image.setImageBitmap(bitmap);
            if (window.getListener() != null) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.getListener().onInfoWindowClick();
                    }
                });
            }
            view = image;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        infoWindow = window;
        infoWindowView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeInfoWindow() {
        if (infoWindowView != null) {
            removeView(infoWindowView);
        }
        infoWindow = null;
        infoWindowView = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    map.notifyLoaded();
                }
            });
        }
    }

    /** The info window stands with its bottom centre on its point, moved by its y offset. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindowView != null) {
            Point p = map.getProjection().toScreenLocation(infoWindow.getPosition());
            int w = infoWindowView.getMeasuredWidth();
            int h = infoWindowView.getMeasuredHeight();
            int l = p.x - w / 2;
            int t = p.y + infoWindow.getYOffset() - h;
            infoWindowView.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only markers are drawn in this stub; the Baidu SDK also renders polylines, polygons and
        // circles.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && overlay.isVisible()) {
                ((Marker) overlay).draw(canvas, map.getProjection());
            }
        }
    }

    /**
     * Only taps are handled here; unlike in the Baidu SDK, dragging or pinching never moves or
     * zooms the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.onTap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
