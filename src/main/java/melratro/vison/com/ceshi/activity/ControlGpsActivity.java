/*
 * Runs the GPS flight-control screen. Background threads stream UDP frames to the aircraft, button
 * clicks send one-off commands through DataTransformUtils, and data() turns incoming reports into
 * on-screen status and state flags. The control, heartbeat and plane-info senders start in
 * onCreate. The control sender is stopped and restarted as the stick area is toggled, the GPS
 * sender runs while following, and the parameter sender runs from the settings tap until the
 * parameter reply arrives. Mode reports set isFollow, isBack, isCycle and isLock, and the buttons
 * read those flags to choose which command to send.
 */
package melratro.vison.com.ceshi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import butterknife.OnClick;

import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.ws.maplibrary.model.LngLat;

import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.SwitchType;
import melratro.vison.com.ceshi.utils.ConvertUtils;
import melratro.vison.com.ceshi.utils.DataTransformUtils;
import melratro.vison.com.ceshi.utils.SpUtil;
import melratro.vison.com.ceshi.widget.CalibrationDialog;
import melratro.vison.com.ceshi.widget.CameraButton;
import melratro.vison.com.ceshi.widget.EditModeView;
import melratro.vison.com.ceshi.widget.SurroundDialog;

public class ControlGpsActivity extends BaseControlActivity{
    private static final int NOTIFY_INIT_CANCEL_INFO = 3006;
    private static final int NOTIFY_INIT_RESEND_POINT = 3008;//重发定点信息
    /**
     * Handler codes posted to myHandler 2 s after a result. NOTIFY_TO_MSG_PARAM makes the settings
     * popup run onSaveSuccess, and NOTIFY_TO_MSG_CALIBRATION dismisses both calibration progress
     * dialogs.
     */
    private static final int NOTIFY_TO_MSG_PARAM = 5003;
    private static final int NOTIFY_TO_MSG_CALIBRATION = 6003;



    /**
     * NOTIFY_TO_RECEIVE_GPS builds and shows the GPS tip dialog and posts NOTIFY_TO_GPS_CLOSE,
     * which dismisses it 2 s later.
     */
    private static final int NOTIFY_TO_RECEIVE_GPS = 6004;
    private static final int NOTIFY_TO_GPS_CLOSE = 6005;


    /**
     * When false, SendControlThread still sends frames if it runs but puts 1500 in all four stick
     * channels. Only button_control flips it.
     */
    private boolean isControl = false;
    private boolean isSend = false;
    private boolean isCycle = false;//数据回传，循环飞
    private boolean isLock = false;//数据回传，上锁
    private boolean isJapan = false;
    /**
     * Each sender field is null while its thread is not running. Callers test for null before
     * starting one and stop it with cancel() followed by setting the field to null.
     */
    private PlaneInfoThread planeInfoThread;
    private SendControlThread sendControlThread;
    private SendGPSThread sendGPSThread;
    private int count = 0;
    ArrayList<Double> arrayLat = new ArrayList<>();
    ArrayList<Double> arrayLon = new ArrayList<>();
    private HeartBeatThread heartBeatThread;
    private GetSetParamThread getSetParamThread;
    private boolean isNovice = false;

    private List<LngLat> lngLats = new ArrayList<>();
    /**
     * Sent in bytes 13 and 14 of every control frame, stick mode or not. It starts at 1500 and
     * moves in steps of 200 between 500 and 2500.
     */
    private int mYValue = 1500;
    /**
     * Integer part of the last height report in the same units as the H: text (raw 123 gives 12).
     * The circle and waypoint commands send it.
     */
    private int mFlyHeight;


    private boolean isCalibrat = false;//对频按钮
    private ProgressDialog startCompassPd;//罗盘对频进度条
    private ProgressDialog startGeomagneticPd;//地磁对频进度对话框
    boolean isGeomagnetic = false;
    boolean isCompass = false;
    /**
     * Starts true and is cleared the first time more than 6 satellites are reported, so the GPS
     * tip is posted only once per activity.
     */
    boolean isReceiveGps = true;
    private AlertDialog mAlertGps;

    /**
     * mSendFar is the loop flag read by threadFar and can also be cleared by an A_KEY_FAR report.
     * isSendFar follows the button_far toggle. mSendFarCount counts the sends of the current loop.
     * threadFar holds the one loop allowed to keep sending.
     */
    private boolean mSendFar = true;
    private boolean isSendFar = false;
    private int mSendFarCount;
    private Thread threadFar;

    /**对频监听**/
    CalibrationDialog.OnCalibrationListener onCalibrationListener = new CalibrationDialog.OnCalibrationListener() {
        @Override
        public void onCompass() {
            // Sends the calibration request first, then shows the progress dialog. The dialog is
            // created once and reused, and data() later rewrites its text from byte 0 of
            // calibration reports.
            DataTransformUtils.getInstance().calibration(0xE1);
            if (startCompassPd == null){
                startCompassPd = new ProgressDialog(ControlGpsActivity.this);
                startCompassPd.setMessage(getString(R.string.text_gravity_start));
            }
            startCompassPd.show();
        }

        @Override
        public void onGeomagnetic() {
            // Same pattern for byte 1 of calibration reports. This dialog can also be closed by
            // touching outside it.
            DataTransformUtils.getInstance().calibration(0xF1);
            if (startGeomagneticPd == null) {
                startGeomagneticPd = new ProgressDialog(ControlGpsActivity.this);
                startGeomagneticPd.setCanceledOnTouchOutside(true);
                startGeomagneticPd.setMessage(getString(R.string.text_level_start));
            }
            startGeomagneticPd.show();
        }
    };



    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView and the listeners below use inherited view fields, so they run after
        // super.onCreate.
        super.onCreate(savedInstanceState);

        initView();

        // The control sender starts with isControl false. Until button_control is pressed it
        // streams neutral stick values every 80 ms, next to the heartbeat and plane-info queries
        // sent every 200 ms.
        sendControlThread = new SendControlThread();
        sendControlThread.start();

        heartBeatThread = new HeartBeatThread();
        heartBeatThread.start();

        planeInfoThread = new PlaneInfoThread();
        planeInfoThread.start();

        // Passes 32 as the map's point maximum for waypoint editing.
        mapView.setPointMax(32);


        // Every touch event on a stick, including each move, sends command 0x06 and, while
        // following, stops the GPS sender. Returning false leaves the event for the rocker view's
        // own handling.
        rockerLeft.getRockerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DataTransformUtils.getInstance().commandData(0x06);
                if (isFollow) {
                    if (sendGPSThread != null) {
                        sendGPSThread.cancel();
                        sendGPSThread = null;
                    }
                }
                return false;
            }
        });

        rockerRight.getRockerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DataTransformUtils.getInstance().commandData(0x06);
                if (isFollow) {
                    if (sendGPSThread != null) {
                        sendGPSThread.cancel();
                        sendGPSThread = null;
                    }
                }
                return false;
            }
        });
    }

    private void initView() {
        setMJHideView(imageBgGps);

        // 128 is also the divisor in SendControlThread. A stick value of 128 maps to 2000 on an X
        // channel and to 1000 on a Y channel, and 0 maps to 1000 and 2000.
        rockerLeft.setValueMax(128);
        rockerRight.setValueMax(128);
        rockerLeft.setCanTouch(false);
        rockerRight.setCanTouch(false);

        buttonVrGps.setTag(0);

        // Hidden at start to match isControl being false.
        middleRl.setVisibility(View.INVISIBLE);

        // Closing the stick editor stops the control sender without changing isControl or
        // buttonControl's icon.
        editModeView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭编辑摇杆
                editModeView.setVisibility(View.GONE);
                contentView.bringToFront();
                showContentView(true, true);
                if (sendControlThread != null) {
                    sendControlThread.cancel();
                    sendControlThread = null;
                }
            }
        });


        // Showing the sticks from the editor starts a control sender if none is running, and
        // hiding them stops it. This mirrors button_control but does not toggle isControl.
        editModeView.setOnRockerChangeListener(new EditModeView.OnRockerChangeListener() {
            @Override
            public void onRocker(boolean isVisible) {
                if (isVisible) {
                    middleRl.setVisibility(View.VISIBLE);
                    if (sendControlThread == null) {
                        sendControlThread = new SendControlThread();
                        sendControlThread.start();
                    }
                } else {
                    middleRl.setVisibility(View.INVISIBLE);
                    if (sendControlThread != null) {
                        sendControlThread.cancel();
                        sendControlThread = null;
                    }
                }
            }
        });


        //设置对频监听
        calibratDialog.setOnCalibrationListener(onCalibrationListener);

        // Asks the device for its limits (reply 4014 fills the popup and stops the thread).
        setLl.setOnClickListener(v -> {
            if (getSetParamThread == null) {
                getSetParamThread = new GetSetParamThread();
                getSetParamThread.start();
            }
            settingPopupWindow.show(v);
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        switch (msg.what){
            case NOTIFY_TO_MSG_CALIBRATION:
                //当对频成功或者是失败是，dismiss指南针和地磁对频对话框
                if (startCompassPd != null) {
                    startCompassPd.dismiss();
                }
                if (startGeomagneticPd != null) {
                    startGeomagneticPd.dismiss();
                }
                break;
            // The dialog is kept in mAlertGps so that the NOTIFY_TO_GPS_CLOSE message posted 2 s
            // later can dismiss it.
            case NOTIFY_TO_RECEIVE_GPS:
                isReceiveGps = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.gps_tip));
                builder.setPositiveButton(R.string.cancel, null);
                mAlertGps = builder.create();
                mAlertGps.show();
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_GPS_CLOSE, 2000);
                break;
            case NOTIFY_TO_GPS_CLOSE:
                if (mAlertGps != null) {
                    mAlertGps.dismiss();
                }
                break;
            // Posted 2 s after a parameter-set result, whether it succeeded or failed.
            case NOTIFY_TO_MSG_PARAM:
                settingPopupWindow.onSaveSuccess();
                break;

            // NOTIFY_TO_FLY, NOTIFY_TO_LAND and NOTIFY_TO_LOCK are the delayed button resets posted
            // by onClick after 1500 ms.
            case SwitchType.NOTIFY_TO_FLY:
                flyBtn.setBackgroundResource(R.drawable.icon_fly_normal);
                flyBtn.setEnabled(true);
                ViewUtils.setEnabledByAlpha(landBtn, true);
                break;
            case SwitchType.NOTIFY_TO_LAND:
                landBtn.setBackgroundResource(R.drawable.icon_land_normal);
                landBtn.setEnabled(true);
                ViewUtils.setEnabledByAlpha(flyBtn, true);
                break;
            case SwitchType.NOTIFY_TO_LOCK:
                unlockBtn.setBackgroundResource(R.drawable.icon_unlock_normal);
                break;
        }
    }

    @Override
    @OnClick({R.id.button_control, R.id.button_follow, R.id.button_fly_back, R.id.button_flight_line, R.id.button_voice, R.id.button_delete, R.id.button_send, R.id.unlock_btn, R.id.button_fly, R.id.button_land, R.id.button_cycle, R.id.btn_yutai_up, R.id.btn_yutai_down, R.id.btn_calibrat, R.id.button_stop, R.id.button_far})
    void onClick(View view) {
        // super.onClick runs first for every id, so the base class also sees these clicks. The
        // cases below add this screen's behaviour.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.button_control:
                // Turning it on shows the stick area and starts a sender if none is running.
                // Turning it off hides the area and stops the sender, after which no control
                // frames are sent at all, not even the neutral ones sent before the first press.
                isControl = !isControl;
                if (isControl) {
                    buttonControl.setBackgroundResource(R.drawable.icon_control_press);
                    middleRl.setVisibility(View.VISIBLE);

                    if (sendControlThread == null) {
                        sendControlThread = new SendControlThread();
                        sendControlThread.start();
                    }
                } else {
                    buttonControl.setBackgroundResource(R.drawable.icon_control_normal);
                    middleRl.setVisibility(View.INVISIBLE);
                    if (sendControlThread != null) {
                        sendControlThread.cancel();
                        sendControlThread = null;
                    }
                }
                break;
            case R.id.button_follow://跟随
                // 0x06 goes out on every press before the accuracy check. Starting or stopping
                // depends on isFollow from the last mode report, not on sendGPSThread: while
                // isFollow is false and the thread runs, another press does nothing.
                DataTransformUtils.getInstance().commandData(0x06);
                if (nowLocation != null && nowLocation.getAccuracy() <= 10) {
                    if (!isFollow) {
                        if (sendGPSThread == null) {
                            sendGPSThread = new SendGPSThread();
                            sendGPSThread.start();
                        }
                    } else {
                        if (sendGPSThread != null) {
                            sendGPSThread.cancel();
                            sendGPSThread = null;
                        }
                    }
                } else {
                    showToast(R.string.text_seach_gps);
                }

                break;
            case R.id.button_fly_back://返航
                // isBack is true only while the last mode report had high nibble 3. The button
                // sends 0x05 when not returning and 0x06 when already returning.
                if (!isBack) {
                    DataTransformUtils.getInstance().commandData(0x05);
                } else {
                    DataTransformUtils.getInstance().commandData(0x06);
                }
                if (isFollow) {//如果跟随状态，停止跟随
                    if (sendGPSThread != null) {
                        sendGPSThread.cancel();
                        sendGPSThread = null;
                    }

                }
                break;
            case R.id.button_cycle://环绕
                // Returns before sending anything when there is no phone location, because the
                // radius dialog uses it as the centre.
                if (nowLocation == null) {
                    showToast(R.string.text_search_gps);
                    return;
                }

                if (isFollow) {//如果跟随状态，停止跟随
                    if (sendGPSThread != null) {
                        sendGPSThread.cancel();
                        sendGPSThread = null;
                    }

                }
                DataTransformUtils.getInstance().commandData(0x06);
                // When not circling, the dialog's radius is sent with mFlyHeight and the phone's
                // coordinates as floats. These values are read when the user confirms, not when
                // the dialog opens. When already circling, 0x06 is sent.
                if (!isCycle) {
                    new SurroundDialog(getContext())
                            .setOnInputListener(new SurroundDialog.OnInputListener() {
                                @Override
                                public void onInput(int radius) {
                                    DataTransformUtils.getInstance().cycleData(mFlyHeight, radius
                                            , (float) nowLocation.getLatitude()
                                            , (float) nowLocation.getLongitude());
                                }
                            })
                            .show();
                } else {
                    DataTransformUtils.getInstance().commandData(0x06);
                }
                break;
            case R.id.button_flight_line://航线
                if (isFollow) {//如果跟随状态，停止跟随
                    if (sendGPSThread != null) {
                        sendGPSThread.cancel();
                        sendGPSThread = null;
                    }

                }
                DataTransformUtils.getInstance().commandData(0x06);
                // The map is initialised on first use. isMap toggles between editing waypoints
                // (points cleared, adding allowed, send, delete and stop shown, unlock hidden) and
                // hiding the map, which also clears the points and pauses it.
                if (!mapView.isInit()) mapView.init(getContext());
                isMap = !isMap;
                if (isMap) {
                    unlockBtn.setVisibility(View.GONE);
                    flightLineBtn.setBackgroundResource(R.drawable.icon_fligh_line_press);
                    mapView.setVisibility(View.VISIBLE);
                    mapView.deletePoint();
                    mapView.setPointValue(0);
                    mapView.setMoreAllowed(true);
                    mapView.onResume();

                    sendBtn .setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    stopBtn.setVisibility(View.VISIBLE);
                } else {
                    unlockBtn.setVisibility(View.VISIBLE);
                    flightLineBtn.setBackgroundResource(R.drawable.icon_fligh_line_normal);
                    mapView.setVisibility(View.GONE);
                    mapView.deletePoint();
                    mapView.onPause();

                    sendBtn .setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                    stopBtn.setVisibility(View.GONE);

                }
                break;
            case R.id.button_delete://航线删除
                // Clears the points and allows adding again; arrayLon and arrayLat are emptied to
                // match.
                mapView.deletePoint();
                mapView.setPointValue(0);
                mapView.setMoreAllowed(true);

                arrayLon.clear();
                arrayLat.clear();
                break;
            case R.id.button_send://发送航点航线
                // Drops any pending point resend first. isSend flips on every press, even when the
                // map has no phone location, in which case nothing is sent. Turning it on with
                // points locks point adding and sends the route with mFlyHeight. With no points,
                // or when turning it off, 0x06 is sent and adding is unlocked.
                isSend = !isSend;
                myHandler.removeMessages(NOTIFY_INIT_RESEND_POINT);
                if (mapView.getMyLocation() != null) {

                    lngLats = mapView.getAllLngLat();
                    if (isSend) {
                        if (lngLats.size() > 0) {
                            mapView.setMoreAllowed(false);
                            DataTransformUtils.getInstance().flyPointData(mFlyHeight, lngLats);
                        } else {
                            DataTransformUtils.getInstance().commandData(0x06);
                            mapView.setMoreAllowed(true);
                        }
                    } else {
                        DataTransformUtils.getInstance().commandData(0x06);
                        mapView.setMoreAllowed(true);
                    }
                }
                break;
            case R.id.unlock_btn://收放锁
                // Which command is sent depends on isLock from the last mode report. The pressed
                // icon is reset 1.5 s later by NOTIFY_TO_LOCK.
                if (!isLock) {
                    DataTransformUtils.getInstance().commandData(0x01);
                } else {
                    DataTransformUtils.getInstance().commandData(0x02);
                }
                unlockBtn.setBackgroundResource(R.drawable.icon_unlock_press);
                myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_LOCK, 1500);
                break;
            case R.id.button_fly://一键起飞
                // Both take-off and land stay disabled for 1.5 s, until NOTIFY_TO_FLY (here) or
                // NOTIFY_TO_LAND (for landing) re-enables them. This stops the two commands being
                // sent back to back.
                DataTransformUtils.getInstance().commandData(0x03);
                flyBtn.setBackgroundResource(R.drawable.icon_fly_press);
                flyBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(landBtn, false);
                myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_FLY, 1500);
                break;
            case R.id.button_land://一键降落
                DataTransformUtils.getInstance().commandData(0x04);
                landBtn.setBackgroundResource(R.drawable.icon_land_press);
                landBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(flyBtn, false);
                myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_LAND, 1500);
                break;
            case R.id.btn_calibrat://对频
                // The dialog follows this flag only: it is shown on odd presses and dismissed on
                // even ones.
                isCalibrat = !isCalibrat;
                if (isCalibrat) {
                    calibratDialog.show();

                } else {
                    calibratDialog.dismiss();
                }

                break;
            case R.id.btn_yutai_up:
                // Steps of 200 from 1500 keep mYValue on 500, 700 … 2500. At 2300 one press gives
                // 2500, and further presses change nothing.
                if (mYValue < 2500) {
                    mYValue += 200;
                }
                break;
            case R.id.btn_yutai_down:
                // Lower bound mirrors the upper one: 700 becomes 500, then presses change nothing.
                if (mYValue > 500) {
                    mYValue -= 200;
                }
                break;
            case R.id.button_stop://停止飞行
                // Ends the current flight command and lets new waypoints be added again.
                DataTransformUtils.getInstance().commandData(0x06);
                mapView.setMoreAllowed(true);
                break;
            case R.id.button_far:
                // Starting resets mSendFar and the counter. It also assigns threadFar before
                // start(), so the identity check passes only for the newest loop, and an older
                // loop still sleeping exits on its next check.
                isSendFar = !isSendFar;
                if (isSendFar) {
                     btnFar.setBackgroundResource(R.drawable.icon_far_press);
                    mSendFar = true;
                    mSendFarCount = 0;
                    threadFar = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Sends at most 9 times (count 0..8), one second apart. The loop stops
                            // early when mSendFar is cleared, either by the button or by an 0xA7
                            // report with arr[0] == 1, or when a newer thread has replaced it.
                            while (mSendFar && mSendFarCount <= 8 && threadFar == Thread.currentThread()) {
                                mSendFarCount++;
                                DataTransformUtils.setAkeyfar();

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    threadFar.start();
                } else {
                    // Turning it off also sends 0x06, besides ending the loop.
                    DataTransformUtils.getInstance().commandData(0x06);
                    // Dropping the reference does not stop the thread at once. The loop ends when
                    // it next sees mSendFar false or another thread in threadFar, which can take up
                    // to one second.
                    threadFar = null;
                    mSendFar = false;
                    btnFar.setBackgroundResource(R.drawable.icon_far_normal);
                }
                break;
        }
    }

    @Override
    public void data(int mark, byte[] arr) {
        super.data(mark, arr);

        switch (mark) {
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO:
                // The value from getHigh4 on byte 0 picks the mode text. Values outside 1 to 8
                // leave the previous text on screen.
                if (DataTransformUtils.getHigh4(arr[0]) == 1) {
                    gpsText.setText(R.string.hold_mode);
                } else if (DataTransformUtils.getHigh4(arr[0]) == 2) {
                    gpsText.setText(R.string.hold_point_mode);
                } else if (DataTransformUtils.getHigh4(arr[0]) == 3) {
                    gpsText.setText(R.string.return_mode);
                } else if (DataTransformUtils.getHigh4(arr[0]) == 4) {
                    gpsText.setText(R.string.fly_mode);
                } else if (DataTransformUtils.getHigh4(arr[0]) == 5) {
                    gpsText.setText(R.string.down_mode);
                } else if (DataTransformUtils.getHigh4(arr[0]) == 6) {
                    gpsText.setText(R.string.point_mode);
                } else if (DataTransformUtils.getHigh4(arr[0]) == 7) {
                    gpsText.setText(R.string.follow_mode);
                } else if (DataTransformUtils.getHigh4(arr[0]) == 8) {
                    gpsText.setText(R.string.cycle_mode);
                }

                // Every report rewrites these three flags. Each is true only while the report
                // carries its mode (8, 7 or 3), and the button icons follow the same values.
                if (DataTransformUtils.getHigh4(arr[0]) == 8) {
                    cycleBtn.setBackgroundResource(R.drawable.icon_cycle_press);
                    isCycle = true;
                } else {
                    cycleBtn.setBackgroundResource(R.drawable.icon_cycle_normal);
                    isCycle = false;
                }

                if (DataTransformUtils.getHigh4(arr[0]) == 7) {
                    followBtn.setBackgroundResource(R.drawable.icon_follow_press);
                    isFollow = true;
                } else {
                    followBtn.setBackgroundResource(R.drawable.icon_follow_normal);
                    isFollow = false;
                }

                if (DataTransformUtils.getHigh4(arr[0]) == 3) {
                    backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_press);
                    isBack = true;
                } else {
                    backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_normal);
                    isBack = false;
                }
                // A low nibble of 0 clears isLock; the first such report after an unlocked one
                // saves the flight record.
                if (DataTransformUtils.getLow4(arr[0]) == 0) {
                    if (isLock) {
                        saveFlightBean();
                    }

                    isLock = false;
                } else {
                    isLock = true;
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE://距离
                // Distance arrives in tenths: raw 1234 shows D:123.4. The flight record keeps the
                // largest value seen but stores at most 500. The comparison uses the uncapped
                // value, so once 500 is stored, larger reports keep storing 500.
                short dc = ConvertUtils.byteToShort(arr);
                distanceText.setText("D:" + (dc / 10.0));

                float distance = dc / 10.0F;
                initFlightBean();

                if (flightBean.getDistance() < distance) {
                    if (distance > 500) distance = 500;
                    flightBean.setDistance(distance);
                }

                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_HEGHT://高度
                // Height is also in tenths: raw 123 shows H:12.3 and sets mFlyHeight to 12. The
                // flight record keeps the maximum.
                short hc = ConvertUtils.byteToShort(arr);

                heightText.setText("H:" + (hc / 10.0));

                float altitude = hc / 10.F;
                mFlyHeight = (int) altitude;
                initFlightBean();

                if (flightBean.getAltitude() < altitude) {
                    flightBean.setAltitude(altitude);
                }
                break;
            case SwitchType.NOTIFY_TYPE_LOW_BATTERY:
                if (arr[0] == 1) {
                    gpsText.setText(R.string.low_aircraft);
                }
                break;
            case SwitchType.NOTIFY_TYPE_A_KEY_FAR:
                // Ends the threadFar loop early. isSendFar and the button icon are not reset, so
                // the next button_far press takes the off branch instead of starting a new loop.
                if (arr[0] == 1) {
                    mSendFar = false;
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_CALIBRATION:
                // Byte 0 drives the compass dialog and byte 1 the geomagnetic one. A fail or
                // success code counts only after a 0x00 start code has set the matching flag. It
                // then schedules both dialogs to close 2 s later and clears the flag, so repeated
                // codes are ignored.
                if (startCompassPd != null) {
                    switch (arr[0]) {
                        case 0x00:
                            isCompass = true;
                            startCompassPd.setMessage(getString(R.string.text_level_roll));
                            break;
                        case 0x01:
                            if (isCompass) {
                                startCompassPd.setMessage(getString(R.string.text_gravity_fail));
                                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_CALIBRATION, 2000);
                                isCompass = false;
                            }
                            break;
                        case 0x02:
                            if (isCompass) {
                                startCompassPd.setMessage(getString(R.string.text_gravity_success));
                                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_CALIBRATION, 2000);
                                isCompass = false;
                            }
                            break;
                        case 0x04:
                            startCompassPd.setMessage(getString(R.string.text_turn_down));
                    }
                }

                if(startGeomagneticPd != null) {
                    switch (arr[1]) {
                        case 0x00://开始地磁对频
                            isGeomagnetic = true;
                            startGeomagneticPd.setMessage(getString(R.string.text_level_start));
                            break;
                        case 0x01://地磁对频失败
                            if (isGeomagnetic) {
                                startGeomagneticPd.setMessage(getString(R.string.text_level_fail));
                                isGeomagnetic = false;
                                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_CALIBRATION, 2000);
                            }
                            break;
                        case 0x02://地磁对频成功
                            if (isGeomagnetic) {
                                startGeomagneticPd.setMessage(getString(R.string.text_level_success));
                                isGeomagnetic = false;
                                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_CALIBRATION, 2000);
                            }
                            break;
                    }
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS: //卫星数量
                byte satelliteCount = arr[0];
                // Signal levels: more than 11 gives 4, 9 to 11 gives 3, 7 to 8 gives 2, 4 to 6
                // gives 1, and anything else gives 0, so 7 satellites gives level 2. The byte is
                // signed, so values above 127 read as negative and fall into level 0.
                if (satelliteCount > 11) {
                    gpsHint.setImageLevel(4);
                } else if (satelliteCount > 8 && satelliteCount <= 11) {
                    gpsHint.setImageLevel(3);
                } else if (satelliteCount > 6 && satelliteCount <= 8) {
                    gpsHint.setImageLevel(2);
                } else if (satelliteCount > 3 && satelliteCount <= 6) {
                    gpsHint.setImageLevel(1);
                } else {
                    gpsHint.setImageLevel(0);
                }

                tvGpsNum.setText(String.valueOf(satelliteCount));

                // isReceiveGps is cleared where the message is posted, so the tip is posted once
                // for the rest of the activity.
                if(satelliteCount>6 && isReceiveGps==true){
                    isReceiveGps = false;
                    myHandler.sendEmptyMessage(NOTIFY_TO_RECEIVE_GPS);
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_SPEED://飞行速度
                // Byte 0 is signed and in tenths: 25 shows VS:2.5. The flight record keeps the
                // maximum speed.
                short vsc = arr[0];
                vsText.setText("VS:" + (vsc / 10.0));
                float speed = vsc / 10.0f;
                initFlightBean();

                if (flightBean.getSpeed() < speed) {
                    flightBean.setSpeed(speed);
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_SPEED:
                // Also a signed byte in tenths, shown only: -12 shows DS:-1.2.
                dsText.setText("DS:" + (arr[0] / 10.0));
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION://飞机当前点信息
                // Bytes 0 to 3 are the latitude and 4 to 7 the longitude, each a 32-bit int sent
                // least significant byte first in degrees times 10^7, the same form SendGPSThread
                // sends. An int of 225000000 becomes 22.5. The drone marker and saved position are
                // updated only when the map has a phone location.
                int lat = 0;
                for (int i = 0; i < 4; i++) {
                    lat |= (arr[i] & 0xff) << i * 8;
                }
                int lon = 0;
                for (int i = 0; i < 4; i++) {
                    lon |= (arr[i + 4] & 0xff) << i * 8;
                }
                double dbLat = lat / 1e7;
                double dbLon = lon / 1e7;
                if(mapView.getMyLocation() != null){
                    mapView.setDroneLocation(dbLon,dbLat, 0.0F);
                    setLastLocation(dbLon,dbLat);
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V:
                byte batteryPercent = arr[0];

                // Levels: 91 to 100 gives 5, 81 to 90 gives 4, 61 to 80 gives 3, 41 to 60 gives 2,
                // 21 to 40 gives 1, and 20 or less (negative bytes included) gives 0. Values from
                // 101 to 127 leave the level unchanged.
                if (batteryPercent <= 100 && batteryPercent > 90) {
                    planePower.setImageLevel(5);
                } else if (batteryPercent <= 90 && batteryPercent > 80) {
                    planePower.setImageLevel(4);
                } else if (batteryPercent <= 80 && batteryPercent > 60) {
                    planePower.setImageLevel(3);
                } else if (batteryPercent <= 60 && batteryPercent > 40) {
                    planePower.setImageLevel(2);
                } else if (batteryPercent <= 40 && batteryPercent > 20) {
                    planePower.setImageLevel(1);
                } else if(batteryPercent <= 20){
                    planePower.setImageLevel(0);
                }
                break;
            case SwitchType.NOTIFY_TO_PARAM:
                // The reply ends the 200 ms request loop started from the settings tap.
                if (getSetParamThread != null) {
                    getSetParamThread.cancel();
                    getSetParamThread = null;
                }
                // Bytes 0..1 are the distance limit and 2..3 the altitude limit. Bytes 4..5 (return
                // altitude) are decoded but their result is not used. The last argument to setData
                // is always 10.
                byte[] distanceBytes = {arr[0], arr[1]};
                int distanceLimit = DataTransformUtils.getInt(distanceBytes);
                byte[] altitudeBytes = {arr[2], arr[3]};
                int altitudeLimit = DataTransformUtils.getInt(altitudeBytes);

                byte[] returnAltitudeBytes = {arr[4], arr[5]};
                DataTransformUtils.getInt(returnAltitudeBytes);
                // A distance limit of 30 together with an altitude limit of 25 marks novice mode;
                // any other pair clears it.
                if (distanceLimit == 30 && altitudeLimit == 25) {
                    isNovice = true;
                } else {
                    isNovice = false;
                }
                settingPopupWindow.setData(isNovice,distanceLimit, altitudeLimit, 10);
                break;
            case SwitchType.NOTIFY_TO_PARAM_STATUS://设置结果
                // On success the popup closes at once and onSaveSuccess runs 2 s later. On failure
                // the popup stays open showing the failure text.
                if (arr[0] == 0x01) {
                    settingPopupWindow.setParamMsg(getString(R.string.set_success));
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_PARAM, 2000);
                    settingPopupWindow.dismiss();
                } else {
                    settingPopupWindow.setParamMsg(getString(R.string.text_set_fail));
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_MSG_PARAM, 2000);
                }
                break;
            case SwitchType.NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO:
                // 0x03 switches to photo mode and presses the shoot button only when not
                // recording. 0x01 and 0x02 both switch to video mode and press the shoot button.
                if (arr[0] == 0x03 && !isRecording) {
                    onSwitchShootMode(CameraButton.Mode.PHOTO);
                    btnShoot.callOnClick();
                } else if (arr[0] == 0x01) {
                    onSwitchShootMode(CameraButton.Mode.VIDEO);
                    btnShoot.callOnClick();
                } else if (arr[0] == 0x02 ) {
                    onSwitchShootMode(CameraButton.Mode.VIDEO);
                    btnShoot.callOnClick();
                }
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the GPS, control, heartbeat, plane-info and parameter senders when the activity is
        // destroyed.
        if (planeInfoThread != null) {
            planeInfoThread.cancel();
        }
        if (getSetParamThread != null) {
            getSetParamThread.cancel();
        }

        if(sendGPSThread != null){
            sendGPSThread.cancel();
        }

        if(sendControlThread != null){
            sendControlThread.cancel();
        }

        if(heartBeatThread != null){
            heartBeatThread.cancel();
        }
    }

    public void setLastLocation(double longitude,double latitude){
        // Stores each coordinate as the 64-bit pattern from Double.doubleToRawLongBits, so a
        // reader must turn it back with Double.longBitsToDouble.
        SpUtil.getSpUtil().putSPValue("drone_longitude",Double.doubleToRawLongBits(longitude));
        SpUtil.getSpUtil().putSPValue("drone_latitude",Double.doubleToRawLongBits(latitude));
    }

    /**
     * 发送遥控器数据线程
     **/
    private class SendControlThread extends Thread {
        /**
         * Cleared by cancel(). The loop checks it once per pass, so a send already under way still
         * completes.
         */
        private boolean isRun = true;

        public SendControlThread() {

        }

        @Override
        public void run() {
            while (isRun) {
                // A new frame is built on each 80 ms pass, so stick, isControl and mYValue changes
                // reach the next frame.
                byte[] neutral = DataTransformUtils.getByte(1500);

                byte[] byteY = DataTransformUtils.getByte(mYValue);

                // A stick value v maps to 1000 + v*1000/128 for X and 2000 - v*1000/128 for Y,
                // using integer division. X values 0, 64 and 128 give 1000, 1500 and 2000, and Y
                // value 64 gives 1500.
                int x1 = rockerRight.getValueX() * 1000 / 128 + 1000;
                int y1 = 2000 - rockerRight.getValueY() * 1000 / 128;
                int x2 = rockerLeft.getValueX() * 1000 / 128 + 1000;
                int y2 = 2000 - rockerLeft.getValueY() * 1000 / 128;

                // Layout: bytes 0 to 4 are the header, 5 to 12 hold right X, right Y, left X and
                // left Y as byte pairs, 13 and 14 hold mYValue, 15 and 16 hold a fixed 1500, and
                // 17 is the checksum. In each frame built in this file, data[3] equals the count
                // of bytes from index 5 up to the checksum (12 here).
                byte[] data = new byte[18];
                data[0] = 0x42;
                data[1] = 0x54;
                data[2] = 0x3C;
                data[3] = 0x0C;
                data[4] = 0x6B;
                if (isControl) {
                    data[5] = DataTransformUtils.getByte(x1)[0];
                    data[6] = DataTransformUtils.getByte(x1)[1];
                    data[7] = DataTransformUtils.getByte(y1)[0];
                    data[8] = DataTransformUtils.getByte(y1)[1];
                    data[9] = DataTransformUtils.getByte(x2)[0];
                    data[10] = DataTransformUtils.getByte(x2)[1];
                    data[11] = DataTransformUtils.getByte(y2)[0];
                    data[12] = DataTransformUtils.getByte(y2)[1];
                    data[13] = byteY[0];
                    data[14] = byteY[1];
                    data[15] = neutral[0];
                    data[16] = neutral[1];

                } else {
                    data[5] = neutral[0];
                    data[6] = neutral[1];
                    data[7] = neutral[0];
                    data[8] = neutral[1];
                    data[9] = neutral[0];
                    data[10] = neutral[1];
                    data[11] = neutral[0];
                    data[12] = neutral[1];
                    data[13] = byteY[0];
                    data[14] = byteY[1];
                    data[15] = neutral[0];
                    data[16] = neutral[1];
                }

                // The checksum is the XOR of every byte from index 3 onward. The last slot is
                // still 0 while the loop runs, so it does not change the result.
                byte by = 0x00;
                for (int i = 3; i < data.length; i++) {
                    by ^= (data[i] & 0xff);
                }
                data[17] = by;
                MyApplication.getInstance().writeUDPCmd(data);
                ObjectUtils.bytesToHexString(data);
                try {
                    sleep(80);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            // The interrupt wakes the thread from sleep. The caught exception is printed, and the
            // loop then sees isRun false and exits.
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    /**
     * 发送GPS点线程
     **/
    private class SendGPSThread extends Thread {
        private boolean isRun = true;

        public SendGPSThread() {

        }

        @Override
        public synchronized void run() {
            super.run();
            while (isRun) {
                int lat = 0, lon = 0;

                // When accuracy is worse than 10, the frame still goes out every 200 ms, carrying
                // 0 for both coordinates.
                if (nowLocation.getAccuracy() <= 10) {
                    // lat and lon are each in degrees times 10^7:
                    // 22.5 degrees becomes 225000000. nowLocation must be non-null here, and the
                    // follow button only starts this thread after checking that.
                    lat = (int) (nowLocation.getLatitude() * 10000000);
                    lon = (int) (nowLocation.getLongitude() * 10000000);
                }
                byte[] data = new byte[15];
                data[0] = 0x42;
                data[1] = 0x54;
                data[2] = 0x3C;
                data[3] = 0x09;
                data[4] = 0x68;

                data[5] = 0x01;

                // Each int is written least significant byte first. The masks and shifts pick its
                // bytes 0 to 3, and the (byte) cast keeps the low 8 bits even where the shift is
                // sign-extended.
                data[6] = (byte) (lat & 0xff);
                data[7] = (byte) ((lat & 0xff00) >> 8);
                data[8] = (byte) ((lat & 0xff0000) >> 16);
                data[9] = (byte) ((lat & 0xff000000) >> 24);

                data[10] = (byte) (lon & 0xff);
                data[11] = (byte) ((lon & 0xff00) >> 8);
                data[12] = (byte) ((lon & 0xff0000) >> 16);
                data[13] = (byte) ((lon & 0xff000000) >> 24);

                // Same XOR checksum over bytes 3 to 13. Slot 14 is still 0 while the loop runs.
                byte by = 0x00;
                for (int i = 3; i < data.length; i++) {
                    by ^= (data[i] & 0xff);
                }
                data[14] = by;
                MyApplication.getInstance().writeUDPCmd(data);

                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }

    }

    /**
     * 查询飞行信息
     **/
    private class PlaneInfoThread extends Thread {
        private boolean isRun = true;

        public PlaneInfoThread() {

        }

        @Override
        public void run() {
            while (isRun) {
                // A fixed 7-byte query sent every 200 ms. Its checksum is 0x01 ^ 0x66 ^ 0x01 =
                // 0x66.
                byte[] data = new byte[7];
                data[0] = 0x42;
                data[1] = 0x54;
                data[2] = 0x3C;
                data[3] = 0x01;
                data[4] = 0x66;
                data[5] = 0x01;


                byte by = 0x00;
                for (int i = 3; i < data.length; i++) {
                    by ^= (data[i] & 0xff);
                }
                data[6] = by;
                MyApplication.getInstance().writeUDPCmd(data);

                try {
                    sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    /**
     * 心跳包查询
     **/
    private class HeartBeatThread extends Thread {
        private boolean isRun = true;

        public HeartBeatThread() {

        }

        @Override
        public void run() {
            while (isRun) {
                // Same frame as the plane-info query but with 0x67 in byte 4, giving checksum 0x01
                // ^ 0x67 ^ 0x01 = 0x67.
                byte[] data = new byte[7];
                data[0] = 0x42;
                data[1] = 0x54;
                data[2] = 0x3C;
                data[3] = 0x01;
                data[4] = 0x67;
                data[5] = 0x01;


                byte by = 0x00;
                for (int i = 3; i < data.length; i++) {
                    by ^= (data[i] & 0xff);
                }
                data[6] = by;
                MyApplication.getInstance().writeUDPCmd(data);

                try {
                    sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    /**
     * 参数信息
     **/
    private class GetSetParamThread extends Thread {
        private boolean isRun = true;

        public GetSetParamThread() {

        }

        @Override
        public void run() {
            while (isRun) {
                // Calls getSetParamData every 200 ms until the NOTIFY_TO_PARAM reply in data()
                // cancels this thread.
                DataTransformUtils.getInstance().getSetParamData();

                try {
                    sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Called from data() when the reply arrives and from onDestroy.
         */
        public void cancel() {
            isRun = false;
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

}
