// Stand-in for the Baidu Maps SDK's Marker: an icon pinned to a point, with its anchor and title.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private String title;
    private boolean flat;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        changed();
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFlat() {
        return flat;
    }

    void setFlat(boolean flat) {
        this.flat = flat;
    }

    /** Whether the icon, placed on the view by the projection, covers the view point. */
    boolean covers(Projection projection, int x, int y) {
        Bitmap bitmap = icon == null ? null : icon.getBitmap();
        if (bitmap == null) {
            return false;
        }
        Point p = projection.toScreenLocation(position);
        float left = p.x - anchorX * bitmap.getWidth();
        float top = p.y - anchorY * bitmap.getHeight();
        return x >= left && x <= left + bitmap.getWidth() && y >= top && y <= top + bitmap.getHeight();
    }

    void draw(Canvas canvas, Projection projection) {
        Bitmap bitmap = icon == null ? null : icon.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Point p = projection.toScreenLocation(position);
        canvas.drawBitmap(bitmap, p.x - anchorX * bitmap.getWidth(), p.y - anchorY * bitmap.getHeight(), null);
    }
}
