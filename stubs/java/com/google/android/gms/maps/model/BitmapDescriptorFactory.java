// Plain stand-in for the Google Maps SDK's map renderer (it needs the Google Play services app).
package com.google.android.gms.maps.model;

/**
 * Makes icons.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
