/*
 * Popup with a seek bar for the time-lapse speed multiplier, from 4 to 50. Every bar change
 * updates the "NX" label, gives a short vibration no more than once every 80 ms, and reports the
 * new speed to the OnSpeedChangeListener. The confirm button only closes the popup.
 */
package melratro.vison.com.ceshi.widget;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdelix.baselibrary.utils.ViewUtils;

import java.util.Locale;

import melratro.vison.com.ceshi.R;

/**
 * 延时摄影速度Popup
 */
public class TLPSpeedPopupWindow {


    private OnSpeedChangeListener onSpeedChangeListener;

    private PopupWindow popupWindow;

    private final TextView valueTv;

    private Context context;

    /**
     * The bar runs from 0 to MAX-MIN, and the speed is the bar position plus MIN, so the speed can
     * never go below 4 or above 50.
     */
    private static final int MIN = 4;
    private static final int MAX = 50;

    public TLPSpeedPopupWindow(Context context, int defSpeed) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_time_lapse_photography_speed, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);

        SeekBar seekBar = view.findViewById(R.id.value_sb);

        valueTv = view.findViewById(R.id.value_tv);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: a bar position of 8 gives a speed of 12, which is shown as "12X".
                int value = progress + MIN;
                valueTv.setText(String.format(Locale.CHINA, "%dX", value));
                onVibrate();
                if (onSpeedChangeListener != null) {
                    onSpeedChangeListener.onChange(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        view.findViewById(R.id.confirm_btn).setOnClickListener(v -> dismiss());
        // The change listener is attached before these calls, so the initial setProgress updates
        // the label when it moves the bar. For example, defSpeed 10 gives position 6 and "10X". No
        // listener is set yet at this point, so nobody is notified. A defSpeed outside 4 to 50 is
        // clamped to the bar's range.
        seekBar.setMax(MAX - MIN);
        seekBar.setProgress(defSpeed - MIN);
    }


    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.dp2px(context, 80));
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener onSpeedChangeListener) {
        this.onSpeedChangeListener = onSpeedChangeListener;
    }


    private long lastVibrateTime;

    /**
     * 震动反馈
     */
    private void onVibrate() {
        // Dragging fires many changes, so a 25 ms buzz plays only when more than 80 ms have passed
        // since the last one. The first call always plays, because lastVibrateTime starts at 0.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastVibrateTime > 80) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(25);
            }
            lastVibrateTime = nowTime;
        }
    }

    public interface OnSpeedChangeListener {
        void onChange(int speed);
    }


}
