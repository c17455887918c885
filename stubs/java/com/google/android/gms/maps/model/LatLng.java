// Plain stand-in for the Google Maps SDK's map renderer (it needs the Google Play services app).
package com.google.android.gms.maps.model;

/**
 * A WGS-84 point.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
