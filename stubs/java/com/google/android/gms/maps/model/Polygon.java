// Stand-in for com.google.android.gms.maps.model.Polygon (play-services-maps, not used here):
// a polygon kept by the stand-in GoogleMap with its colours and stroke width (nothing is drawn).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private int fillColor;
    private int strokeColor = 0xff000000;
    private float strokeWidth = 10f;

    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
