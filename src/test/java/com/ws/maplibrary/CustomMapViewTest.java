/*
 * Drives a real CustomMapView inside a Robolectric activity and clicks its map directly. Before
 * any location fix, a click shows the invalid-point toast. After a simulated GPS fix, a point 49 m
 * away is added with no toast, while a point 51 m away brings a second toast. That leaves one
 * marker and one stored point.
 */
package com.ws.maplibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** CustomMapView takes a waypoint only within 50 m of the phone's fix, and none without a fix. */
@RunWith(RobolectricTestRunner.class)
public class CustomMapViewTest {

    /**
     * Degrees of latitude per metre, taken from the haversine distance of one degree, so a point N
     * * METRE further in latitude lies N metres north.
     */
    private static final double METRE = 1 / 111195.08;

    @Test
    public void waypointsOnlyWithin50MetresOfThePhone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomMapView view = new CustomMapView(activity);
        view.init(activity);
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) view.getChildAt(0)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map on the main looper, so the looper must be idled before
        // map[0] is used.
        shadowOf(Looper.getMainLooper()).idle();

        map[0].performMapClick(new LatLng(48.85, 2.35));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.invalid_coordinate_point), ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling lets the location update reach the view's listener before the next clicks.
        shadowOf(Looper.getMainLooper()).idle();
        map[0].performMapClick(new LatLng(48.85 + 49 * METRE, 2.35));
        assertEquals(1, ShadowToast.shownToastCount());
        map[0].performMapClick(new LatLng(48.85 + 51 * METRE, 2.35));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(1, view.getAllLngLat().size());
    }
}
