// Plain stand-in for the AMap SDK's map renderer (its native renderer runs on Android devices only).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Makes camera changes.
 */
public class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, position.zoom);
    }
}
