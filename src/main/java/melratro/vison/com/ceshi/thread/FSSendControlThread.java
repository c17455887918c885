/*
 * Streams stick input as 11-byte control frames over UDP roughly every 30 ms until cancelled. On
 * each pass it reads both rocker views and turns their positions into signed axis values with a
 * dead zone. FSDataUtil then encodes the axes, and the result is wrapped in a fixed head, an XOR
 * checksum and a 0x5A trailer. The frame is handed to MyApplication.writeUDPCmd. cancel and
 * setSendFar only set fields that the loop reads on its next pass.
 */
package melratro.vison.com.ceshi.thread;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.melratro.mode.FSControlDataInfo;
import com.valdelix.melratro.sdk.FSDataUtil;

import melratro.vison.com.ceshi.application.MyApplication;

public class FSSendControlThread extends Thread{

    private MyRockerGroupView leftRocker;
    private MyRockerGroupView rightRocker;

    private boolean isRun=true;

    /**
     * While true, throttle and pitch are forced to 100 on every frame, whatever the sticks show,
     * until it is set back to false.
     */
    private boolean sendFar=false;

    public FSSendControlThread(MyRockerGroupView leftRocker, MyRockerGroupView rightRocker) {
        this.leftRocker = leftRocker;
        this.rightRocker = rightRocker;
    }

    @Override
    public void run() {
        super.run();
        FSControlDataInfo controlDataInfo=new FSControlDataInfo();
        while (isRun) {
            // Bytes 0–3 are a fixed head: 0xA5, the frame length 11, 0x2F and 7. The encoded axes
            // follow from index 4, the checksum goes in index 9 and 0x5A in index 10.
            byte[] con = new byte[11];
            con[0] = (byte) 0xA5;
            con[1] = 11;
            con[2] = 0x2F;
            con[3] = 7;

            // A view reports zero size before layout, so all four axes are sent as 0 instead of
            // reading positions that are not yet valid.
            if (leftRocker.getWidth() == 0 || leftRocker.getHeight() == 0) {
                controlDataInfo.js_Thr=0;
                controlDataInfo.js_Yaw=0;
                controlDataInfo.js_Picth=0;
                controlDataInfo.js_Roll=0;
            } else {
                // Rocker values are centred on 100. Throttle is negated but the other axes are
                // not: a Y value of 60 gives throttle +40, while an X value of 60 gives yaw −40.
                controlDataInfo.js_Thr = (leftRocker.getValueY() - 100) * -1;
                controlDataInfo.js_Yaw = (leftRocker.getValueX() - 100);
                controlDataInfo.js_Picth = (rightRocker.getValueY() - 100);
                controlDataInfo.js_Roll = (rightRocker.getValueX() - 100);
                // Dead zone: any axis within ±4 of centre is sent as 0. For example, a Y value of
                // 103 gives throttle −3, which becomes 0.
                if (Math.abs(controlDataInfo.js_Thr) < 5) {
                    controlDataInfo.js_Thr = 0;
                }

                if (Math.abs(controlDataInfo.js_Yaw) < 5) {
                    controlDataInfo.js_Yaw = 0;
                }

                if (Math.abs(controlDataInfo.js_Picth) < 5) {
                    controlDataInfo.js_Picth = 0;
                }


                if (Math.abs(controlDataInfo.js_Roll) < 5) {
                    controlDataInfo.js_Roll = 0;
                }
            }
            if (sendFar){
                controlDataInfo.js_Thr = 100;
                controlDataInfo.js_Picth = 100;
            }

            byte[] data=FSDataUtil.convertControlData(controlDataInfo);
            System.arraycopy(data, 0, con, 4, data.length - 1);

            // XOR of bytes 2 through 8, kept as one byte. The bytes are sign-extended to int, but
            // the low 8 bits of the XOR are unchanged by that, so the cast yields the correct
            // byte.
            int s = (con[2] ^ con[3]);
            s=s ^ con[4];
            s = s ^ con[5];
            s = s ^ con[6];
            s = s ^ con[7];
            s = s ^ con[8];
            con[9] = (byte) s;

            con[10] = (byte) 0x5A;

            MyApplication.getInstance().writeUDPCmd(con);

            try {
                // A 30 ms pause gives at most about 33 frames a second.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt from cancel lands here. The loop then exits, because isRun was
                // cleared first.
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is cleared before the interrupt so that the woken loop sees it as false. The loop
     * ends after at most the frame in progress.
     */
    public void cancel(){
        this.isRun=false;
        this.interrupt();
    }

    public void setSendFar(boolean sendFar) {
        this.sendFar = sendFar;
    }
}
