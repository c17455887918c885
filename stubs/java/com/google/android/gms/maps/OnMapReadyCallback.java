// Plain stand-in for the Google Maps SDK's map renderer (it needs the Google Play services app).
package com.google.android.gms.maps;

/**
 * Told when the map can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
