// Plain stand-in for the Google Maps SDK's map renderer (it needs the Google Play services app).
package com.google.android.gms.maps.model;

/**
 * An icon, kept as its drawable resource id.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Test hook: the drawable this icon was made from.
     */
    public int getResourceId() {
        return resourceId;
    }
}
