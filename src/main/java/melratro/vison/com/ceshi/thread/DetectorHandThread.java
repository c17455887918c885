package melratro.vison.com.ceshi.thread;

import android.os.Handler;

import com.valdelix.melratro.sdk.JNIManage;

/**
 * Looks for hand gestures in the latest preview picture until cancel is called. The same gesture
 * seen in two pictures in a row clears the action flag and posts 180501 (gesture 1, photo
 * countdown) or 180502 (gesture 0, video) to the handler; setAction(true) re-arms it. While
 * recording only gesture 0, which stops the video, counts.
 */
public class DetectorHandThread extends Thread {

    private final Handler handler;

    private volatile boolean isRun = true;
    private volatile boolean action = true;
    private volatile boolean recording = false;
    private volatile int nowHand = -1;
    private volatile int lastHand = -1;

    private byte[] yuvFrame;
    private int width;
    private int height;

    public DetectorHandThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        while (isRun) {
            byte[] frame;
            int w;
            int h;
            // Each picture is looked at once.
            synchronized (this) {
                frame = yuvFrame;
                w = width;
                h = height;
                yuvFrame = null;
            }
            if (action && frame != null) {
                int hand = JNIManage.detectHand(frame, w, h);
                if (recording && hand == 1) {
                    hand = -1;
                }
                nowHand = hand;
                if (hand != -1 && hand == lastHand) {
                    action = false;
                    handler.sendEmptyMessage(hand == 1 ? 180501 : 180502);
                }
                lastHand = hand;
            }
            try {
                sleep(50);
            } catch (InterruptedException e) {
                // cancel interrupts the sleep; the loop then ends
            }
        }
    }

    public void cancel() {
        isRun = false;
        this.interrupt();
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public void setNowHand(int nowHand) {
        this.nowHand = nowHand;
    }

    public void setLastHand(int lastHand) {
        this.lastHand = lastHand;
    }

    public synchronized void setYuvInfo(byte[] yuvFrame, int width, int height) {
        this.yuvFrame = yuvFrame;
        this.width = width;
        this.height = height;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
}
