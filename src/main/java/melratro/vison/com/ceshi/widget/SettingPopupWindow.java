/*
 * Shows a full-screen popup for the flight distance and altitude limits and sends the chosen pair
 * to the aircraft. The bars and labels are filled from the values that SettingSPUtils holds each
 * time the popup is shown, and the popup writes those values back only through setData. The save
 * button starts a SetParamThread that resends the current pair every 200 ms, and the thread runs
 * until onSaveSuccess stops it. The novice switch locks both limits at 30. Turning the switch off
 * goes through a confirmation dialog that either unlocks the bars or switches novice back on.
 */
package melratro.vison.com.ceshi.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.utils.DataTransformUtils;
import melratro.vison.com.ceshi.utils.SettingSPUtils;

/**
 * 飞行参数设置Popup
 * <p>
 * Popup for the distance and altitude limits. Values are read from and saved to
 * SettingSPUtils, and the save button resends them until onSaveSuccess is called.
 */
public class SettingPopupWindow implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {


    private Activity context;

    private PopupWindow settingFlyParamPw;

    private ImageView backBtn;
    private Switch noviceSwitch;

    private SeekBar distanceSb;
    private TextView distanceTv;


    private TextView distanceHintTv;

    private SeekBar altitudeSb;
    private TextView altitudeTv;

    private TextView altitudeHintTv;

    private Button saveBtn;

    private SettingSPUtils settingSPUtils;

    /**
     * Derived by initView as true exactly when both stored values are 30, and set afterwards by
     * the switch handler and the dialog buttons.
     */
    private boolean novice;

    /**
     * Distance is 20 to 400 in steps of 2 and altitude is 10 to 120, as mapped from the bars by
     * onProgressChanged. These are the values that the save button sends.
     */
    private int distance;
    private int altitude;

    public SettingPopupWindow(Activity context) {
        this.context = context;
        settingSPUtils = new SettingSPUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_fly_param, null);

        backBtn = view.findViewById(R.id.back_tv);
        noviceSwitch = view.findViewById(R.id.btn_newfish_mode);

        distanceSb = view.findViewById(R.id.sbFlyLen);
        distanceTv = view.findViewById(R.id.tvFlyLen);

        distanceHintTv = view.findViewById(R.id.dis_text);

        altitudeSb = view.findViewById(R.id.sbFlyHeight);
        altitudeTv = view.findViewById(R.id.tvFlyHeight);

        altitudeHintTv = view.findViewById(R.id.len_text);

        saveBtn = view.findViewById(R.id.save_btn);

        // initView runs before initListener, so the views already hold the stored values when the
        // click handlers are attached.
        initView();

        initListener();

        // The last argument makes the popup focusable, so it takes key and touch input while it
        // covers the screen.
        settingFlyParamPw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);


    }

    private void initView() {
        // A bar position p gives a distance of p*2+20, so a maximum of 190 caps the distance at
        // 400.
        distanceSb.setMax(190);
        // A bar position p gives an altitude of p+10, so a maximum of 110 caps the altitude at
        // 120.
        altitudeSb.setMax(110);

        distanceHintTv.setText(R.string.flight_distance_hint);
        altitudeHintTv.setText(R.string.flight_altitude_hint);

        distance = settingSPUtils.getBDistance();
        distanceTv.setText(String.valueOf(distance));
        // This is the reverse of the distance mapping: a stored 30 gives (30-20)/2 = 5, and an odd
        // 31 also gives 5, because integer division drops the remainder.
        distanceSb.setProgress((distance - 20) / 2);

        altitude = settingSPUtils.getBAltitude();
        altitudeTv.setText(String.valueOf(altitude));
        altitudeSb.setProgress(altitude - 10);

        // Novice mode is not stored on its own. It is inferred when both stored limits equal 30,
        // the values that the switch forces.
        if (settingSPUtils.getBDistance() == 30 && altitude == 30) {
            novice = true;
        } else {
            novice = false;
        }

        // The listener is detached while the switch is restored. Otherwise setChecked(false) would
        // run onCheckedChanged and open the quit-confirmation dialog. The bars are locked to match,
        // as the switch's handler does.
        noviceSwitch.setOnCheckedChangeListener(null);
        noviceSwitch.setChecked(novice);
        distanceSb.setEnabled(!novice);
        altitudeSb.setEnabled(!novice);

        // On the first call the bars have no listener yet, so the setProgress calls above leave
        // distance and altitude as loaded. On later calls from show or setData, a changed bar
        // position rewrites them through onProgressChanged.
        distanceSb.setOnSeekBarChangeListener(this);
        altitudeSb.setOnSeekBarChangeListener(this);

        noviceSwitch.setOnCheckedChangeListener(this);
    }

    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is created once and reused for later saves. It can be
                // cancelled by an outside touch, but that does not stop the thread.
                if (saveFlyParamPd == null) {
                    saveFlyParamPd = new ProgressDialog(context);
                    saveFlyParamPd.setCanceledOnTouchOutside(true);
                    saveFlyParamPd.setMessage("saving...");
                }
                saveFlyParamPd.show();
                // Only one sender runs at a time: clicking again while a thread is alive just
                // reshows the dialog. The thread copies distance and altitude at this click, and
                // the third value is always 10.
                if (setParamThread == null) {
                    setParamThread = new SetParamThread(distance, altitude, 10);
                    setParamThread.start();
                }
            }
        });

    }

    private SetParamThread setParamThread;

    private ProgressDialog saveFlyParamPd;

    /**
     * Changes the text of the saving dialog. This does nothing until the save button has created
     * the dialog.
     */
    public void setParamMsg(String paramMsg) {
        if (saveFlyParamPd != null) {
            saveFlyParamPd.setMessage(paramMsg);
        }
    }


    /**
     * Stops the resend loop and clears the field, so the next save click starts a new thread with
     * the current values.
     */
    public void onSaveSuccess(){
        if (setParamThread != null) {
            setParamThread.cancel();
            setParamThread = null;
        }
        if (saveFlyParamPd !=null){
            saveFlyParamPd.dismiss();
        }

    }

    /**
     * Reloads the bars from storage first, so bar moves that were never passed to setData do not
     * survive a close and reopen.
     */
    public void show(View view) {
        initView();
        settingFlyParamPw.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (settingFlyParamPw != null) {
            settingFlyParamPw.dismiss();
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The same listener serves both bars, so the view id picks the mapping. For example,
        // progress 5 on the distance bar gives 30, and progress 20 on the altitude bar gives 30.
        switch (seekBar.getId()) {
            case R.id.sbFlyLen:// 飞行距离
                distance = progress * 2 + 20;
                distanceTv.setText(String.valueOf(distance));
                break;
            case R.id.sbFlyHeight:// 飞行高度
                altitude = progress + 10;
                altitudeTv.setText(String.valueOf(altitude));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Replaces the built-in save handler, so after this call a click no longer shows the dialog or
     * starts SetParamThread.
     */
    public void setOnSaveListener(View.OnClickListener listener) {
        saveBtn.setOnClickListener(listener);
    }


    /**
     * Writes distance and altitude to SettingSPUtils and rebuilds the view from storage, so the
     * novice state is derived again from the 30/30 rule.
     */
    public void setData(boolean novice, int distance, int altitude, int returnAltitude) {

        settingSPUtils.setBDistance(distance);
        settingSPUtils.setBAltitude(altitude);
        initView();
    }

    public int getDistance() {
        return distance;
    }

    public int getAltitude() {
        return altitude;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.btn_newfish_mode://菜鸟模式

                if (isChecked) {
                    novice = true;
                    distanceSb.setEnabled(false);
                    altitudeSb.setEnabled(false);
                    // Moving the distance bar to 5 goes through onProgressChanged and sets
                    // distance to 5*2+20 = 30. Position 20 on the altitude bar likewise gives 30.
                    distanceTv.setText(String.valueOf(30));
                    altitudeTv.setText(String.valueOf(30));
                    distanceSb.setProgress(5);
                    altitude = 30;
                    altitudeSb.setProgress(20);
                } else {
                    // Turning the switch off needs confirmation. The switch shows off while the
                    // dialog is open, and the bars stay disabled until the user confirms.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(false);
                    builder.setMessage(context.getString(R.string.quit_beginner_mode_hint));
                    builder.setNegativeButton(context.getString(R.string.quit_beginner_mode_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Calling setChecked(true) runs onCheckedChanged again with isChecked
                            // true, which locks the bars and resets them to 30/30.
                            noviceSwitch.setChecked(true);
                            novice = true;
                        }
                    });
                    builder.setPositiveButton(context.getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The bars are unlocked but keep the 30/30 values until the user moves
                            // them.
                            novice = false;
                            distanceSb.setEnabled(true);
                            altitudeSb.setEnabled(true);
                        }
                    });
                    builder.show();
                }
                break;
        }
    }





    /**
     * Resends one parameter set in a loop. It holds its own copies of the values, so later bar
     * moves do not change what it sends.
     */
    private class SetParamThread extends Thread {
        private boolean isRun = true;
        private int distance;
        private int altitude;
        private int returnH;

        public SetParamThread(int distance, int altitude, int returnH) {
            this.distance = distance;
            this.altitude = altitude;
            this.returnH = returnH;
        }

        @Override
        public void run() {
            // Sends the parameters every 200 ms until cancel clears isRun. Each call goes to the
            // DataTransformUtils singleton from this background thread.
            while (isRun) {
                DataTransformUtils.getInstance().setParam(distance, altitude, returnH);
                try {
                    sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            // The interrupt wakes the thread if it is in sleep. The exception is caught and
            // logged, and the loop ends at its next isRun check.
            interrupt();

        }

        public boolean getRun() {
            return isRun;
        }
    }
}
