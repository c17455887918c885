/*
 * Drives a camera-and-flight control screen. It binds the layout's buttons, rockers, map and text
 * views, then routes their clicks through one onClick that switches shoot mode, takes photos,
 * starts or stops video and time-lapse recording, toggles zoom and hand-gesture detection, and
 * opens other screens. myHandler runs the gesture countdown and photo flash on the main thread,
 * then passes each message to onHandleMessage, the hook subclasses override. Shared state links
 * the parts: mScaleFactor is kept within 1.0 to 5.0 by both the pinch listener and the zoom
 * dialog. isRecording is flipped by the shoot button and forced off in onPause, and
 * timeLapsePhotographySpeed feeds both the recorder and the timer display.
 */
package melratro.vison.com.ceshi.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.location.LocationUtils;
import com.ws.maplibrary.utils.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.FlightBean;
import melratro.vison.com.ceshi.mode.FlightDao;
import melratro.vison.com.ceshi.mode.SwitchType;
import melratro.vison.com.ceshi.thread.DetectorHandThread;
import melratro.vison.com.ceshi.thread.SendAnkSetThread;
import melratro.vison.com.ceshi.utils.SettingSPUtils;
import melratro.vison.com.ceshi.widget.CalibrationDialog;
import melratro.vison.com.ceshi.widget.CameraButton;
import melratro.vison.com.ceshi.widget.CutScreenPopup;
import melratro.vison.com.ceshi.widget.EditModeView;
import melratro.vison.com.ceshi.widget.SettingPopupWindow;
import melratro.vison.com.ceshi.widget.SwitchCameraModePopupWindow;
import melratro.vison.com.ceshi.widget.TLPSpeedPopupWindow;
import melratro.vison.com.ceshi.widget.UnLookDialog;
import melratro.vison.com.ceshi.widget.ZoomDialog;

/**
 * Registered with the application as its AnalysisListener in onCreate and cleared in onDestroy;
 * the data callback is empty here, and location fixes only update nowLocation.
 */
public class BaseControlActivity extends BaseFilterActivity implements AnalysisListener, LocationListener {

    //region view

    @Bind(R.id.imageBg_gps)
    ImageView imageBgGps;
    /**
     * Created on the first saveFlightBean call and reused after that.
     */
    private FlightDao flightDao;
    @Bind(R.id.middle_rl)
    RelativeLayout middleRl;
    @Bind(R.id.button_control)
    CustomButton buttonControl;
    @Bind(R.id.rocker_left)
    MyRockerGroupView rockerLeft;
    @Bind(R.id.rocker_right)
    MyRockerGroupView rockerRight;
    @Bind(R.id.button_rev_gps)
    CustomButton buttonRevGps;
    @Bind(R.id.button_vr_gps)
    CustomButton buttonVrGps;
    @Bind(R.id.custom_mapview)
    CustomMapView mapView;
    @Bind(R.id.button_follow)
    CustomButton followBtn;
    @Bind(R.id.button_fly_back)
    CustomButton backFlyBtn;
    @Bind(R.id.button_fly)
    CustomButton flyBtn;
    @Bind(R.id.button_land)
    CustomButton landBtn;
    @Bind(R.id.button_voice)
    CustomButton voiceBtn;
    @Bind(R.id.button_send)
    Button sendBtn;
    @Bind(R.id.button_delete)
    Button deleteBtn;
    @Bind(R.id.button_stop)
    Button stopBtn;
    @Bind(R.id.unlock_btn)
    CustomButton unlockBtn;
    @Bind(R.id.button_plane_power)
    ImageView planePower;
    @Bind(R.id.button_gps)
    ImageView gpsHint;
    @Bind(R.id.distance_text)
    TextView distanceText;
    @Bind(R.id.height_text)
    TextView heightText;
    @Bind(R.id.ds_text)
    TextView dsText;
    @Bind(R.id.vs_text)
    TextView vsText;
    @Bind(R.id.gps_text)
    TextView gpsText;
    @Bind(R.id.button_cycle)
    CustomButton cycleBtn;
    @Bind(R.id.button_flight_line)
    CustomButton flightLineBtn;
    @Bind(R.id.video_time_button)
    Chronometer mChronometerRecord;
    @Bind(R.id.button_media_gps)
    CustomButton mediaBtn;
    @Bind(R.id.data_text)
    LinearLayout dataText;
    @Bind(R.id.gps_ll)
    LinearLayout gpsLl;
    @Bind(R.id.power_ll)
    LinearLayout powerLl;
    @Bind(R.id.setting_ll)
    LinearLayout setLl;
    @Bind(R.id.face_ornament_rv)
    RecyclerView faceOrnamentRv;
    @Bind(R.id.zoom_dialog)
    ZoomDialog zoomDialog;
    @Bind(R.id.btn_hands)
    CustomButton btnHands;
    @Bind(R.id.hand_count_down_tv)
    TextView handCountDownTv;
    @Bind(R.id.calibrat_dialog)
    CalibrationDialog calibratDialog;
    @Bind(R.id.btn_calibrat)
    CustomButton btnCalibrat;
    @Bind(R.id.tv_gps_num)
    TextView tvGpsNum;
    @Bind(R.id.layout_top_gps)
    LinearLayout layoutTop;
    @Bind(R.id.layout_left)
    LinearLayout layoutLeft;
    @Bind(R.id.layout_right)
    LinearLayout layoutRight;
    @Bind(R.id.layout_bottom)
    LinearLayout layoutBottom;

    @Bind(R.id.btn_find_drone)//找飞机
    CustomButton btnFindDrone;
    @Bind(R.id.button_far)
    CustomButton btnFar;
    @Bind(R.id.btn_yutai_down)//云台向下
    CustomButton btnYunTaiDown;
    @Bind(R.id.btn_yutai_up)//yuntai向上
    CustomButton btnYunTaiUp;
    @Bind(R.id.music_btn)//编辑
    CustomButton musicBtn;
    @Bind(R.id.btn_switch)//切换镜头
    CustomButton btnSwitch;
    //endregion
    @Bind(R.id.but_shoot_mode)//切换拍摄模式
            CustomButton btnShootMode;//视频，拍照，延时摄影
    @Bind(R.id.btn_shoot)//拍照，录像
            CameraButton btnShoot;
    //region 变量
    protected Location nowLocation;
    /**
     * Created in onCreate; the recording callbacks call onNotifyStatus with false when recording
     * starts and true when it stops.
     */
    CutScreenPopup mCutScreenPopup;
    protected EditModeView editModeView;//编辑界面
    /**
     * Open flight record, set by initFlightBean and null again after saveFlightBean.
     */
    protected FlightBean flightBean;
    protected SettingPopupWindow settingPopupWindow;
    private SharePreferenceHelp sharePreferenceHelp;
    private LocationUtils locationUtils;
    /**
     * Toggled by the voice button and passed to recordByGL; the time-lapse recorder call takes no
     * audio flag.
     */
    private boolean isAudio = false;
    /**
     * True while a video or time-lapse recording is meant to run. onShootCallBack flips it,
     * onPause resets it, and onUpdateFrame hands it to the detector thread with every frame.
     */
    protected boolean isRecording = false;
    /**
     * Flipped on each hand-button click before the unlock dialog is answered, so it reads true
     * even if the dialog closes without a slide; the next click then flips it back and takes the
     * stop branch.
     */
    private boolean isHand = false;
    protected boolean isBack = false;//返航
    /**
     * Current zoom; every writer keeps it within 1.0 to 5.0, and the zoom button resets it to 1.0.
     */
    private float mScaleFactor = 1.0f;
    private SettingSPUtils settingSPUtils;
    private TLPSpeedPopupWindow tlpSpeedPopupWindow;
    private SwitchCameraModePopupWindow switchCameraModePopupWindow;
    /**
     * Whether the zoom dialog and touch zoom are on; only the zoom button changes it.
     */
    private boolean isZoom = false;
    protected boolean isFollow = false;
    protected boolean isMap = false;
    private SendAnkSetThread sendAnkSetThread;
    private DetectorHandThread detectorHandThread;//识别手
    /**
     * Time of the last accepted photo request, starting at 0 so the first request always passes
     * the 800 ms check.
     */
    private long mPhotographLastTime;
    /**
     * Handler message ids. They must not collide with 180501, 180502 or NOTIFY_HIDE_BG, which
     * share myHandler.
     */
    private static final int NOTIFY_CONTINUE_DETECTOR = 6001;
    private static final int NOTIFY_PHOTO = 6002;
    /**
     * Default 10, replaced through the speed popup's listener; it divides the elapsed time in the
     * timer display, so a value of 0 would throw ArithmeticException there.
     */
    int timeLapsePhotographySpeed = 10;

    //endregion
    @SuppressLint("HandlerLeak")
    protected Handler myHandler = new Handler() {
        // Created with the no-argument constructor while the activity is constructed, so it runs
        // on the main thread, where views may be changed. Each message reaches onHandleMessage
        // exactly once: the countdown branch calls it and returns early, and every other id,
        // handled or not, reaches the call at the end.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj carries the digit to show, with null meaning "3". Trace: "3" posts "2"
                // after 1000 ms, and "2" posts "1" after another 1000 ms. "1", or any other text,
                // falls to default and posts NOTIFY_PHOTO 1000 ms later, so the photo comes about
                // 3 s after the first message.
                case 180501:
                {
                    LogUtils.d("拍照");
                    SoundPoolUtil.play(getContext(), R.raw.countdown);
                    AnimationSet animationSet = new AnimationSet(true);
                /*
                 * ScaleAnimation 参数四种
                 * 【1】整个动画中，控件在 x轴上 的初始缩放比例、结束时的缩放比例
                 * 【2】整个动画中，控件在 Y轴上 的初始缩放比例、结束时的缩放比例
                 * 【3】缩放的中轴点，X轴坐标处于控件宽度的比例位置
                 * 【4】缩放的中轴点，Y轴坐标处于控件高度的比例位置
                 */
                    ScaleAnimation scaleAnimation = new ScaleAnimation(18, 1f, 18, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // The digit shrinks from 18 times its size to normal about its centre while
                    // fading out. Both run for 900 ms, so each digit is gone before the next
                    // arrives 1000 ms later, and fill-after keeps it faded.
                    scaleAnimation.setDuration(900);
                    animationSet.addAnimation(scaleAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(900);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setFillAfter(true);
                    String obj = "3";
                    if (msg.obj == null) {
                        obj = "3";
                    } else {
                        obj = (String) msg.obj;
                    }
                    handCountDownTv.setText(obj);
                    handCountDownTv.startAnimation(animationSet);
                    // A fresh Message is needed because the Looper recycles msg once handleMessage
                    // returns.
                    Message message = new Message();
                    message.what = 180501;

                    switch (obj) {

                        case "3":
                            message.obj = "2";
                            sendMessageDelayed(message, 1000);
                            onHandleMessage(msg);
                            return;
                        case "2":
                            message.obj = "1";
                            sendMessageDelayed(message, 1000);
                            onHandleMessage(msg);
                            return;
                        default:
                            sendEmptyMessageDelayed(NOTIFY_PHOTO, 1000);
                            onHandleMessage(msg);
                            return;
                    }


                }

                // Photo mode is set first so the programmatic click goes through onClick and
                // onShootCallBack to onTakingPictures instead of toggling recording. The white
                // overlay then fades from 0.9 to 0 alpha over 800 ms as a flash and is visible
                // only while the animation runs.
                case NOTIFY_PHOTO:
                    onSwitchShootMode(CameraButton.Mode.PHOTO);
                    btnShoot.callOnClick();
                    imageBgGps.setBackgroundColor(Color.WHITE);

                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageBgGps, "alpha", 0.9f, 0.0f);
                    objectAnimator.setDuration(800);
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            imageBgGps.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imageBgGps.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }


                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    objectAnimator.start();
                    // Detection resumes 1200 ms later, after the 800 ms flash has ended.
                    sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 1200);
                    break;

                // Video mode plus a click flips isRecording, so one such message starts a
                // recording and the next one stops it; detection resumes after 3000 ms.
                case 180502:
                {
                    LogUtils.d("录像");
                    onSwitchShootMode(CameraButton.Mode.VIDEO);
                    btnShoot.callOnClick();
                    sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                }
                break;
                // Re-arms the detector and sets both hand values to -1. With no thread, because
                // detection was switched off, only onHandleMessage runs for this message.
                case NOTIFY_CONTINUE_DETECTOR:
                    LogUtils.i("---clean---");
                    if (detectorHandThread != null) {
                        detectorHandThread.setAction(true);
                        detectorHandThread.setNowHand(-1);
                        detectorHandThread.setLastHand(-1);
                    }
                    break;
                // Posted from onCbData for NOTIFY_TYPE_HIDE_BACKGROUND. The tag is set to true in
                // onCreate and to false here, so this fade runs only once per activity. The tag
                // must hold a Boolean before the first such message, or the unboxing throws.
                case SwitchType.NOTIFY_HIDE_BG:

                    // Casting the tag to boolean unboxes it, so this line throws if the tag is
                    // null or holds a non-Boolean object.
                    if ((boolean) imageBgGps.getTag()) {
                        imageBgGps.setTag(false);
                        ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(imageBgGps, "alpha", 1f, 0f);
                        objectAnimator0.setDuration(1000);
                        objectAnimator0.start();

                    }
                    break;
            }
            // Hook call for every message except the countdown steps, which have already called
            // it.
            onHandleMessage(msg);
        }
    };

    /**
     * ButterKnife.bind must follow setContentView so every required id exists, and the zoom and
     * filter listeners below use fields that bind has just set. The edit view is added to mLayout
     * and hidden before the content is set.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editModeView = new EditModeView(this);
        mLayout.addView(editModeView);
        editModeView.setVisibility(View.GONE);
        setContentView(R.layout.activity_control_gps);
        ButterKnife.bind(this);
        MyApplication.getInstance().setAnalysisListener(this);
        settingPopupWindow = new SettingPopupWindow(this);
        settingSPUtils = new SettingSPUtils(this);
        sharePreferenceHelp = SharePreferenceHelp.getInstance(this);
        locationUtils = new LocationUtils(getContext());
        locationUtils.setLocationListener(this);
        // One-shot flag read by NOTIFY_HIDE_BG.
        imageBgGps.setTag(true);
        initTouchZoom(new GestureDetectorListener());
        mCutScreenPopup = new CutScreenPopup(this);
        zoomDialog.setOnZoomListener(new ZoomDialog.OnZoomListener() {
            @Override
            public void onZoomIn() {
                // Steps the zoom down by 0.05, never below 1.0; from 1.02 it gives max(1.0, 0.97)
                // = 1.0. The scale is sent even when it is already 1.0.
                if (mScaleFactor > 1) {
                    mScaleFactor = Math.max(1.0f, mScaleFactor - 0.05f);
                }
                FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, mScaleFactor);
            }

            @Override
            public void onZoomOut() {
                // Steps up by 0.05, capped at 5.0; from 4.98 it gives min(5.0, 5.03) = 5.0.
                if (mScaleFactor < 5.0f) {
                    mScaleFactor = Math.min(5.0f, mScaleFactor + 0.05f);
                }
                FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, mScaleFactor);
            }
        });
        editModeView.setOnFilterChangeListener(new EditModeView.onFilterChangeListener() {
            @Override
            public void onFilterChanged(FilterType filterType) {
                FunctionHelper.setFilterType(filterType);
            }

            @Override
            public void onClose() {
                // Closing the edit view restores FilterType.SOURCE, dropping any filter picked
                // there.
                FunctionHelper.setFilterType(FilterType.SOURCE);
            }

            @Override
            public void onOpen() {

            }
        });
    }

    /**
     * The map view gets resume here, and pause, save and destroy in the methods below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Leaving the screen clears isRecording and asks the recorder to stop, so the next shoot
        // click starts a new recording.
        isRecording = false;
        videoRecording(false);//界面不可见时停止录像
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Undoes the registrations from onCreate: the map is destroyed, and the location listener and
     * the application's analysis listener are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationUtils != null) {
            locationUtils.removeLocationListener(this);
        }
        MyApplication.getInstance().setAnalysisListener(null);
        // Stops the hand detector and drops the countdown and detector messages still pending.
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void data(int type, byte[] arr) {

    }

    /**
     * Each camera frame goes to the base class and, while a detector runs, to the detector thread
     * with the current recording state.
     */
    @Override
    public void onUpdateFrame(byte[] yuvFrame, int width, int height) {
        super.onUpdateFrame(yuvFrame, width, height);
        if (detectorHandThread != null) {
            detectorHandThread.setYuvInfo(yuvFrame, width, height);
            detectorHandThread.setRecording(isRecording);
        }
    }

    /**
     * Besides the annotated ids, the three btn_camera_mode ids arrive here through the mode popup,
     * whose click listener is set to this method.
     */
    @OnClick({R.id.btn_find_drone, R.id.btn_shoot, R.id.button_voice, R.id.but_shoot_mode, R.id.btn_switch
            , R.id.button_fly_setting, R.id.music_btn, R.id.button_media_gps, R.id.button_rev_gps, R.id.button_vr_gps, R.id.btn_hands, R.id.button_back_gps, R.id.button_fly_record, R.id.btn_zoom})
    void onClick(View v) {
        switch (v.getId()) {

            /*编辑图片*/
            case R.id.music_btn:
                showContentView(false, false);
                editModeView.setVisibility(View.VISIBLE);
                editModeView.bringToFront();

                break;
            case R.id.btn_camera_mode_photo:
                onSwitchShootMode(CameraButton.Mode.PHOTO);
                break;
            case R.id.btn_camera_mode_time_lapse_photography:
                onSwitchShootMode(CameraButton.Mode.TIME_LAPSE_PHOTOGRAPHY);
                // The popup is built once with the current speed. Later changes come back through
                // the listener.
                if (tlpSpeedPopupWindow == null) {
                    tlpSpeedPopupWindow = new TLPSpeedPopupWindow(getContext(), timeLapsePhotographySpeed);
                    tlpSpeedPopupWindow.setOnSpeedChangeListener(speed -> timeLapsePhotographySpeed = speed);
                }
                if (!tlpSpeedPopupWindow.isShowing())
                    tlpSpeedPopupWindow.show(v);
                break;
            case R.id.btn_camera_mode_video:
                onSwitchShootMode(CameraButton.Mode.VIDEO);
                break;
            /*开始拍照或录像*/
            case R.id.btn_shoot: {
                // What a shoot press does depends on the button's current mode; see
                // onShootCallBack.
                onShootCallBack();
            }
            break;
            // Each toggle resets the zoom to 1.0, so zoom mode always starts unzoomed; the dialog
            // and touch zoom are switched on and off together.
            case R.id.btn_zoom:
                mScaleFactor = 1f;
                FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, mScaleFactor);
                isZoom = !isZoom;
                if (isZoom) {
                    zoomDialog.show();
                    setTouchZoomScale(true);
                } else {
                    zoomDialog.dismiss();
                    setTouchZoomScale(false);
                }
                break;
            case R.id.btn_switch:
                switchCamera();
                break;
            // Closes the time-lapse speed popup first so both popups are never shown at once; the
            // mode popup is built once and reports clicks back to onClick.
            case R.id.but_shoot_mode:
                if (tlpSpeedPopupWindow != null && tlpSpeedPopupWindow.isShowing())
                    tlpSpeedPopupWindow.dismiss();
                if (switchCameraModePopupWindow == null) {
                    switchCameraModePopupWindow = new SwitchCameraModePopupWindow(getContext());
                    switchCameraModePopupWindow.setOnClickListener(this::onClick);
                }
                if (!switchCameraModePopupWindow.isShowing())
                    switchCameraModePopupWindow.show(v);
                break;
            case R.id.btn_find_drone://找飞机
                startActivity(new Intent(BaseControlActivity.this, SeekPlaneActivity.class));
                break;
            // The detector thread starts only after the slide in the unlock dialog succeeds, and
            // only if none is running. Switching off cancels it and drops the reference, so
            // onUpdateFrame stops feeding it.
            case R.id.btn_hands:
                isHand = !isHand;
                if (isHand) {
                    UnLookDialog unLookDialog = new UnLookDialog(getContext());
                    unLookDialog.setTitle(getGestureHandDialogTitle(), 13);
                    unLookDialog.setMessage(R.string.detector_hand_dialog_message);
                    unLookDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            unLookDialog.dismiss();
                            setOutputVideo(true);
                            btnHands.setAlpha(0.3f);
                            if (detectorHandThread == null) {
                                detectorHandThread = new DetectorHandThread(myHandler);
                                setOutputVideo(true);
                                detectorHandThread.start();
                            }
                        }
                    });
                    unLookDialog.show();
                } else {
                    setOutputVideo(false);
                    btnHands.setAlpha(1.0f);
                    if (detectorHandThread != null) {
                        detectorHandThread.cancel();
                        detectorHandThread = null;
                    }
                }
                break;
            case R.id.button_back_gps://返回
                finish();
                break;
            case R.id.button_fly_record://飞行记录
                startActivity(new Intent(BaseControlActivity.this, PlaneRecordActivity.class));
                break;
            case R.id.button_fly_setting:
                mCutScreenPopup.showAsDropDown(v, 100, 0, Gravity.END);
                break;
            case R.id.button_media_gps:
                // Opens the media screen with this class and the save path, then closes the
                // control screen.
                startActivity(MediaActivity.intent(getContext(), getClass(), MyApplication.SAVE_PATH));
                finish();
                break;
            case R.id.button_rev_gps:
                FunctionHelper.switchRev(null);
                break;
            case R.id.button_vr_gps:
                // The VR button's background follows the mode through the listener; on close the
                // content view is made visible again.
                FunctionHelper.switchVRMode(new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        buttonVrGps.setBackgroundResource(R.drawable.icon_vr_press);
                    }

                    @Override
                    public void onClose() {
                        buttonVrGps.setBackgroundResource(R.drawable.icon_vr_normal);
                        contentView.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.button_voice:
                // Only stores the choice and swaps the icon; it takes effect when the next normal
                // video recording starts.
                isAudio = !isAudio;
                if (isAudio) {
                    voiceBtn.setBackgroundResource(R.drawable.icon_voice_press);
                } else {
                    voiceBtn.setBackgroundResource(R.drawable.icon_voice_normal);
                }
                break;

        }
    }

    /**
     * 拍照模式切换监听
     *
     * @param mode
     */
    protected void onSwitchShootMode(CameraButton.Mode mode) {
        // Updates both the shoot button's mode and the mode icon. Audio stays available for photo
        // and video but is disabled for time-lapse; any other mode leaves everything unchanged.
        if (mode == CameraButton.Mode.PHOTO) {
            btnShoot.switchMode(CameraButton.Mode.PHOTO);
            ViewUtils.setEnabledByAlpha(voiceBtn, true);
            btnShootMode.setImageResource(R.drawable.icon_photo_normal);
        } else if (mode == CameraButton.Mode.VIDEO) {
            btnShoot.switchMode(CameraButton.Mode.VIDEO);
            ViewUtils.setEnabledByAlpha(voiceBtn, true);
            btnShootMode.setImageResource(R.drawable.icon_video_normal);
        } else if (mode == CameraButton.Mode.TIME_LAPSE_PHOTOGRAPHY) {
            btnShoot.switchMode(CameraButton.Mode.TIME_LAPSE_PHOTOGRAPHY);
            ViewUtils.setEnabledByAlpha(voiceBtn, false);
            btnShootMode.setImageResource(R.drawable.icon_video_delayed_normal);
        }
    }

    private void onShootCallBack() {
        // Photo mode takes one picture; video and time-lapse share one toggle, so each press
        // alternates between start and stop.
        switch (btnShoot.getMode()) {
            case PHOTO:
                onTakingPictures();
                break;
            case VIDEO:
            case TIME_LAPSE_PHOTOGRAPHY:
                isRecording = !isRecording;
                videoRecording(isRecording);
                break;
        }
    }

    /*拍照*/
    protected void onTakingPictures() {

        // Requests less than 800 ms apart are dropped: after a photo at 1000 ms, one at 1500 ms is
        // ignored (500 ms) and one at 1900 ms is taken (900 ms). The shutter sound plays only when
        // capture reports success.
        long nowTime = System.currentTimeMillis();
        if (nowTime - mPhotographLastTime > 800) {
            mPhotographLastTime = nowTime;
            OnPhotographListener onPhotographListener = new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    SoundPoolUtil.play(getContext(), R.raw.mic_photograph);
                }
            };
            FunctionHelper.photograph(this, MediaPixel.P_4K, onPhotographListener);
        }

    }

    /*开始或停止录像*/
    protected void videoRecording(boolean isRun) {
        // onStart and onStop drive the UI: they show and reset the timer, disable or re-enable
        // controls that must not change mid-recording, and notify the cut-screen popup.
        OnRecordListener onRecordListener = new OnRecordListener() {
            @Override
            public void onStart() {
                mChronometerRecord.setVisibility(View.VISIBLE);
                mChronometerRecord.setBase(SystemClock.elapsedRealtime());
                mChronometerRecord.start();

                //不可操作
                ViewUtils.setEnabledByAlpha(buttonRevGps, false);
                ViewUtils.setEnabledByAlpha(mediaBtn, false);
                ViewUtils.setEnabledByAlpha(voiceBtn, false);
                ViewUtils.setEnabledByAlpha(musicBtn, false);

                ViewUtils.setEnabledByAlpha(btnSwitch, false);
                ViewUtils.setEnabledByAlpha(btnShootMode, false);

                btnShoot.setRecordState(true);
                if (btnShoot.getMode() == CameraButton.Mode.TIME_LAPSE_PHOTOGRAPHY) {
                    mChronometerRecord.setOnChronometerTickListener(chronometer -> {
                        // The timer shows real elapsed time divided by the speed, so at speed 10,
                        // 60 s of recording shows 00:06. Only minutes and seconds are shown, so
                        // the display wraps after 59:59. The time is formatted in UTC, so no zone
                        // offset is added to it.
                        long currentTime = (SystemClock.elapsedRealtime() - chronometer.getBase()) / timeLapsePhotographySpeed;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        mChronometerRecord.setText(simpleDateFormat.format(new Date(currentTime)));
                    });
                }

                if (mCutScreenPopup != null) {
                    mCutScreenPopup.onNotifyStatus(false);
                }
            }

            @Override
            public void onStop() {
                mChronometerRecord.setVisibility(View.GONE);
                mChronometerRecord.setBase(SystemClock.elapsedRealtime());
                mChronometerRecord.stop();
                // The time-lapse listener goes, so the next normal video shows real time.
                mChronometerRecord.setOnChronometerTickListener(null);

                //可以操作
                ViewUtils.setEnabledByAlpha(buttonRevGps, true);
                ViewUtils.setEnabledByAlpha(mediaBtn, true);
                ViewUtils.setEnabledByAlpha(voiceBtn, true);
                ViewUtils.setEnabledByAlpha(musicBtn, true);

                ViewUtils.setEnabledByAlpha(btnSwitch, true);
                ViewUtils.setEnabledByAlpha(btnShootMode, true);

                btnShoot.setRecordState(false);

                if (mCutScreenPopup != null) {
                    mCutScreenPopup.onNotifyStatus(true);
                }
            }
        };

        // The mode read here picks the recorder; onStart disables the mode button, so the mode
        // read at stop matches the one used at start.
        if (btnShoot.getMode() == CameraButton.Mode.TIME_LAPSE_PHOTOGRAPHY) {
            FunctionHelper.timeLapsePhotography(isRun, MediaPixel.P_1080, timeLapsePhotographySpeed, onRecordListener);
        } else {
            FunctionHelper.recordByGL(this, isRun, isAudio, MediaPixel.P_1080, onRecordListener);
        }

    }

    //region 缩放

    /**
     * 双指缩放
     */
    private class GestureDetectorListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {
        /**
         * Multiplies the current factor by the gesture's scale and clamps it: 4.8 × 1.1 = 5.28
         * becomes 5.0, and 1.1 × 0.8 = 0.88 becomes 1.0.
         */
        @Override
        public void onScale(MultiTouchGestureDetector detector) {
            mScaleFactor *= detector.getScale();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 5.0f));
            FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, mScaleFactor);
        }
    }
    //endregion

    /*获取识别手势dialog标题*/
    private CharSequence getGestureHandDialogTitle() {
        // Swaps the two placeholders in the tip for the gesture icons. Both placeholder texts must
        // stay in each language's tip; otherwise indexOf returns -1 and setSpan throws on the
        // negative start.
        Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_hand_type_0);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_hand_type_1);
        ImageSpan imageSpan0 = new ImageSpan(getContext(), bitmap0);
        ImageSpan imageSpan1 = new ImageSpan(getContext(), bitmap1);
        String tip;
        if (AppUtils.isChinese()) {
            tip = "请在光线充足,摄像头顺光,3米范围内操作.右手[BITMAP0]为录像,右手[BITMAP1]为拍照";
        } else {
            tip = "Please make a [BITMAP0] gesture with your right hand for recording a video, a [BITMAP1] gesture for taking a photo within 3m under a light-filled circumstance.";
        }
        int bitmap0Index = tip.indexOf("[BITMAP0]");
        int bitmap1Index = tip.indexOf("[BITMAP1]");
        SpannableString spannableString = new SpannableString(tip);
        spannableString.setSpan(imageSpan0, bitmap0Index, bitmap0Index + "[BITMAP0]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(imageSpan1, bitmap1Index, bitmap1Index + "[BITMAP1]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Opens a record only if none is open and stamps it with the current time; a second call while
     * a record is open keeps the first time.
     */
    protected void initFlightBean() {
        if (flightBean == null) {
            flightBean = new FlightBean();
            flightBean.setDate(System.currentTimeMillis());
        }
    }

    /**
     * Saves the open record, then clears it so the next initFlightBean opens a new one; without an
     * open record it does nothing.
     */
    protected void saveFlightBean() {
        if (flightBean != null) {
            if (flightDao == null) {
                flightDao = new FlightDao(this);
            }
            flightDao.save(flightBean);
            flightBean = null;
        }
    }

    /**
     * The middle area changes only when isShowMiddle is true, and then it is hidden as INVISIBLE,
     * keeping its space, while the other views become GONE.
     */
    public void showContentView(boolean isShow, boolean isShowMiddle) {
        gpsText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        dataText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        layoutTop.setVisibility(isShow ? View.VISIBLE : View.GONE);
        layoutLeft.setVisibility(isShow ? View.VISIBLE : View.GONE);
        layoutRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
        layoutBottom.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShowMiddle) {
            middleRl.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onCbData(int type, byte[] data, int length) {
        super.onCbData(type, data, length);
        // Posted to myHandler so the fade runs on the main thread.
        if (type == SwitchType.NOTIFY_TYPE_HIDE_BACKGROUND) {
            myHandler.sendEmptyMessage(SwitchType.NOTIFY_HIDE_BG);
        }
    }

    /**
     * Empty hook for subclasses, called on the main thread once per message myHandler handles.
     */
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps only the latest fix; nowLocation stays null until the first one arrives.
        nowLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
