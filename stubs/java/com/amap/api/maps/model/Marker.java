// Plain stand-in for the AMap SDK's map renderer (its native renderer runs on Android devices only).
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/**
 * A marker on the map: position, icon and angle; remove() takes it off the map.
 */
public class Marker {
    private final List<Marker> map;
    private final View view;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotateAngle;

    /**
     * Made by AMap.addMarker: map is the map's marker list, view the map view.
     */
    public Marker(MarkerOptions options, List<Marker> map, View view) {
        this.map = map;
        this.view = view;
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.invalidate();
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * Test hook: the marker's icon.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        map.remove(this);
        view.invalidate();
    }
}
