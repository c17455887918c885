/*
 * Reports whether the device offers a GPS location provider, which is the only test behind
 * isSupport.
 */
package melratro.vison.com.ceshi.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

public class DeviceUtils {

    /**
     * 是否支持
     *
     * @param context c
     * @return boolean
     */
    public static boolean isSupport(Context context) {
        return hasGPSDevice(context);
    }

    /**
     * 是否拥有GPS设备
     *
     * @param context c
     * @return boolean
     */
    private static boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // No location service means false, as does a null provider list below.
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        // getAllProviders lists providers whether or not they are enabled, so a switched-off GPS
        // still counts as present.
        return providers.contains(LocationManager.GPS_PROVIDER);
    }
}
