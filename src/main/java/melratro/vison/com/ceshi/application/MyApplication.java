/*
 * Application subclass that, at start, sets up logging, the music and hand files, the photo and
 * video album grid settings and the saved video scale type, then parses TCP data from the base
 * class into telemetry. Each TCP buffer is matched to one of two framings by its opening bytes; a
 * match sets the static protocol field, and each complete frame is passed with analysisListener to
 * DataUtils. Parse errors are caught, then logged and recorded together with the hex dump, so they
 * are never thrown. It also overrides the decode type for one device brand and sends a one-byte
 * UDP command.
 */
package melratro.vison.com.ceshi.application;

import android.graphics.Color;

import com.fh.lib.PlayInfo;
import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.baselibrary.utils.SystemUtil;

import melratro.vison.com.ceshi.manager.DataUtils;
import melratro.vison.com.ceshi.mode.ProtocolEnum;
import melratro.vison.com.ceshi.utils.AssetsUtils;
import melratro.vison.com.ceshi.utils.HandRecUtils;

public class MyApplication extends BaseApplication {

    /**
     * Assigned in onCreate; it is null before that runs.
     */
    public static MyApplication instance;
    /**
     * Remains NONE until the first recognized TCP buffer arrives; every later match overwrites it.
     */
    public static ProtocolEnum protocol = ProtocolEnum.NONE;
    public final static byte FEI_SHA_START = (byte)0xA5;
    public final static byte FEI_SHA_END = (byte)0x5A;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogUtils.setShowLog(AppUtils.isDebug());
        AssetsUtils.initMusicFile(this);
        HandRecUtils.initHandFile(this);
        Setting.getInstance().spanCountPhoto(4).spanCountVideo(4).dateColor(Color.BLACK);
        // Reads the saved int (FULL's value when none is saved) and converts it back to the enum.
        PlayInfo.screenScaleType = ScreenScaleType.valueOf(SPUtils.getInstance(this).getInt("screen_scale_type", ScreenScaleType.FULL.getValue()));
    }

    /**
     * TCP数据回调
     *
     * @param data 数据
     */
    @Override
    public void onTcpReceiveData(byte[] data) {
        super.onTcpReceiveData(data);
        String dataShow = ObjectUtils.bytesToHexString(data);
        try {
            if (dataShow.startsWith("42543e")){
                MyApplication.protocol = ProtocolEnum.BI_TE;
                // Splitting on the header leaves an empty piece 0, because the string starts with
                // it, so the loop starts at 1 and adds the header back to each piece.
                String[] list = dataShow.split("42543e");
                for (int i = 1; i < list.length; i++) {
                    String item = "42543e" + list[i];
                    // Hex characters 6 to 8 are the byte after the 3-byte header; a piece without
                    // its header must be 6 + 2n hex chars long. For example, a byte of 0x0a gives
                    // 26 chars, and a piece of any other length is dropped.
                    int length = 6 + Integer.parseInt(item.substring(6, 8), 16) * 2;
                    byte[] bytes = ObjectUtils.hexStringToByte(item);
                    if (list[i].length() == length){
                        DataUtils.BiteGps(analysisListener, bytes);
                    }
                }
            } else if (data.length >= 0x7 && data[0] == FEI_SHA_START){
                MyApplication.protocol = ProtocolEnum.FEI_SHA;
                byte[] byteTemp = data;
                // the buffer may hold several packets; byte 1 of each is its total length
                while (byteTemp[0] == FEI_SHA_START && byteTemp.length >= 0x7){
                    // Byte 1 is read unsigned as the frame's total length, counting its start and
                    // end bytes.
                    int length = byteTemp[1] & 0xff;
                    // A zero length would never advance the buffer, and a length past the end
                    // means the frame is cut off, so both stop parsing.
                    if (length == 0 || length > byteTemp.length){
                        break;
                    }
                    byte[] item = new byte[length];
                    System.arraycopy(byteTemp, 0, item, 0, length);
                    // A frame without the end byte is skipped, but the loop still moves past it.
                    if (item[length - 1] == FEI_SHA_END){
                        DataUtils.feiSha(analysisListener, item);
                    }
                    // The loop goes on only if at least 7 bytes would remain. With a 20-byte
                    // buffer, a 12-byte frame leaves 8 and the loop continues; a 14-byte frame
                    // leaves 6 and it stops.
                    if (byteTemp.length >= length + 0x7){
                        byte[] rest = new byte[byteTemp.length - length];
                        System.arraycopy(byteTemp, length, rest, 0, rest.length);
                        byteTemp = rest;
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = "解析异常 " + e.toString() + "  data:" + dataShow;
            LogUtils.i(message);
            LogRecordUtils.addLog(message);
        }
    }

    @Override
    public void onUdpReceiveData(byte[] data) {
        super.onUdpReceiveData(data);
    }

    public void requestPlaneType(){
        // Sends the single byte 48 through the base class's UDP writer.
        super.writeUDPCmd(new byte[]{48});
    }

    @Override
    protected void setDecodeType() {
        super.setDecodeType();
        // When the brand in upper case is exactly XIAOMI, the value chosen by the base class is
        // replaced with 0.
        if (SystemUtil.getDeviceBrand().toUpperCase().equals("XIAOMI")){
            PlayInfo.decodeType = 0;
        }
        LogUtils.d("setDecodeType", SystemUtil.getDeviceBrand().toUpperCase());
    }
}
