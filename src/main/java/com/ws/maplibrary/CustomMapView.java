/*
 * Hosts one of two map engines inside a RelativeLayout: AMap when the region check in init says
 * China, otherwise Google Maps, and sends its map operations to the engine chosen there. Waypoints
 * and device fixes are kept in WGS-84; the AMap path converts to and from GCJ-02 at each boundary,
 * while the Google path uses coordinates unchanged. Map taps add waypoints within maxDistance of
 * the device location, stored in lngLatList and joined by a polyline that is redrawn on every
 * change; the drone marker and the compass-driven camera bearing are drawn on top. Callers must
 * run init first, then forward the host's onResume, onPause, onSaveInstanceState and onDestroy;
 * setMapMode and setDroneLocation return early until isMapReady is set.
 */
package com.ws.maplibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ws.maplibrary.location.LocationUtils;
import com.ws.maplibrary.model.LngLat;
import com.ws.maplibrary.utils.CompassUtils;
import com.ws.maplibrary.utils.CoordinateTransformUtil;
import com.ws.maplibrary.utils.RegionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里有几个可能出现问题的点：
 * 0、地图设置多久会加载成功 着这个需要在地图的 onMapLoadedListener 的回调中查看
 * 0.1、地图加载成功之前不能对 view 做出相应的操作。
 * 1、在地图调用不属于地图自身生命周期的方法时需要判断是否加载成功。
 */
public class CustomMapView extends RelativeLayout implements OnMapReadyCallback, LocationListener {
    private static String TAG = "CustomMapView";
    private TextureMapView gaodeMv;
    private MapView googleMv;
    private LocationUtils locationUtils;
    /**
     * Set once in init; it decides which group of fields, gaode or google, is filled and which
     * branch each method below takes.
     */
    private boolean china = true;
    /**
     * Stored by AMap's LocationSource.activate; setMyLocation pushes fixes through it after
     * converting them to GCJ-02.
     */
    private LocationSource.OnLocationChangedListener aLocationChangedListener;
    /**
     * Stored by the Google LocationSource.activate; setMyLocation passes it the WGS-84 fix
     * unchanged.
     */
    private com.google.android.gms.maps.LocationSource.OnLocationChangedListener gLocationChangedListener;
    private GoogleMap googleMap;
    private AMap gaodeMap;
    /**
     * Set by AMap's onMapLoaded callback or at the end of onMapReady, and never cleared here.
     */
    private boolean isMapReady;
    private Location myLocation;
    private CompassUtils compassUtils;
    /**
     * Heading that last moved the camera; new compass readings within 2 degrees of it are ignored.
     */
    private float lastOrientation;
    /**
     * Created on the first setDroneLocation call and only moved after that.
     */
    private Marker gaodeDroneMarker;
    private com.google.android.gms.maps.model.Marker googleDroneMarker;
    /**
     * Markers in the order they were added; the polyline is rebuilt from their positions, so this
     * order is the route order.
     */
    private List<Marker> gaodeMarkerList = new ArrayList<>();
    private List<com.google.android.gms.maps.model.Marker> googleMarkerList = new ArrayList<>();
    private Polyline gaodePolyline;
    private com.google.android.gms.maps.model.Polyline googlePolyline;
    /**
     * When true, addMarker stops accepting points once lngLatList holds pointMax entries; when
     * false there is no count limit.
     */
    private boolean isMoreAllowed = false;
    private boolean first = true;
    private int pointMax = 3;
    private boolean init = false;
    /**
     * Incremented for each accepted waypoint; reset by deletePoint or overwritten by
     * setPointValue.
     */
    private int pointValue = 0;
    /**
     * WGS-84 waypoints in insertion order, filled together with the active marker list;
     * getAllLngLat returns this list itself.
     */
    private List<LngLat> lngLatList = new ArrayList<>();
    /**
     * Compared directly with the result of CoordinateTransformUtil.getDistance between the device
     * location and a new waypoint.
     */
    private int maxDistance = 50;


    /**
     * The constructors only build the layout; no map view exists until init is called.
     */
    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Context context) {
        locationUtils = new LocationUtils(context);
        // The last known fix picks the region by its coordinates; without one, the choice falls
        // back to RegionUtils.isZh with only the context.
        myLocation = locationUtils.getLastKnownLocation();
        if (myLocation != null) {
            china = RegionUtils.isCh(context, myLocation.getLatitude(), myLocation.getLongitude());
        } else {
            china = RegionUtils.isZh(context);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (china) {
            gaodeMv = new TextureMapView(context);
            // Index 0 places the map first among the children, so it draws beneath any views
            // already in the layout.
            addView(gaodeMv, 0, params);
            // No saved state is passed, so the map starts fresh each time init runs.
            gaodeMv.onCreate(null);
            // AMap hands back its map at once, so initGaode can configure it here; Google delivers
            // its map later through onMapReady.
            gaodeMap = gaodeMv.getMap();
            initGaode();
        } else {
            googleMv = new MapView(context);
            addView(googleMv, 0, params);
            googleMv.onCreate(null);
            googleMv.getMapAsync(this);
        }
        // If no LocationSource has been activated yet, setMyLocation only stores the fix.
        if (myLocation != null) {
            setMyLocation(myLocation);
        }
        // Each update then reaches setMyLocation through onLocationChanged; onDestroy removes this
        // listener.
        locationUtils.setLocationListener(this);
        init = true;
    }

    /**
     * 0：普通
     * 1：卫星
     */
    public void setMapMode(int mode) {
        // Does nothing before the map is ready; mode values other than 0 and 1 also leave the map
        // type unchanged.
        if (!isMapReady) return;
        if (china) {
            if (mode == 0) {
                gaodeMap.setMapType(AMap.MAP_TYPE_NORMAL);
            } else if (mode == 1) {
                gaodeMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            }
        } else {
            if (mode == 0) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (mode == 1) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        }
    }


    /**
     * 高德地图
     */
    private void initGaode() {
        setMapMode(2);
        UiSettings uiSettings = gaodeMap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
        // Accuracy circle fill with alpha 50 of 255, about 20 percent opaque, over RGB 2, 146,
        // 255.
        myLocationStyle.radiusFillColor(Color.argb(50, 2, 146, 255));
        gaodeMap.setMyLocationStyle(myLocationStyle);
        gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        // AMap calls activate with the listener that feeds its my-location layer; storing it lets
        // setMyLocation supply the fixes from LocationUtils.
        gaodeMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                Log.i(TAG, "-LocationSource.activate-");
                aLocationChangedListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
                Log.i(TAG, "-LocationSource.deactivate-");
            }
        });
        gaodeMap.setMyLocationEnabled(true);
        gaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                return true;
            }
        });
        // The map counts as ready only once it has loaded, not when getMap returns.
        gaodeMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                isMapReady = true;
            }
        });
        gaodeMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // 高德地图使用的是 gcj-02 坐标系
                double[] wgs84 = CoordinateTransformUtil.gcj02towgs84(latLng.longitude, latLng.latitude);
                // The tap is turned back into WGS-84, longitude at index 0 and latitude at index
                // 1, so addMarker compares it with device fixes in the same datum.
                addMarker(new LngLat(wgs84[0], wgs84[1]));
            }
        });
        gaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping an existing marker adds one more waypoint at that marker's position;
                // returning true consumes the click.
                LatLng position = marker.getPosition();
                // 高德地图使用的是 gcj-02 坐标系
                double[] wgs84 = CoordinateTransformUtil.gcj02towgs84(position.longitude, position.latitude);
                addMarker(new LngLat(wgs84[0], wgs84[1]));
                return true;
            }
        });
    }


    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        Log.i(TAG, "-onMapReady-");
        // Stored before anything else, because setMapMode and the later calls read this field.
        this.googleMap = googleMap;
        setMapMode(2);
        com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
        // 设置地图是否允许缩放级别
        uiSettings.setZoomControlsEnabled(true);
        // 设置地图是否允许显示指南针
        uiSettings.setCompassEnabled(true);
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setMapToolbarEnabled(false);
        // The stored listener receives the WGS-84 fixes from setMyLocation without conversion.
        googleMap.setLocationSource(new com.google.android.gms.maps.LocationSource() {

            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                Log.i(TAG, "-LocationSource.activate-");
                gLocationChangedListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
                Log.i(TAG, "-LocationSource.deactivate-");
            }
        });
        // This needs location permission at runtime, and the lint check is suppressed on this
        // method, so the host must have it granted before the map becomes ready.
        googleMap.setMyLocationEnabled(true);
        // Pushes the last known fix through the newly installed source so the location dot can
        // appear before the next update.
        Location lastKnownLocation = locationUtils.getLastKnownLocation();
        if (lastKnownLocation != null) {
            setMyLocation(lastKnownLocation);
        }
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
                // Google coordinates are already WGS-84, so the point goes to addMarker as it is,
                // longitude first.
                addMarker(new LngLat(latLng.longitude, latLng.latitude));
            }
        });
        // Set last, after all listeners are in place.
        isMapReady = true;
    }

    @Override
    public void onLocationChanged(Location location) {
        setMyLocation(location);
    }

    public void moveCamera(float orientation) {
        if (china) {
            CameraPosition cp = gaodeMap.getCameraPosition();
            // Target, zoom and tilt are kept and only the bearing is replaced with orientation +
            // 90; a heading of 30 gives a bearing of 120.
            CameraPosition cameraPosition = new CameraPosition(cp.target, cp.zoom, cp.tilt, orientation + 90);
            CameraUpdate cu = CameraUpdateFactory
                    .newCameraPosition(cameraPosition);
            gaodeMap.moveCamera(cu);
        } else {
            com.google.android.gms.maps.model.CameraPosition cp = googleMap.getCameraPosition();
            com.google.android.gms.maps.model.CameraPosition cameraPosition = new com.google.android.gms.maps.model.CameraPosition(cp.target, cp.zoom, cp.tilt, orientation + 90);
            com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory
                    .newCameraPosition(cameraPosition);
            googleMap.moveCamera(cu);
        }
    }

    public void setMyLocation(Location location) {
        // The raw WGS-84 fix is stored, and addMarker measures distances from it.
        myLocation = location;
        if (aLocationChangedListener != null) {
            double[] gcj02 = CoordinateTransformUtil.wgs84togcj02(location.getLongitude(), location.getLatitude());
            // The copy keeps the time, accuracy and bearing of the fix; only the coordinates are
            // swapped, so the stored myLocation stays in WGS-84.
            Location gcj02Location = new Location(location);
            gcj02Location.setLongitude(gcj02[0]);
            gcj02Location.setLatitude(gcj02[1]);
            aLocationChangedListener.onLocationChanged(gcj02Location);
        }
        // At most one of the two listeners is ever set, since init creates only one engine.
        if (gLocationChangedListener != null) {
            gLocationChangedListener.onLocationChanged(location);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * 在 activity 或 fragment 的 onDestroy 函数中调用这个函数
     */
    public void onDestroy() {
        // The null checks let this run whichever engine init chose, or if init never ran.
        if (gaodeMv != null) {
            gaodeMv.onDestroy();
        }
        if (googleMv != null) {
            googleMv.onDestroy();
        }
        if (locationUtils != null) {
            locationUtils.removeLocationListener(this);
        }
    }

    public void onResume() {
        if (gaodeMv != null) {
            gaodeMv.onResume();
        }
        if (googleMv != null) {
            googleMv.onResume();
        }
        // onPause nulls compassUtils, so a new compass listener is made on each resume and
        // headings arrive only while the view is resumed.
        if (compassUtils == null) {
            compassUtils = new CompassUtils(getContext());
            compassUtils.setCompassLister(new CompassUtils.CompassLister() {
                @Override
                public void onOrientationChange(float orientation) {
                    // The camera turns only when the heading changes by more than 2 degrees and
                    // the map is ready; with a last heading of 10, a reading of 11.5 is ignored
                    // and 12.5 turns it.
                    if (Math.abs(orientation - lastOrientation) > 2 && isMapReady) {
                        moveCamera(orientation);
                        lastOrientation = orientation;
                    }
                }
            });
        }
    }

    public void onPause() {
        if (gaodeMv != null) {
            gaodeMv.onPause();
        }
        if (googleMv != null) {
            googleMv.onPause();
        }
        if (compassUtils != null) {
            // Unbinding and nulling here is what lets the next onResume build a fresh compass.
            compassUtils.unbind();
            compassUtils = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (gaodeMv != null) {
            gaodeMv.onSaveInstanceState(outState);
        }
        if (googleMv != null) {
            googleMv.onSaveInstanceState(outState);
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * Returns the heading last applied to the camera, not the latest compass reading.
     */
    public float getLastOrientation() {
        return lastOrientation;
    }

    public void setDroneLocation(double longitude, double latitude, float flyYaw) {
        // Takes WGS-84 longitude and latitude; calls made before the map is ready are dropped.
        if (!isMapReady) return;
        if (china) {
            double[] gcj02 = CoordinateTransformUtil.wgs84togcj02(longitude, latitude);
            // The converter returns longitude at index 0 and latitude at index 1, while LatLng
            // takes latitude first.
            LatLng latLng = new LatLng(gcj02[1], gcj02[0]);
            if (gaodeDroneMarker == null) {
                gaodeDroneMarker = gaodeMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_plane_location)));
            } else {
                gaodeDroneMarker.setPosition(latLng);
            }
            // The rotation is the camera bearing plus the yaw; a bearing of 90 and a yaw of 30
            // give 120.
            gaodeDroneMarker.setRotateAngle(gaodeMap.getCameraPosition().bearing + flyYaw);
        } else {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
            if (googleDroneMarker == null) {
                googleDroneMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.img_plane_location)));
            } else {
                googleDroneMarker.setPosition(latLng);
            }
            // Here the rotation is 360 minus the bearing minus the yaw; a bearing of 90 and a yaw
            // of 30 give 240.
            googleDroneMarker.setRotation(360 - googleMap.getCameraPosition().bearing - flyYaw);
        }
    }

    /**
     * 添加一个航点，并用 Polyline 连接所有航点：
     * 每次绘制前先调用旧 Polyline 的 remove 方法，
     * 再把所有 marker 的坐标加入新的 PolylineOptions，
     * 最后通过 addPolyline 将线加入地图中。
     * 没有当前位置或航点超出最大距离时提示无效坐标点。
     */
    private void addMarker(LngLat lngLat) {
        Log.i(TAG, "---addMarker--");
        // The count cap holds only while isMoreAllowed is true; with pointMax 3 and three stored
        // points, the call returns with no toast.
        if (isMoreAllowed) {
            if (lngLatList.size() >= pointMax) {
                return;
            }
        }
        // Both points are WGS-84 here. Any point farther than maxDistance from the current
        // location, as measured by getDistance, is rejected with a toast. With no known location,
        // every point is rejected.
        if (getMyLocation() == null || maxDistance < CoordinateTransformUtil.getDistance(getMyLocation().getLongitude(), getMyLocation().getLatitude(), lngLat.getLongitude(), lngLat.getLatitude())) {
            Toast.makeText(getContext(), R.string.invalid_coordinate_point, Toast.LENGTH_LONG).show();
            return;
        }
        if (china) {
            // 高德地图使用 gcj02
            double[] gcj02 = CoordinateTransformUtil.wgs84togcj02(lngLat.getLongitude(), lngLat.getLatitude());
            // LatLng takes latitude first, so index 1 comes before index 0.
            LatLng latLng = new LatLng(gcj02[1], gcj02[0]);
            MarkerOptions markerOption = new MarkerOptions()
                    .position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
            Marker marker = gaodeMap.addMarker(markerOption);
            // The marker goes into the list before the line is rebuilt, so the new point becomes
            // its last vertex.
            gaodeMarkerList.add(marker);
            PolylineOptions options = new PolylineOptions().color(Color.BLUE).width(10);
            for (int i = 0; i < gaodeMarkerList.size(); i++) {
                LatLng position = gaodeMarkerList.get(i).getPosition();
                options.add(position);
            }
            // Adding a third point, for example, removes the two-vertex line and draws a
            // three-vertex one; a first point gives a line with one vertex.
            if (gaodePolyline != null) {
                gaodePolyline.remove();
            }
            gaodePolyline = gaodeMap.addPolyline(options);
        } else {
            // 国外地图使用的是 wgs84
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(lngLat.getLatitude(), lngLat.getLongitude());
            com.google.android.gms.maps.model.MarkerOptions markerOption = new com.google.android.gms.maps.model.MarkerOptions()
                    .position(latLng);
            markerOption.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
            com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(markerOption);
            googleMarkerList.add(marker);
            com.google.android.gms.maps.model.PolylineOptions options = new com.google.android.gms.maps.model.PolylineOptions().color(Color.BLUE).width(10);
            for (int i = 0; i < googleMarkerList.size(); i++) {
                com.google.android.gms.maps.model.LatLng position = googleMarkerList.get(i).getPosition();
                options.add(position);
            }
            if (googlePolyline != null) {
                googlePolyline.remove();
            }
            googlePolyline = googleMap.addPolyline(options);
        }
        // The counters change only after drawing, so rejected points leave lngLatList and
        // pointValue as they were; lngLatList gets the WGS-84 point on both paths.
        this.pointValue++;
        lngLatList.add(lngLat);
    }


    public void setMoreAllowed(boolean moreAllowed) {
        isMoreAllowed = moreAllowed;
    }

    public int getPointValue() {
        return pointValue;
    }

    /**
     * Applies only while isMoreAllowed is true; lowering it below the current count blocks further
     * points but removes none.
     */
    public void setPointMax(int pointMax) {
        this.pointMax = pointMax;
    }

    public int getPointMax() {
        return pointMax;
    }


    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }

    /**
     * Clears the markers and line of both engines and resets lngLatList and pointValue together.
     */
    public void deletePoint() {
        if (gaodePolyline != null) {
            gaodePolyline.remove();
        }
        if (googlePolyline != null) {
            googlePolyline.remove();
        }
        for (Marker marker : gaodeMarkerList) {
            marker.remove();
        }
        for (com.google.android.gms.maps.model.Marker marker : googleMarkerList) {
            marker.remove();
        }
        gaodeMarkerList.clear();
        googleMarkerList.clear();
        lngLatList.clear();
        this.pointValue = 0;
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Callers get the list itself, so changes they make show up in this view's waypoints.
     */
    public List<LngLat> getAllLngLat() {
        return lngLatList;
    }

    /**
     * Applies to later addMarker calls only; points already stored are not checked again.
     */
    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void cleanLastMarker() {
        if (china) {
            // An empty marker list returns without touching lngLatList.
            if (gaodeMarkerList.isEmpty()) {
                return;
            }
            Marker marker = gaodeMarkerList.get(gaodeMarkerList.size() - 1);
            marker.remove();
            gaodeMarkerList.remove(marker);
            if (gaodeMarkerList.size() > 1) {
                Marker newMarker = gaodeMarkerList.get(gaodeMarkerList.size() - 1);
                newMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
            }
            // lngLatList drops its last entry in step with the marker list; this relies on
            // addMarker having filled both together.
            lngLatList.remove(lngLatList.size() - 1);
            // The line is rebuilt from the markers that remain; going from 3 markers to 2 gives a
            // two-vertex line, and removing the only marker gives a line with no vertices.
            PolylineOptions options = new PolylineOptions().color(Color.BLUE).width(10);
            for (Marker gaodeMarker : gaodeMarkerList) {
                LatLng position = gaodeMarker.getPosition();
                options.add(position);
            }
            if (gaodePolyline != null) {
                gaodePolyline.remove();
            }
            gaodePolyline = gaodeMap.addPolyline(options);
        } else {
            if (googleMarkerList.isEmpty()) {
                return;
            }
            com.google.android.gms.maps.model.Marker marker = googleMarkerList.get(googleMarkerList.size() - 1);
            marker.remove();
            googleMarkerList.remove(marker);
            if (googleMarkerList.size() > 1) {
                com.google.android.gms.maps.model.Marker newMarker = googleMarkerList.get(googleMarkerList.size() - 1);
                newMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
            }
            lngLatList.remove(lngLatList.size() - 1);
            com.google.android.gms.maps.model.PolylineOptions options = new com.google.android.gms.maps.model.PolylineOptions().color(Color.BLUE).width(10);
            for (com.google.android.gms.maps.model.Marker googleMarker : googleMarkerList) {
                com.google.android.gms.maps.model.LatLng position = googleMarker.getPosition();
                options.add(position);
            }
            if (googlePolyline != null) {
                googlePolyline.remove();
            }
            googlePolyline = googleMap.addPolyline(options);
        }
    }

    //回调接口
    public interface OnMapClickListener {
        /**
         * Takes a LngLat, the same point type that addMarker and getAllLngLat use.
         */
        void onMapClick(LngLat latLng);
    }

    /*
     * Google 怎么加点？
     * 1，获取坐标转换为 com.google.android.gms.maps.model.LatLng 类型的点。
     * 2，将 com.google.android.gms.maps.model.LatLng 传入 com.google.android.gms.maps.model.MarkerOptions 内用来创建 com.google.android.gms.maps.model.Marker
     * 3，将 Marker 放入列表中
     * 4，将 Marker 集合 传入 com.google.android.gms.maps.model.PolylineOptions
     * 5，将 com.google.android.gms.maps.model.PolylineOptions 传入 googleMap.addPolyline 中
     */
}
