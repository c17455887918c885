// Plain stand-in for the Google Maps SDK's map renderer (it needs the Google Play services app).
package com.google.android.gms.maps;

import android.location.Location;

/**
 * Where the map's my-location point comes from.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
