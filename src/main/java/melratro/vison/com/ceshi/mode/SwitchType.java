/*
 * Integer message codes shared between the parsers and whatever handles listener callbacks.
 * DataUtils.BiteGps sends many of them as the type argument of listener.data. They are plain ints,
 * not an enum, so nothing stops two names from holding the same value.
 */
package melratro.vison.com.ceshi.mode;

public class SwitchType {

    public static final int CB_DATA_SAVE_PHOTO = 0;
    /**
     * 更新设置数据
     */
    public static final int NOTIFY_SETTING_DATA = 1001;

    public static final int NOTIFY_VISON_DEVICE_INFO = 1005;


    /**
     * 隐藏背景图
     */
    public static final int NOTIFY_HIDE_BG = 2004;


    /**
     * 返航
     */
    public static final int NOTIFY_TO_BACK = 2008;


    /**
     * 锁头
     */
    public static final int NOTIFY_TO_LOCK = 2009;


    /**
     * 跟随
     */
    public static final int NOTIFY_TO_FOLLOW = 2002;

    public static final int NOTIFY_TO_WUTOU = 2003;

    /**
     * 5 is a different code from NOTIFY_HIDE_BG (2004). A handler that matches one of them does
     * not catch the other.
     */
    public static final int NOTIFY_TYPE_HIDE_BACKGROUND = 5;

    /**
     * 起飞
     */
    public static final int NOTIFY_TO_FLY = 2005;

    /**
     * 降落
     */
    public static final int NOTIFY_TO_LAND = 2006;

    /**
     * 停止
     */
    public static final int NOTIFY_TO_STOP = 2007;

    /**
     * 隐藏或显示图传界面
     */
    public static final int NOTIFY_HIDE_CONTENT_VIEW=2013;

    /**
     * 启动设置
     */
    public static final int NOTIFY_TO_SETTING=2014;

    //飞机相关信息
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO = 160;
    /**
     * 166 extends the 160–165 flight-info block. BiteGps sends it for byte 8 of a "28" frame.
     */
    public static final int NOTIFY_TYPE_LOW_BATTERY = 166;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_DISTANCE = 192;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_DISTANCE = 193;
    /**
     * BiteGps sends the vertical and level speeds as two-byte fields of a "67" frame, at indexes
     * 11–12 and 7–8.
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_SPEED = 217;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_SPEED = 218;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE = 161;
    /**
     * 巡航高度
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HEIGHT = 213;
    /**
     * 低电量高度
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HEGHT = 162;
    /**
     * Carries bytes 13–14 of a "67" frame.
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_GPS = 212;
    /**
     * 头抬起角
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HEAD_ANGLE= 219;
    /**
     * 精度设置
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HDOP = 220;
    /**
     * 163 is sent for a "6E" frame, while PLANE_V (215) carries the last byte, index 23, of a "67"
     * frame.
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE = 163;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V = 215;
    /**
     * 功能设置
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_PARAM = 164;
    /**
     * 控制权回传
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_CONTROL_V = 216;
    /**
     * 当前位置
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION = 214;
    /**
     * 当前状态
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_STAUS = 211;
    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_VIDEO = 208;
    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO = 209;

    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_STAUS = 210;
    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_CALIBRATION = 165;

    /**
     * Sent with byte 5 of a "68" frame.
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW = 194;


    /**
     * BiteGps sends NOTIFY_TO_PARAM for "70" and NOTIFY_TO_PARAM_STATUS (4025) for "71".
     */
    public static final int NOTIFY_TO_PARAM=4014;

    /**
     * 0xA7 is 167, next to the decimal 160-series codes. BiteGps uses it for command "2C".
     */
    public static final int NOTIFY_TYPE_A_KEY_FAR=0xA7;

    public static final int NOTIFY_TO_POINT=4003;

    public static final int NOTIFY_FS_PLANE_INFO=3001;

    public static final int NOTIFY_FS_CAMEARE_INFO=3002;

    /**
     * 0x0BB9 is 3001, the same value as NOTIFY_FS_PLANE_INFO. A switch on the int cannot tell the
     * two apart, and Java rejects both as case labels in one switch.
     */
    public static final int NOTIFY_LAN_PLANE_INFO=0x0BB9;

    /**
     * 0x0BBB, 0x0BBC and 0x0BBD below are 3003, 3004 and 3005.
     */
    public static final int NOTIFY_LAN_PLANE_GPS_INFO=0x0BBB;

    public static final int NOTIFY_LAN_PLANE_POINT_INFO=0x0BBC;

    public static final int NOTIFY_LAN_PLANE_SET_INFO=0x0BBD;

    /**
     * 0x0BBA is 3002, the same value as NOTIFY_FS_CAMEARE_INFO, so the same caveat applies.
     */
    public static final int NOTIFY_LAN_CYCLE_INFO=0x0BBA;

    /**
     * 进入环绕
     */
    public static final int NOTIFY_TO_CYCLE=4012;

    /**
     * 进入无头
     */
    public static final int NOTIFY_TO_HEADLESS=4013;

    public static final int NOTIFY_TO_PARAM_STATUS=4025;

    public static final int NOTIFY_TO_LEVEL_CORRECT=2010;

    public static final int NOTIFY_TO_EARTH_CORRECT=2011;

    public static final int NOTIFY_TO_SPEED=2012;

}
