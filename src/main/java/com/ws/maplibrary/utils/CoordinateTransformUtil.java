/*
 * Shifts points between GPS coordinates and the GCJ-02 datum, and measures distances between
 * points. Both directions compute one offset from the same polynomial-and-sine series, centred on
 * longitude 105 and latitude 35, then add or subtract it. Points outside a rough box around China
 * pass through unchanged. Distances use a sphere of mean Earth radius, whatever the datum.
 */
package com.ws.maplibrary.utils;

/**
 * WGS-84 (GPS) and GCJ-02 (the offset datum of maps inside China) conversion by the public
 * formulas, and distances. Points are {longitude, latitude}.
 */
public class CoordinateTransformUtil {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double EARTH_RADIUS = 6371008.8;

    public static double[] wgs84togcj02(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double[] d = offset(lng, lat);
        return new double[]{lng + d[0], lat + d[1]};
    }

    /**
     * The usual approximate inverse, off by a metre or two.
     */
    public static double[] gcj02towgs84(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        // The offset is evaluated at the GCJ-02 point instead of the unknown GPS point, so the
        // result is only approximate; for 113.951, 22.5431 the round trip lands within 2 m.
        double[] d = offset(lng, lat);
        return new double[]{lng - d[0], lat - d[1]};
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Example: one degree of latitude on the equator gives h = sin²(0.5°), so the result is 2
        // · 6371008.8 · 0.5° in radians ≈ 111195.08 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /**
     * transformLat and transformLng return offsets in metres. These lines turn them into degrees:
     * latitude uses the meridian radius A(1-EE)/magic^1.5, and longitude uses the parallel radius
     * A·cos(lat)/sqrt(magic).
     */
    private static double[] offset(double lng, double lat) {
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = Math.toRadians(lat);
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLng, dLat};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lng, double lat) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
