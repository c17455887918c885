package com.ws.maplibrary.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

/**
 * The phone's own position from the system LocationManager. The caller must already hold the
 * location permission.
 */
@SuppressLint("MissingPermission")
public class LocationUtils {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private final LocationManager locationManager;

    public LocationUtils(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last-known fix of the GPS, network and passive providers, or null.
     */
    public Location getLastKnownLocation() {
        Location best = null;
        List<String> providers = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (!providers.contains(provider)) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Fixes of the GPS and network providers reach the listener on the main thread. The passive
     * provider is left out, since it would repeat each of their fixes.
     */
    public void setLocationListener(LocationListener listener) {
        List<String> providers = locationManager.getAllProviders();
        for (int i = 0; i < 2; i++) {
            if (providers.contains(PROVIDERS[i])) {
                locationManager.requestLocationUpdates(PROVIDERS[i], 0, 0, listener, Looper.getMainLooper());
            }
        }
    }

    public void removeLocationListener(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }
}
