/*
 * Runs a drone control screen on top of BaseControlActivity: button taps in onClick become 30-byte
 * command frames or start and stop helper threads, and telemetry arriving in data() updates the
 * on-screen readouts and the flight record. Each frame comes from a static builder that writes a
 * fixed header, copies the converted FSNavDataInfoByLS payload in at offset 8, writes an XOR
 * checksum into byte 28 and a tail into byte 29, then hands the frame to MyApplication. Waypoint
 * frames go out over TCP and the other commands over UDP. One FSSendControlThread lives from
 * onCreate to onDestroy and reads the two rockers, while the follow and around threads exist only
 * while their buttons are active. The latest telemetry object, stateDataInfo, is shared between
 * data() and the click handlers that need the drone's current altitude and position.
 */
package melratro.vison.com.ceshi.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.melratro.mode.FSFlyStateDataInfoByLS;
import com.valdelix.melratro.mode.FSNavDataInfoByLS;
import com.valdelix.melratro.sdk.FSDataUtil;
import com.ws.maplibrary.model.LngLat;

import java.util.List;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.manager.DataUtils;
import melratro.vison.com.ceshi.mode.SwitchType;
import melratro.vison.com.ceshi.thread.FSSendControlThread;
import melratro.vison.com.ceshi.thread.FsAroundThread;
import melratro.vison.com.ceshi.thread.FsFollowThread;
import melratro.vison.com.ceshi.widget.CameraButton;
import melratro.vison.com.ceshi.widget.SurroundDialog;

/**
 * Most of the views and flags used here (isFollow, isBack, isMap, nowLocation, flightBean,
 * myHandler, the buttons and text views) are inherited from BaseControlActivity, so their setup
 * happens before this class's onCreate body runs.
 */
public class FeiShaActivity extends BaseControlActivity {

    /**
     * Starts as an empty instance, so a circle or waypoint send before the first status packet
     * reads default field values instead of hitting null; data() replaces it with each drone
     * status packet.
     */
    private FSFlyStateDataInfoByLS stateDataInfo = new FSFlyStateDataInfoByLS();

    /**
     * These public static values are the NavType codes written into the payload, so changing one
     * changes what every builder below puts on the wire.
     */
    public static int NT_WayPoint = 1;//航点
    public static int NT_TakeOff = 2;//起飞
    public static int NT_Land = 3;//降落
    public static int NT_RTH = 4;//返航
    public static int NT_Single = 5;//单点环绕
    public static int NT_Circular = 6;//圆形环绕
    public static int NT_UNLOCKMOTO = 7;
    public static int NT_Nav_STOP = 8;
    public static int NT_Nav_Go = 9;
    public static int NT_Nav_DellAll = 10;


    /**
     * Distance from home captured when the far mode is switched on; data() compares the live
     * distance against it.
     */
    private float farStartDistance;
    /**
     * Latest HomeDestance from telemetry, kept so the far button can snapshot it.
     */
    private float nowDistance;
    /**
     * Mirrors the flag set on sendControlThread; both are cleared together, either by the button
     * or by data() after 30 units of travel.
     */
    private boolean isSendFar = false;
    private boolean isShowControl = false;

    private FSSendControlThread sendControlThread;
    private FsAroundThread aroundThread;
    private FsFollowThread followThread;

    /**
     * Previous IsMotoUnlock value from telemetry; a change from it marks the start or end of a
     * flight record.
     */
    private int lastMotoUnlock = 0;//飞机上次解锁状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These inherited controls are hidden because this screen does not use them.
        btnYunTaiUp.setVisibility(View.GONE);
        btnYunTaiDown.setVisibility(View.GONE);
        unlockBtn.setVisibility(View.GONE);
        btnCalibrat.setVisibility(View.GONE);
        editModeView.hideRocker();
        initView();
        // The thread is built on the rockers after initView has already set their maximum to 200,
        // so it reads them in that range from the start; it runs until onDestroy cancels it.
        sendControlThread = new FSSendControlThread(rockerLeft, rockerRight);
        sendControlThread.start();
    }

    private void initView() {
        middleRl.setVisibility(View.INVISIBLE);
        rockerLeft.setValueMax(200);
        rockerRight.setValueMax(200);
        // Closing the edit mode panel hides it and raises contentView back above it before showing
        // the content again.
        editModeView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editModeView.setVisibility(View.GONE);
                contentView.bringToFront();
                showContentView(true, false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each worker thread is cancelled and its reference dropped, so nothing keeps sending
        // frames after the screen is gone.
        if (followThread != null) {
            followThread.cancel();
            followThread = null;
        }
        if (aroundThread != null) {
            aroundThread.cancel();
            aroundThread = null;
        }
        if (sendControlThread != null) {
            sendControlThread.cancel();
            sendControlThread = null;
        }
    }

    @OnClick({R.id.button_follow, R.id.button_fly_back, R.id.button_flight_line, R.id.button_voice,
            R.id.button_delete, R.id.button_send, R.id.unlock_btn, R.id.button_fly, R.id.button_land,
            R.id.button_cycle, R.id.btn_zoom, R.id.btn_yutai_up, R.id.btn_yutai_down, R.id.btn_calibrat,
            R.id.button_stop, R.id.button_far, R.id.button_control})
    @Override
    void onClick(View view) {
        // The base class handles its share of these ids first; the switch below then adds this
        // screen's behaviour for the same click.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.button_fly:
                takeOff();
                flyBtn.setBackgroundResource(R.drawable.icon_fly_press);
                flyBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(landBtn, false);
                // Fly stays disabled and land dimmed until NOTIFY_TO_FLY restores them 1500 ms
                // later, which blocks repeated takeoff or land taps. Land does the same with
                // NOTIFY_TO_LAND.
                myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_FLY, 1500);
                break;

            case R.id.button_land:
                land();
                landBtn.setBackgroundResource(R.drawable.icon_land_press);
                landBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(flyBtn, false);
                myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_LAND, 1500);
                break;

            case R.id.button_follow:
                // Follow works as a toggle: a second tap cancels the thread and clears the
                // reference so the next tap can make a new one.
                if (isFollow) {
                    if (followThread != null) {
                        followThread.cancel();
                        followThread = null;
                    }
                    followBtn.setBackgroundResource(R.drawable.icon_follow_normal);
                    isFollow = false;
                } else {
                    // Follow starts only with a known phone fix whose Android accuracy radius is
                    // 10 metres or less; a fix of 15 m, or no fix yet, shows the GPS search toast
                    // instead.
                    if (nowLocation != null && nowLocation.getAccuracy() <= 10f) {
                        followBtn.setBackgroundResource(R.drawable.icon_follow_press);
                        followThread = new FsFollowThread();
                        followThread.setLocation(nowLocation);
                        followThread.start();
                        isFollow = true;
                    } else
                        showToast(R.string.text_seach_gps);
                }
                break;

            case R.id.button_fly_back:
                // This toggle can be overwritten by data(), which sets isBack from FlyMode on
                // every status packet, so the next tap may flip from the telemetry value rather
                // than from the last tap.
                isBack = !isBack;
                if (isBack) {
                    goHome();
                    backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_press);
                } else {
                    // Turning return-home off sends the waypoint stop command instead of a
                    // separate cancel.
                    pointStop();
                    backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_normal);
                }
                break;

            case R.id.button_cycle:
                // A null aroundThread means no circle is running, so the dialog asks for a radius;
                // otherwise the tap stops the running circle.
                if (aroundThread == null) {
                    new SurroundDialog(getContext()).setOnInputListener(new SurroundDialog.OnInputListener() {
                        @Override
                        public void onInput(int value) {
                            aroundThread = new FsAroundThread();
                            aroundThread.setRadius(value);
                            // The circle centre and height come from the telemetry in
                            // stateDataInfo at the moment the radius is entered, not at the moment
                            // of the tap.
                            aroundThread.setData(stateDataInfo.Altitude, stateDataInfo.Lat, stateDataInfo.Lon);
                            aroundThread.start();
                            cycleBtn.setBackgroundResource(R.drawable.icon_cycle_press);
                        }
                    }).show();
                } else {
                    aroundThread.cancel();
                    aroundThread = null;
                    cycleBtn.setBackgroundResource(R.drawable.icon_cycle_normal);
                }
                break;

            case R.id.button_flight_line:
                // The map is initialised lazily on the first use of the flight line button and
                // reused after that.
                if (!mapView.isInit())
                    mapView.init(getContext());
                isMap = !isMap;
                if (isMap) {
                    unlockBtn.setVisibility(View.GONE);
                    flightLineBtn.setBackgroundResource(R.drawable.icon_fligh_line_press);
                    mapView.setVisibility(View.VISIBLE);
                    // Points are cleared both when the map opens and when it closes, so a new
                    // route always starts empty.
                    mapView.deletePoint();
                    mapView.setPointValue(0);
                    mapView.setMoreAllowed(true);
                    mapView.onResume();
                    sendBtn.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    stopBtn.setVisibility(View.VISIBLE);
                } else {
                    unlockBtn.setVisibility(View.VISIBLE);
                    flightLineBtn.setBackgroundResource(R.drawable.icon_fligh_line_normal);
                    mapView.setVisibility(View.GONE);
                    mapView.deletePoint();
                    mapView.onPause();
                    sendBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                    stopBtn.setVisibility(View.GONE);
                }
                break;

            case R.id.button_send:
                List<LngLat> points = mapView.getAllLngLat();
                // An empty route sends nothing and leaves the map editable.
                if (!points.isEmpty()) {
                    sendPointData(points, stateDataInfo.Altitude);
                    // Waypoint frames are written first over TCP, then the go command over UDP;
                    // map editing is locked until delete or stop unlocks it again.
                    pointGo();
                    mapView.setMoreAllowed(false);
                }
                break;

            case R.id.button_delete:
                mapView.deletePoint();
                mapView.setPointValue(0);
                mapView.setMoreAllowed(true);
                break;

            case R.id.button_stop:
                pointStop();
                mapView.setMoreAllowed(true);
                break;
            case R.id.button_far:
                isSendFar = !isSendFar;
                if (isSendFar) {
                    sendControlThread.setSendFar(true);
                    btnFar.setBackgroundResource(R.drawable.icon_far_press);
                    // The current distance becomes the reference point for the automatic shut-off
                    // in data().
                    farStartDistance = nowDistance;
                } else {
                    sendControlThread.setSendFar(false);
                    btnFar.setBackgroundResource(R.drawable.icon_far_normal);
                }
                break;
            case R.id.button_control:
                isShowControl = !isShowControl;
                // The toggle only shows or hides middleRl; the control thread keeps running either
                // way.
                if (isShowControl) {
                    buttonControl.setBackgroundResource(R.drawable.icon_control_press);
                    middleRl.setVisibility(View.VISIBLE);
                } else {
                    buttonControl.setBackgroundResource(R.drawable.icon_control_normal);
                    middleRl.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    // 规定航点数据格式
    public static void sendPointData(List<LngLat> lnlats, short altitude) {
        // Builds and writes one 30-byte frame per waypoint, each carrying its own index and the
        // route length.
        for (int i = 0; i < lnlats.size(); i++) {
            byte[] data = new byte[30];
            data[0] = (byte) 0xA5;//协议头(1byte)
            data[1] = (byte) 30;//协议字节(1Byte)
            data[2] = (byte) 0x22;//源设备(1Byte)
            data[3] = (byte) 0x18;//命令(1Byte)
            // The (byte) casts keep only the low 8 bits, so an index or count of 256 goes out as
            // 0; routes need fewer than 256 points to count correctly.
            data[4] = (byte) i;//当前航点(1Byte)
            data[5] = (byte) 0x1;//任务号（这里默认是1）
            data[6] = (byte) lnlats.size();//总航点个数(1Byte)
            data[7] = (byte) 0x0;//预留0(1Byte)

            FSNavDataInfoByLS pointData = new FSNavDataInfoByLS();
            // Every waypoint gets the same speed 40, the same altitude, no hover time and heading
            // 0; only Id and position differ between them.
            pointData.NavType = NT_WayPoint;//航点任务
            pointData.Id = i;//航点id
            pointData.Speed = 40;//航点速度
            pointData.Altitudel = altitude;//航点高度
            pointData.HoveTime = 0;//航点悬停时间
            pointData.Head = 0;
            // Degrees are scaled by 1e7 before conversion, so a longitude of 113.5 becomes
            // 1135000000.
            pointData.Lng = (float) (lnlats.get(i).getLongitude() * 1e7);
            pointData.Lat = (float) (lnlats.get(i).getLatitude() * 1e7);
            byte[] bytes = FSDataUtil.convertPointDataByLS(pointData);
            // The converted payload fills the frame from offset 8; arraycopy throws if it is
            // longer than 22 bytes, since 8 plus 22 already reaches the end of the frame.
            System.arraycopy(bytes, 0, data, 8, bytes.length);

            //检验数据-异或校验
            byte check = data[2];
            check ^= data[3];
            check ^= data[4];
            check ^= data[5];
            check ^= data[6];
            check ^= data[7];
            check ^= data[8];
            check ^= data[9];
            check ^= data[10];
            check ^= data[11];
            check ^= data[12];
            check ^= data[13];
            check ^= data[14];
            check ^= data[15];
            check ^= data[16];
            check ^= data[17];
            check ^= data[18];
            check ^= data[19];
            check ^= data[20];
            check ^= data[21];
            check ^= data[22];
            check ^= data[23];
            check ^= data[24];
            check ^= data[25];
            check ^= data[26];
            check ^= data[27];
            check ^= data[28];
            // check is the XOR of bytes 2 through 28 as they stood after the copy, and the result
            // then replaces byte 28; bytes 0, 1 and the tail take no part in it.
            data[28] = check;
            data[29] = 0x5A;//协议尾(1Byte)
            // Waypoint frames use the TCP channel, unlike the single commands below, which use
            // UDP.
            MyApplication.getInstance().writeTCPCmd(data);
        }
    }

    // 规定起飞指令格式
    public static void takeOff() {
        // Same 30-byte layout and checksum as sendPointData, but with a fixed index 0 and total 1.
        // Only the fields set on pointData differ between takeOff, land, goHome, pointGo and
        // pointStop; unset fields keep their defaults.
        byte[] data = new byte[30];
        data[0] = (byte) 0xA5;//协议头(1byte)
        data[1] = (byte) 30;//协议字节(1Byte)
        data[2] = (byte) 0x22;//源设备(1Byte)
        data[3] = (byte) 0x18;//命令(1Byte)
        data[4] = (byte) 0x0;//当前航点(1Byte)
        data[5] = (byte) 0x1;//任务号（这里默认是1）
        data[6] = (byte) 1;//总航点个数(1Byte)
        data[7] = (byte) 0x0;//预留0(1Byte)

        FSNavDataInfoByLS pointData = new FSNavDataInfoByLS();
        pointData.NavType = NT_TakeOff;//起飞
        // Altitudel is the only field besides NavType set for takeoff; land, goHome, pointGo and
        // pointStop set NavType alone.
        pointData.Altitudel = 300;//起飞高度
        byte[] pointbytes = FSDataUtil.convertPointDataByLS(pointData);
        System.arraycopy(pointbytes, 0, data, 8, pointbytes.length);
        //检测数据-异或校验
        byte check = data[2];
        check ^= data[3];
        check ^= data[4];
        check ^= data[5];
        check ^= data[6];
        check ^= data[7];
        check ^= data[8];
        check ^= data[9];
        check ^= data[10];
        check ^= data[11];
        check ^= data[12];
        check ^= data[13];
        check ^= data[14];
        check ^= data[15];
        check ^= data[16];
        check ^= data[17];
        check ^= data[18];
        check ^= data[19];
        check ^= data[20];
        check ^= data[21];
        check ^= data[22];
        check ^= data[23];
        check ^= data[24];
        check ^= data[25];
        check ^= data[26];
        check ^= data[27];
        check ^= data[28];
        data[28] = check;
        data[29] = 0x5A;//协议尾(1Byte)

        // Sent over UDP, like land, goHome, pointGo and pointStop.
        MyApplication.getInstance().writeUDPCmd(data);
    }

    // 降落指令
    public static void land() {
        byte[] data = new byte[30];
        data[0] = (byte) 0xA5;//协议头(1byte)
        data[1] = (byte) 30;//协议字节(1Byte)
        data[2] = (byte) 0x22;//源设备(1Byte)
        data[3] = (byte) 0x18;//命令(1Byte)
        data[4] = (byte) 0x0;//当前航点(1Byte)
        data[5] = (byte) 0x1;//任务号（这里默认是1）
        data[6] = (byte) 1;//总航点个数(1Byte)
        data[7] = (byte) 0x0;//预留0(1Byte)

        FSNavDataInfoByLS pointData = new FSNavDataInfoByLS();
        // Called from the land button, which then locks both buttons until NOTIFY_TO_LAND.
        pointData.NavType = NT_Land;//降落
        byte[] pointbytes = FSDataUtil.convertPointDataByLS(pointData);
        System.arraycopy(pointbytes, 0, data, 8, pointbytes.length);
        //检测数据-异或校验
        byte check = data[2];
        check ^= data[3];
        check ^= data[4];
        check ^= data[5];
        check ^= data[6];
        check ^= data[7];
        check ^= data[8];
        check ^= data[9];
        check ^= data[10];
        check ^= data[11];
        check ^= data[12];
        check ^= data[13];
        check ^= data[14];
        check ^= data[15];
        check ^= data[16];
        check ^= data[17];
        check ^= data[18];
        check ^= data[19];
        check ^= data[20];
        check ^= data[21];
        check ^= data[22];
        check ^= data[23];
        check ^= data[24];
        check ^= data[25];
        check ^= data[26];
        check ^= data[27];
        check ^= data[28];
        data[28] = check;
        data[29] = 0x5A;//协议尾(1Byte)

        MyApplication.getInstance().writeUDPCmd(data);
    }

    //返航指令
    public static void goHome() {
        byte[] data = new byte[30];
        data[0] = (byte) 0xA5;//协议头(1byte)
        data[1] = (byte) 30;//协议字节(1Byte)
        data[2] = (byte) 0x22;//源设备(1Byte)
        data[3] = (byte) 0x18;//命令(1Byte)
        data[4] = (byte) 0x0;//当前航点(1Byte)
        data[5] = (byte) 0x1;//任务号（这里默认是1）
        data[6] = (byte) 1;//总航点个数(1Byte)
        data[7] = (byte) 0x0;//预留0(1Byte)

        FSNavDataInfoByLS pointData = new FSNavDataInfoByLS();
        // Called when the return-home toggle is switched on.
        pointData.NavType = NT_RTH;//返航
        byte[] pointbytes = FSDataUtil.convertPointDataByLS(pointData);
        System.arraycopy(pointbytes, 0, data, 8, pointbytes.length);
        //检测数据-异或校验
        byte check = data[2];
        check ^= data[3];
        check ^= data[4];
        check ^= data[5];
        check ^= data[6];
        check ^= data[7];
        check ^= data[8];
        check ^= data[9];
        check ^= data[10];
        check ^= data[11];
        check ^= data[12];
        check ^= data[13];
        check ^= data[14];
        check ^= data[15];
        check ^= data[16];
        check ^= data[17];
        check ^= data[18];
        check ^= data[19];
        check ^= data[20];
        check ^= data[21];
        check ^= data[22];
        check ^= data[23];
        check ^= data[24];
        check ^= data[25];
        check ^= data[26];
        check ^= data[27];
        check ^= data[28];
        data[28] = check;
        data[29] = 0x5A;//协议尾(1Byte)

        MyApplication.getInstance().writeUDPCmd(data);
    }

    //开始飞行航点指令
    public static void pointGo() {
        byte[] data = new byte[30];
        data[0] = (byte) 0xA5;//协议头(1byte)
        data[1] = (byte) 30;//协议字节(1Byte)
        data[2] = (byte) 0x22;//源设备(1Byte)
        data[3] = (byte) 0x18;//命令(1Byte)
        data[4] = (byte) 0x0;//当前航点(1Byte)
        data[5] = (byte) 0x1;//任务号（这里默认是1）
        data[6] = (byte) 1;//总航点个数(1Byte)
        data[7] = (byte) 0x0;//预留0(1Byte)

        FSNavDataInfoByLS pointData = new FSNavDataInfoByLS();
        // Sent right after sendPointData by the send button to start the uploaded route.
        pointData.NavType = NT_Nav_Go;//开始飞行航点
        byte[] pointbytes = FSDataUtil.convertPointDataByLS(pointData);
        System.arraycopy(pointbytes, 0, data, 8, pointbytes.length);
        //检测数据-异或校验
        byte check = data[2];
        check ^= data[3];
        check ^= data[4];
        check ^= data[5];
        check ^= data[6];
        check ^= data[7];
        check ^= data[8];
        check ^= data[9];
        check ^= data[10];
        check ^= data[11];
        check ^= data[12];
        check ^= data[13];
        check ^= data[14];
        check ^= data[15];
        check ^= data[16];
        check ^= data[17];
        check ^= data[18];
        check ^= data[19];
        check ^= data[20];
        check ^= data[21];
        check ^= data[22];
        check ^= data[23];
        check ^= data[24];
        check ^= data[25];
        check ^= data[26];
        check ^= data[27];
        check ^= data[28];
        data[28] = check;
        data[29] = 0x5A;//协议尾(1Byte)

        MyApplication.getInstance().writeUDPCmd(data);
    }

    //停止飞行航点指令
    public static void pointStop() {
        byte[] data = new byte[30];
        data[0] = (byte) 0xA5;//协议头(1byte)
        data[1] = (byte) 30;//协议字节(1Byte)
        data[2] = (byte) 0x22;//源设备(1Byte)
        data[3] = (byte) 0x18;//命令(1Byte)
        data[4] = (byte) 0x0;//当前航点(1Byte)
        data[5] = (byte) 0x1;//任务号（这里默认是1）
        data[6] = (byte) 1;//总航点个数(1Byte)
        data[7] = (byte) 0x0;//预留0(1Byte)

        FSNavDataInfoByLS pointData = new FSNavDataInfoByLS();
        // Used both by the stop button and when the return-home toggle is switched off.
        pointData.NavType = NT_Nav_STOP;//停止飞行航点
        byte[] pointbytes = FSDataUtil.convertPointDataByLS(pointData);
        System.arraycopy(pointbytes, 0, data, 8, pointbytes.length);
        //检测数据-异或校验
        byte check = data[2];
        check ^= data[3];
        check ^= data[4];
        check ^= data[5];
        check ^= data[6];
        check ^= data[7];
        check ^= data[8];
        check ^= data[9];
        check ^= data[10];
        check ^= data[11];
        check ^= data[12];
        check ^= data[13];
        check ^= data[14];
        check ^= data[15];
        check ^= data[16];
        check ^= data[17];
        check ^= data[18];
        check ^= data[19];
        check ^= data[20];
        check ^= data[21];
        check ^= data[22];
        check ^= data[23];
        check ^= data[24];
        check ^= data[25];
        check ^= data[26];
        check ^= data[27];
        check ^= data[28];
        data[28] = check;
        data[29] = 0x5A;//协议尾(1Byte)

        MyApplication.getInstance().writeUDPCmd(data);
    }

    @Override
    public void onLocationChanged(Location loc) {
        super.onLocationChanged(loc);
        // Each new phone fix is forwarded to the running follow thread, so it tracks the phone's
        // latest position.
        if (followThread != null) {
            followThread.setLocation(loc);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // The base class sees every message first; these cases only restore the button states set
        // by onClick.
        super.onHandleMessage(msg);
        switch (msg.what) {
            case SwitchType.NOTIFY_TO_FLY:
                flyBtn.setBackgroundResource(R.drawable.icon_fly_normal);
                // Restores fly and the land dimming that the takeoff tap changed 1500 ms earlier.
                flyBtn.setEnabled(true);
                ViewUtils.setEnabledByAlpha(landBtn, true);
                break;
            case SwitchType.NOTIFY_TO_LAND:
                landBtn.setBackgroundResource(R.drawable.icon_land_normal);
                landBtn.setEnabled(true);
                ViewUtils.setEnabledByAlpha(flyBtn, true);
                break;
            case SwitchType.NOTIFY_TO_LOCK:
                // Resets the unlock button image when NOTIFY_TO_LOCK arrives.
                unlockBtn.setBackgroundResource(R.drawable.icon_unlock_normal);
                break;

        }
    }

    @Override
    public void data(int dataType, byte[] data) {
        super.data(dataType, data);


        switch (dataType) {
            case DataUtils.TYPE_DRONE_STATUS://飞行状态数据
                // Each status packet replaces the whole state object, which is what the circle and
                // waypoint code later read.
                stateDataInfo = FSDataUtil.convertFlyDataByLS(data);
                FSFlyStateDataInfoByLS.SysStateOneInfo sysStateOneInfo = stateDataInfo.sysStateOneInfo;
                FSFlyStateDataInfoByLS.SysStateTwoInfo sysStateTwoInfo = stateDataInfo.sysStateTwoInfo;
                if (sysStateOneInfo.FlyMode == 7) {
                    // The button image and the isBack toggle follow FlyMode 7 from telemetry.
                    backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_press);
                    isBack = true;
                } else {
                    backFlyBtn.setBackgroundResource(R.drawable.icon_fly_back_normal);
                    isBack = false;
                }
                // Only a change in IsMotoUnlock starts or saves a record: 0 then 1 calls
                // initFlightBean, and a change from any non-zero value calls saveFlightBean; equal
                // values do nothing.
                if (lastMotoUnlock != sysStateOneInfo.IsMotoUnlock) {
                    if (lastMotoUnlock == 0) {//飞行
                        initFlightBean();
                    } else {//降落
                        saveFlightBean();
                    }
                    lastMotoUnlock = sysStateOneInfo.IsMotoUnlock;
                }
                // Altitude and the two speeds arrive in tenths and are divided by 10, so an
                // Altitude of 125 shows as H:12.5; HomeDestance is shown as received.
                float height = (float) stateDataInfo.Altitude / 10f;//高度
                nowDistance = stateDataInfo.HomeDestance;
                float hspeed = (float) stateDataInfo.FlySpeed / 10f;
                float vspeed = (float) stateDataInfo.VSpeed / 10f;

                heightText.setText(String.format("H:%s", height));
                distanceText.setText(String.format("D:%s", nowDistance));
                vsText.setText(String.format("VS:%s", hspeed));
                dsText.setText(String.format("DS:%s", vspeed));

                // While a flight record exists it keeps running maxima of speed, height and
                // distance, updated only when a new reading is larger.
                if (flightBean != null) {
                    if (hspeed > flightBean.getSpeed()) {
                        flightBean.setSpeed(hspeed);//最大速度
                    }
                    if (height > flightBean.getAltitude()) {//最大高度
                        flightBean.setAltitude(height);
                    }
                    if (nowDistance > flightBean.getDistance()) {//最远距离
                        flightBean.setDistance(nowDistance);
                    }
                }

                // Far mode switches itself off once the drone has moved more than 30 from where it
                // started: start 50 and now 81 gives 31, so it stops, while 80 gives exactly 30
                // and it stays on.
                if (isSendFar && Math.abs(nowDistance - farStartDistance) > 30) {
                    isSendFar = false;
                    sendControlThread.setSendFar(false);
                    btnFar.setBackgroundResource(R.drawable.icon_far_normal);
                }

                int satellites = sysStateTwoInfo.GpsNum;
                // Satellite counts map to signal levels: above 12 is 4, 9 to 12 is 3, 7 or 8 is 2,
                // 4 to 6 is 1, and 3 or fewer is 0, so 8 satellites give level 2.
                if (satellites > 12) {
                    gpsHint.setImageLevel(4);
                } else if (satellites <= 12 && satellites > 8) {
                    gpsHint.setImageLevel(3);
                } else if (satellites <= 8 && satellites > 6) {
                    gpsHint.setImageLevel(2);
                } else if (satellites <= 6 && satellites > 3) {
                    gpsHint.setImageLevel(1);
                } else {
                    gpsHint.setImageLevel(0);
                }

                // The raw satellite count is shown next to the level icon.
                tvGpsNum.setText(String.valueOf(satellites));

                // Voltage is checked from the top down and the first threshold exceeded wins, so a
                // reading of 79 is not above 80 but is above 78 and gives level 3; 72 or below
                // gives 0.
                if (stateDataInfo.Volatge > 84) {
                    planePower.setImageLevel(5);
                } else if (stateDataInfo.Volatge > 80) {
                    planePower.setImageLevel(4);
                } else if (stateDataInfo.Volatge > 78) {
                    planePower.setImageLevel(3);
                } else if (stateDataInfo.Volatge > 74) {
                    planePower.setImageLevel(2);
                } else if (stateDataInfo.Volatge > 72) {
                    planePower.setImageLevel(1);
                } else {
                    planePower.setImageLevel(0);
                }

                break;
            case DataUtils.TYPE_PHOTO_VIDEO://拍摄状态
                // Only the first byte is read, so the packet must hold at least one byte.
                final byte shootMode = data[0];
                // Both 0x02 and 0 switch to video mode and press the shoot button.
                if (shootMode == 0x02) {
                    onSwitchShootMode(CameraButton.Mode.VIDEO);
                    btnShoot.callOnClick();
                } else if (shootMode == 0) {
                    onSwitchShootMode(CameraButton.Mode.VIDEO);
                    btnShoot.callOnClick();
                } else {
                    // Any other value takes a photo, but only when no recording is under way, so a
                    // running video is not interrupted.
                    if (!isRecording) {
                        btnShoot.switchMode(CameraButton.Mode.PHOTO);
                        btnShoot.callOnClick();
                    }

                }
                break;

        }
    }
}
