// Plain stand-in for the AMap SDK's map renderer (its native renderer runs on Android devices only).
package com.amap.api.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map; remove() takes it off the map.
 */
public class Polyline {
    private final List<Polyline> map;
    private final View view;
    private final List<LatLng> points;

    /**
     * Made by AMap.addPolyline: map is the map's line list, view the map view.
     */
    public Polyline(PolylineOptions options, List<Polyline> map, View view) {
        this.map = map;
        this.view = view;
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        map.remove(this);
        view.invalidate();
    }
}
