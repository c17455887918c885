/*
 * Sends the phone's position to the aircraft as a 26-byte follow frame over UDP every 500 ms until
 * cancelled. The latest Location given to setLocation is turned into fixed-point latitude,
 * longitude and speed, then encoded by FSDataUtil. The result is framed with a fixed head, an XOR
 * checksum and a 0x5A trailer. When no location is set, or its accuracy is worse than 10 m, zeros
 * go out instead, but frames keep being sent.
 */
package melratro.vison.com.ceshi.thread;

import android.location.Location;

import com.valdelix.melratro.mode.FSFollowDataInfo;
import com.valdelix.melratro.sdk.FSDataUtil;

import melratro.vison.com.ceshi.application.MyApplication;

public class FsFollowThread extends Thread {

    private Location location;
    private boolean isRun = true;

    @Override
    public void run() {
        super.run();
        while (isRun) {
            // Bytes 0–3 are a fixed head: 0xA5, the length 26, 0x25 and 20. The encoded follow
            // data starts at index 4.
            byte[] con = new byte[26];
            con[0] = (byte) 0xA5;
            con[1] = 26;
            con[2] = 0x25;
            con[3] = 20;

            int Raw_Int_Latitude = 0;
            int Raw_Int_Longitude = 0;
            short Raw_Int_Speed = 0;
            // Accuracy is in metres, so a 12 m fix fails this check and zeros are sent. A Location
            // without an accuracy value reports 0 and passes.
            if (location != null && location.getAccuracy() <= 10) {
                // Degrees are scaled by 10^7, so 22.5431234 becomes 225431234; ±180 degrees fits
                // in an int. Speed in m/s is scaled by 100, so 3.5 becomes 350. The short cast
                // wraps above about 327 m/s.
                Raw_Int_Latitude = (int) (location.getLatitude() * 10000000);
                Raw_Int_Longitude = (int) (location.getLongitude() * 10000000);
                Raw_Int_Speed = (short) (location.getSpeed() * 100);
            }

            FSFollowDataInfo dataInfo=new FSFollowDataInfo();
            // These four fields are the same on every frame; only the three raw values above
            // change.
            dataInfo.RawGpsNum=8;
            dataInfo.KeyState=4;
            dataInfo.Raw_Int_Speed=Raw_Int_Speed;
            dataInfo.BarAlt=0.0f;
            dataInfo.Raw_Int_Header=0;
            dataInfo.Raw_Int_Latitude=Raw_Int_Latitude;
            dataInfo.Raw_Int_Longitude=Raw_Int_Longitude;

            byte[] data = FSDataUtil.convertFollowData(dataInfo);
            // The encoded data must be at most 22 bytes so that it fits within indexes 4–25;
            // otherwise arraycopy throws.
            System.arraycopy(data, 0, con, 4, data.length);

            // XOR over bytes 2 through 23, stored in index 24, followed by 0x5A in index 25.
            int s = (con[2] ^ con[3]);
            s = s ^ con[4];
            s = s ^ con[5];
            s = s ^ con[6];
            s = s ^ con[7];
            s = s ^ con[8];
            s = s ^ con[9];
            s = s ^ con[10];
            s = s ^ con[11];
            s = s ^ con[12];
            s = s ^ con[13];
            s = s ^ con[14];
            s = s ^ con[15];
            s = s ^ con[16];
            s = s ^ con[17];
            s = s ^ con[18];
            s = s ^ con[19];
            s = s ^ con[20];
            s = s ^ con[21];
            s = s ^ con[22];
            s = s ^ con[23];
            con[24] = (byte) s;
            con[25] = (byte) 0x5A;

            MyApplication.getInstance().writeUDPCmd(con);

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void cancel() {
        this.isRun = false;
        this.interrupt();
    }

    /**
     * The loop reads this reference on its next pass. The Location object is used as given, so
     * changing it later changes what is sent.
     */
    public void setLocation(Location location) {
        this.location = location;
    }
}
