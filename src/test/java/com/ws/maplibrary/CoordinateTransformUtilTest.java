/*
 * Checks the forward shift against a fixed result near 116.404, 39.915, a round trip that must
 * return within 2 m, no shift outside China, and distances on the sphere.
 */
package com.ws.maplibrary;

import static com.ws.maplibrary.utils.CoordinateTransformUtil.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** CoordinateTransformUtil: the public GCJ-02 offset inside China only, its inverse, great-circle metres. */
public class CoordinateTransformUtilTest {

    @Test
    public void gcjOffsetInsideChinaAndBackWithinTwoMetres() {
        assertArrayEquals(new double[]{116.41024449916938, 39.91640428150164}, wgs84togcj02(116.404, 39.915), 1e-9);
        double[] gcj = wgs84togcj02(113.951, 22.5431);
        // The forward shift must move the point by more than 100 m, so the round-trip check below
        // cannot pass by doing nothing.
        assertTrue(getDistance(113.951, 22.5431, gcj[0], gcj[1]) > 100);
        double[] back = gcj02towgs84(gcj[0], gcj[1]);
        assertTrue(getDistance(113.951, 22.5431, back[0], back[1]) < 2);
    }

    @Test
    public void outsideChinaNothingMoves() {
        assertArrayEquals(new double[]{2.35, 48.85}, wgs84togcj02(2.35, 48.85), 0);
        assertArrayEquals(new double[]{-70.25, -33.5}, gcj02towgs84(-70.25, -33.5), 0);
    }

    @Test
    public void distanceIsGreatCircleMetres() {
        assertEquals(111195.08, getDistance(0, 0, 0, 1), 0.01);
        // Across the antimeridian the longitude difference is -359 degrees, but the squared sine
        // of half that equals the one for 1 degree, so the distance is one degree.
        assertEquals(111195.08, getDistance(179.5, 0, -179.5, 0), 0.01);
        assertEquals(getDistance(113.951, 22.5431, 2.35, 48.85), getDistance(2.35, 48.85, 113.951, 22.5431), 1e-6);
    }
}
