/*
 * Sends a 30-byte circular-navigation frame over UDP roughly every 50 ms until cancelled. The
 * frame is built from the centre, altitude and radius last given to setData and setRadius. Speed
 * 20 and id 0 are fixed. Every frame is rebuilt from scratch, so setter changes show up on the
 * next pass; before any setter is called, all values are zero.
 */
package melratro.vison.com.ceshi.thread;

import com.valdelix.melratro.mode.FSNavDataInfoByLS;
import com.valdelix.melratro.sdk.FSDataUtil;

import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.utils.ConvertUtils;

public class FsAroundThread  extends Thread{

    private boolean isRun = true;

    private short  altitude;
    private float lat;
    private float lng;
    private  int radius;

    @Override
    public void run() {
        super.run();
        while (isRun) {
            // Bytes 0–7 are a fixed head: 0xA5, the length 30, 0x22, 24, then 0, 1, 1, 0. The
            // encoded point starts at index 8.
            byte[] con = new byte[30];
            con[0] = (byte) 0xA5;
            con[1] = 30;
            con[2] = 0x22;
            con[3] = 24;
            con[4]=0;
            con[5]=1;
            con[6]=1;
            con[7]=0;

            FSNavDataInfoByLS dataInfo=new FSNavDataInfoByLS();
            dataInfo.NavType=ConvertUtils.NT_Circular;
            dataInfo.Id=0;
            // The radius goes in unchanged as the circle distance on every pass.
            dataInfo.CirDist = radius;
            dataInfo.Speed=20;
            dataInfo.Altitudel = altitude;
            dataInfo.Lat=lat;
            dataInfo.Lng=lng;

            byte[] data=FSDataUtil.convertPointDataByLS(dataInfo);
            // The encoded point must be at most 22 bytes so that it fits within indexes 8–29;
            // otherwise arraycopy throws. Whatever it writes at indexes 28–29 is replaced below.
            System.arraycopy(data, 0, con, 8, data.length);

            // XOR over bytes 2 through 28, stored in index 28. The byte already at index 28 from
            // the copy is part of the XOR before it is overwritten.
            int s = (con[2] ^ con[3]);
            s=s ^ con[4];
            s = s ^ con[5];
            s = s ^ con[6];
            s = s ^ con[7];
            s=s ^ con[8];
            s = s ^ con[9];
            s = s ^ con[10];
            s = s ^ con[11];
            s = s ^ con[12];
            s = s ^ con[13];
            s=s ^ con[14];
            s = s ^ con[15];
            s = s ^ con[16];
            s = s ^ con[17];
            s = s ^ con[18];
            s = s ^ con[19];
            s = s ^ con[20];
            s = s ^ con[21];
            s = s ^ con[22];
            s=s ^ con[23];
            s = s ^ con[24];
            s = s ^ con[25];
            s = s ^ con[26];
            s = s ^ con[27];
            s = s ^ con[28];
            con[28] = (byte) s;
            con[29] = (byte) 0x5A;

            MyApplication.getInstance().writeUDPCmd(con);

            try {
                // A 50 ms pause means at most about 20 frames a second.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the flag before interrupting, so the loop stops once the sleep is woken.
     */
    public void cancel(){
        this.isRun=false;
        this.interrupt();
    }


    /**
     * Latitude and longitude are floats, which keep about 7 significant digits. Coordinates are
     * therefore held to roughly 1e-5 degrees.
     */
    public void setData(short altitude,float lat,float lng){
        this.altitude=altitude;
        this.lat=lat;
        this.lng=lng;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
