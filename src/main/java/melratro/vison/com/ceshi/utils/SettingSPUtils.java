/*
 * Reads and writes two integer flight limits in the private preferences file setting. Until a
 * value is saved, distance reads as 100 and altitude as 50. Each setter stores its value as given.
 */
package melratro.vison.com.ceshi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flight limits shown by SettingPopupWindow: distance (20..400, even) and altitude (10..120).
 */
public class SettingSPUtils {

    private static final String B_DISTANCE = "b_distance";
    private static final String B_ALTITUDE = "b_altitude";

    private SharedPreferences sp;

    public SettingSPUtils(Context context) {
        sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public int getBDistance() {
        return sp.getInt(B_DISTANCE, 100);
    }

    public void setBDistance(int distance) {
        sp.edit().putInt(B_DISTANCE, distance).apply();
    }

    public int getBAltitude() {
        return sp.getInt(B_ALTITUDE, 50);
    }

    public void setBAltitude(int altitude) {
        sp.edit().putInt(B_ALTITUDE, altitude).apply();
    }
}
