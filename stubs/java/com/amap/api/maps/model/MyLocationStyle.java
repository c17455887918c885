// Plain stand-in for the AMap SDK's map renderer (its native renderer runs on Android devices only).
package com.amap.api.maps.model;

/**
 * How the my-location point looks; the stand-in draws it plainly and ignores the style.
 */
public class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
