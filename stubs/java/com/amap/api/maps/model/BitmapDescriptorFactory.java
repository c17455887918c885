// Plain stand-in for the AMap SDK's map renderer (its native renderer runs on Android devices only).
package com.amap.api.maps.model;

/**
 * Makes icons.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
