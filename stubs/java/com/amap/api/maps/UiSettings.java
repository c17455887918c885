// Plain stand-in for the AMap SDK's map renderer (its native renderer runs on Android devices only).
package com.amap.api.maps;

/**
 * Map controls and gestures; the stand-in has none, so the settings are accepted and ignored.
 */
public class UiSettings {

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
