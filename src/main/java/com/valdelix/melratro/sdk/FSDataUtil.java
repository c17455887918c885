/*
 * Declares native converters from the FSDataApplication library that turn mode info objects into
 * byte arrays and parse byte arrays back into fly-state and device info objects.
 */
package com.valdelix.melratro.sdk;

import com.valdelix.melratro.mode.FSControlDataInfo;
import com.valdelix.melratro.mode.FSDeviceInfo;
import com.valdelix.melratro.mode.FSFlyStateDataInfo;
import com.valdelix.melratro.mode.FSFlyStateDataInfoByLS;
import com.valdelix.melratro.mode.FSFollowDataInfo;
import com.valdelix.melratro.mode.FSNavDataInfo;
import com.valdelix.melratro.mode.FSNavDataInfoByLS;

public class FSDataUtil {

    static {
        // Runs once when the class initializes, so the first call to any method below loads the
        // library; if it cannot be found, every native method is unusable.
        System.loadLibrary("FSDataApplication");
    }

    public static native byte[] convertFollowData(FSFollowDataInfo info);

    public static native byte[] convertPointData(FSNavDataInfo info);

    public static native FSFlyStateDataInfo convertFlyData(byte[] bytes);

    public static native byte[] convertPointDataByLS(FSNavDataInfoByLS info);

    public static native FSFlyStateDataInfoByLS convertFlyDataByLS(byte[] bytes);

    public static native FSDeviceInfo convertDeviceInfo(byte[] bytes);

    public static native String getVersion();

    public static native byte[] convertControlData(FSControlDataInfo info);

}
