/*
 * Turns accelerometer and magnetometer readings into a compass heading for one listener. Each
 * event overwrites the stored vector of its kind. Once both kinds have arrived, every later event
 * rebuilds the rotation matrix and reports the azimuth. Sensors register in the constructor, so
 * readings may come before setCompassLister, and those readings are dropped. unbind stops both
 * sensors and forgets the listener.
 */
package com.ws.maplibrary.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The phone's heading (azimuth, degrees 0..360 from north) from the accelerometer and the magnetic
 * field sensor. Listens from construction until unbind().
 */
public class CompassUtils implements SensorEventListener {
    private final SensorManager sensorManager;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private CompassLister compassLister;

    public CompassUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        register(Sensor.TYPE_ACCELEROMETER);
        register(Sensor.TYPE_MAGNETIC_FIELD);
    }

    private void register(int type) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        // A phone without one of these sensors never gets that kind of reading, so no heading is
        // ever reported.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void setCompassLister(CompassLister compassLister) {
        this.compassLister = compassLister;
    }

    public void unbind() {
        sensorManager.unregisterListener(this);
        compassLister = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] r = new float[9];
        // getRotationMatrix returns false when the readings give no usable matrix, such as in free
        // fall; that event then reports nothing.
        if (!hasGravity || !hasGeomagnetic || !SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(r, orientation);
        // getOrientation gives the azimuth in radians from -pi to pi. Adding 360 before taking the
        // remainder maps -90 degrees to 270 and leaves 90 at 90.
        float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
        if (compassLister != null) {
            compassLister.onOrientationChange(azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface CompassLister {
        void onOrientationChange(float orientation);
    }
}
