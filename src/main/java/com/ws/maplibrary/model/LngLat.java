/*
 * Immutable point in degrees; the constructor takes longitude first, and each value has a matching
 * getter.
 */
package com.ws.maplibrary.model;

/**
 * A WGS-84 point, longitude first.
 */
public class LngLat {
    private final double longitude;
    private final double latitude;

    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
