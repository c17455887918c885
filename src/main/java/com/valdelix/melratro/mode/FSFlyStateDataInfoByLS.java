package com.valdelix.melratro.mode;

// Stand-in for the codec library's mode class, written from its callers.

/**
 * Decoded 0x1d telemetry. Altitude and speeds in 0.1 units, voltage in 0.1 V, Lat and Lon in
 * 1e-7 degree.
 */
public class FSFlyStateDataInfoByLS {

    public short Altitude;
    public float Lat;
    public float Lon;
    public short HomeDestance;
    public short FlySpeed;
    public short VSpeed;
    public short Volatge;
    public SysStateOneInfo sysStateOneInfo;
    public SysStateTwoInfo sysStateTwoInfo;

    /**
     * Fly mode (7 = returning home) and motor lock (0 = locked).
     */
    public static class SysStateOneInfo {
        public int FlyMode;
        public int IsMotoUnlock;
    }

    /**
     * Satellite count.
     */
    public static class SysStateTwoInfo {
        public int GpsNum;
    }

}
