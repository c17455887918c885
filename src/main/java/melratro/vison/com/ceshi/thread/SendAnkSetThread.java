/*
 * Sends a fixed 7-byte confirmation frame over TCP roughly every 80 ms until cancelled. Each pass
 * rebuilds the same bytes: header FF FD, id 04 04, body FF FF, then the checksum.
 */
package melratro.vison.com.ceshi.thread;

import melratro.vison.com.ceshi.application.MyApplication;

/**
 * @Description: 确认各种设置
 */
public class SendAnkSetThread extends Thread {

    private boolean isRun=true;

    @Override
    public void run() {
        while(isRun){
            byte[] cmd = new byte[7];
            //帧头
            cmd[0] = (byte) 0xFF;
            cmd[1] = (byte) 0xFD;
            //数据ID
            cmd[2] = 0x04;
            cmd[3] = 0x04;
            //数据帧 确认
            cmd[4] = (byte)0xFF;
            cmd[5] = (byte)0xFF;
            //校验和：数据ID码 + 数据体
            int a = cmd[2] ^ cmd[3];
            a = a ^ cmd[4];
            a = a ^ cmd[5];
            cmd[6] =  (byte)a;

            //发送
            MyApplication.getInstance().writeTCPCmd(cmd);
            try {
                // Catches any Exception, including the interrupt from cancel. The loop then ends
                // because isRun is already false.
                sleep(80);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void cancel(){
        isRun = false;
        this.interrupt();
    }

}
