package melratro.vison.com.ceshi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import melratro.vison.com.ceshi.application.MyApplication;

/**
 * Long values kept in the application's SharedPreferences (the drone's last location).
 */
public class SpUtil {

    private static final SpUtil spUtil = new SpUtil();

    private SpUtil() {
    }

    public static SpUtil getSpUtil() {
        return spUtil;
    }

    public void putSPValue(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long getSPValue(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    /**
     * Looked up on each call, so it always belongs to the running application.
     */
    private SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }
}
