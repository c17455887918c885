/*
 * Opens a map and reads the drone's last longitude and latitude from SpUtil. When both values
 * exist, it shows them as text and places the drone marker on the map. The activity's resume,
 * pause and destroy are each passed on to the map view.
 */
package melratro.vison.com.ceshi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.ws.maplibrary.CustomMapView;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.utils.SpUtil;

/**
 * Shows the drone's last location saved by ControlGpsActivity.setLastLocation, on the map and as
 * text.
 */
public class SeekPlaneActivity extends BaseActivity {

    private CustomMapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_seek_plane);
        findViewById(R.id.seek_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = findViewById(R.id.seek_map);
        // init must run before the map is used, and the posted setDroneLocation below depends on
        // it.
        mapView.init(this);
        TextView locationTv = findViewById(R.id.seek_location_tv);
        // The values are raw double bits; NaN stands for nothing saved.
        long none = Double.doubleToRawLongBits(Double.NaN);
        final double longitude = Double.longBitsToDouble(SpUtil.getSpUtil().getSPValue("drone_longitude", none));
        final double latitude = Double.longBitsToDouble(SpUtil.getSpUtil().getSPValue("drone_latitude", none));
        if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
            locationTv.setText(R.string.seek_plane_none);
            // If either value is missing, the map gets no drone marker and only the none text is
            // shown.
            return;
        }
        locationTv.setText(getString(R.string.seek_plane_location, longitude, latitude));
        // The map becomes ready on a later main-loop turn; setDroneLocation does nothing before.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mapView.setDroneLocation(longitude, latitude, 0.0F);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sets mapView before its early return, so these forwarded lifecycle calls never
        // see null.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
