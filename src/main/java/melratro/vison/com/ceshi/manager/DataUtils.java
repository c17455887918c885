/*
 * Splits raw frames from the aircraft link into typed payloads and hands each one to an
 * AnalysisListener as a type code plus bytes. feiSha picks the frame kind from byte 2. It forwards
 * everything between a 4-byte head and a 2-byte tail under one of this class's two codes. BiteGps
 * picks the command from byte 4 and forwards single bytes or short runs under the SwitchType
 * codes. Both methods are static and keep no state. The listener is called directly, so it runs on
 * whatever thread called the parser.
 */
package melratro.vison.com.ceshi.manager;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.ObjectUtils;

import melratro.vison.com.ceshi.mode.SwitchType;

/**
 * @Description: 第三方航模协议数据解析demo
 */
public class DataUtils {

    /**
     * Type codes that feiSha passes to listener.data. 5000 and 5001 are not among the SwitchType
     * values, so a listener can tell feiSha payloads apart by code alone.
     */
    public static final int TYPE_PHOTO_VIDEO = 5001;
    public static final int TYPE_DRONE_STATUS = 5000;

    /**
     * The payload is data[4 .. length-3]. For example, a 10-byte frame yields the 4 bytes at
     * indexes 4–7 and drops the last two. The listener is called only when byte 2 is 0x1d or 0x28;
     * other kinds are ignored. The payload is copied before the switch, so the copy happens even
     * when the listener is null.
     */
    public static void feiSha(AnalysisListener listener, byte[] data){
        // The 4+2 minimum keeps newData's length from going negative. A frame of exactly 6 bytes
        // produces an empty payload.
        if (data == null || data.length < 4 + 2) {
            return;
        }
        //数据长度
        byte[] newData = new byte[data.length - 4 - 2];
        System.arraycopy(data, 4 , newData, 0,  newData.length);
        // Byte 2 is compared as a signed byte. Both case values are below 0x80, so the sign does
        // not affect the match.
        switch (data[2]){
            case 0x1d:  //飞机遥测数据
                if(listener != null)
                    listener.data(TYPE_DRONE_STATUS, newData);
                break;
            case 0x28:  //相机数据
                if(listener != null)
                    listener.data(TYPE_PHOTO_VIDEO, newData);
                break;
            default:
                break;
        }
    }


    /**
     * Needs a listener and at least 6 bytes, because most branches read data[5]. Each branch cuts
     * its bytes straight from data at fixed indexes. Branches that read past index 5 check the
     * length first and skip the frame silently when it is too short.
     */
    public static void BiteGps(AnalysisListener listener, byte[] data) {
        if(listener == null){
            return;
        }
        if (data == null || data.length < 6) {
            return;
        }
        //数据长度
        byte[] newData = new byte[data.length - 4 - 1];
        System.arraycopy(data, 4, newData, 0, newData.length);
        // Byte 4 is turned into hex text and upper-cased, so 0x6f becomes "6F". The upper-casing
        // lets it match case labels such as "6F", "6A" and "2C" whatever letter case the helper
        // returns.
        String cmdId = ObjectUtils.bytesToHexString(new byte[]{data[4]}).toUpperCase();
        switch (cmdId) {
            case "66":
                // "66" reads index 11, so it needs at least 12 bytes. The single byte there goes
                // out as the flight-info value.
                if (data.length <= 11) {
                    break;
                }
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO, new byte[]{data[11]});
                break;
            case "67":
                // "67" reads through index 23, so it needs 24 bytes. One frame fans out into seven
                // listener calls in fixed order: two-byte fields at 5–6, 7–8, 9–10, 11–12 and
                // 13–14, an eight-byte field at 15–22, and one byte at 23.
                if (data.length <= 23) {
                    break;
                }
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE, new byte[]{data[5], data[6]});
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_SPEED, new byte[]{data[7], data[8]});
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_HEGHT, new byte[]{data[9], data[10]});
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_SPEED, new byte[]{data[11], data[12]});
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS, new byte[]{data[13], data[14]});
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION, new byte[]{data[15], data[16], data[17], data[18], data[19], data[20], data[21], data[22]});
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V, new byte[]{data[23]});
                break;
            case "68":
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW, new byte[]{data[5]});
                break;
            case "6F":
                listener.data(SwitchType.NOTIFY_TO_HEADLESS, new byte[]{data[5]});
                break;
            case "70":
                // "70" forwards the six bytes at indexes 5–10, so it needs at least 11 bytes.
                if (data.length <= 10) {
                    break;
                }
                listener.data(SwitchType.NOTIFY_TO_PARAM, new byte[]{data[5], data[6], data[7], data[8], data[9], data[10]});
                break;
            case "71":
                listener.data(SwitchType.NOTIFY_TO_PARAM_STATUS, new byte[]{data[5]});
                break;
            case "6A":
                listener.data(SwitchType.NOTIFY_TO_POINT, new byte[]{data[5]});
                break;
            case "69":
                listener.data(SwitchType.NOTIFY_TO_CYCLE, new byte[]{data[5]});
                break;
            case "6E":
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE, new byte[]{data[5]});
                break;
            case "6C":
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO, new byte[]{data[5]});
                break;
            case "6D":
                // "6D" forwards bytes 5–7, so it needs at least 8 bytes.
                if (data.length <= 7) {
                    break;
                }
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_PARAM, new byte[]{data[5], data[6], data[7]});
                break;
            case "28":
                // "28" needs 15 bytes. The first call packs bytes 7, 9, 14 and 6 in that order,
                // not in sequence. Byte 8 is then sent on its own under the low-battery code.
                if (data.length <= 14) {
                    break;
                }
                listener.data(SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_CALIBRATION, new byte[]{data[7], data[9], data[14], data[6]});
                listener.data(SwitchType.NOTIFY_TYPE_LOW_BATTERY, new byte[]{data[8]});
                break;
            case "2C":
                listener.data(SwitchType.NOTIFY_TYPE_A_KEY_FAR, new byte[]{data[5]});
                break;
            default:
                break;
        }
    }

}
