/*
 * Connects BaseControlActivity to its layout through the ButterKnife library. bind looks up each
 * view id in the source, casts the view to the type of the matching activity field and stores it.
 * For a subset of ids it also installs a click listener that forwards to the activity's single
 * onClick method, and unbind clears every stored field again. The activity calls ButterKnife.bind
 * after setContentView, so every id must already be inflated when bind runs; a layout that lacks
 * one of them ends binding with an exception. Fields are set and listeners attached in one pass,
 * reusing one local view variable for every lookup.
 */
package melratro.vison.com.ceshi.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.ceshi.R;

/**
 * Typed on T so a subclass of BaseControlActivity can be bound through this same binder. Every
 * field it writes must be visible from this package, which is why the activity declares them
 * without private.
 */
public class BaseControlActivity$$ViewBinder<T extends BaseControlActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair of calls follows one pattern. findRequiredView throws an exception whose message
     * carries the quoted description if the id is absent. castView fails the same way if the found
     * view is not of the field's type, so a layout change that swaps a widget class breaks here
     * rather than later at use.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // First lookup; if any later lookup throws, the fields set before it stay bound and the
        // rest stay null.
        view = finder.findRequiredView(source, R.id.imageBg_gps, "field 'imageBgGps'");
        target.imageBgGps = finder.castView(view, R.id.imageBg_gps, "field 'imageBgGps'");
        view = finder.findRequiredView(source, R.id.middle_rl, "field 'middleRl'");
        target.middleRl = finder.castView(view, R.id.middle_rl, "field 'middleRl'");
        view = finder.findRequiredView(source, R.id.button_control, "field 'buttonControl'");
        target.buttonControl = finder.castView(view, R.id.button_control, "field 'buttonControl'");
        view = finder.findRequiredView(source, R.id.rocker_left, "field 'rockerLeft'");
        target.rockerLeft = finder.castView(view, R.id.rocker_left, "field 'rockerLeft'");
        view = finder.findRequiredView(source, R.id.rocker_right, "field 'rockerRight'");
        target.rockerRight = finder.castView(view, R.id.rocker_right, "field 'rockerRight'");
        // The description names both the field and onClick because this id serves both; the same
        // view object gets the listener right after the field is set.
        view = finder.findRequiredView(source, R.id.button_rev_gps, "field 'buttonRevGps' and method 'onClick'");
        target.buttonRevGps = finder.castView(view, R.id.button_rev_gps, "field 'buttonRevGps'");
        // ButterKnife's debouncing listener keeps one enabled flag shared by all its instances. A
        // click runs doClick, then blocks clicks on every debounced view until a posted runnable
        // re-enables them on the next main-loop pass, so two taps in the same pass produce a
        // single onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every click listener here funnels into target.onClick, which branches on the
                // view id, so its switch needs a case for each id wired in this method.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_vr_gps, "field 'buttonVrGps' and method 'onClick'");
        target.buttonVrGps = finder.castView(view, R.id.button_vr_gps, "field 'buttonVrGps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // mapView is bound like any other field; its lifecycle calls are forwarded by the activity
        // itself, not by this binder.
        view = finder.findRequiredView(source, R.id.custom_mapview, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.custom_mapview, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.button_follow, "field 'followBtn'");
        target.followBtn = finder.castView(view, R.id.button_follow, "field 'followBtn'");
        view = finder.findRequiredView(source, R.id.button_fly_back, "field 'backFlyBtn'");
        target.backFlyBtn = finder.castView(view, R.id.button_fly_back, "field 'backFlyBtn'");
        view = finder.findRequiredView(source, R.id.button_fly, "field 'flyBtn'");
        target.flyBtn = finder.castView(view, R.id.button_fly, "field 'flyBtn'");
        view = finder.findRequiredView(source, R.id.button_land, "field 'landBtn'");
        target.landBtn = finder.castView(view, R.id.button_land, "field 'landBtn'");
        view = finder.findRequiredView(source, R.id.button_voice, "field 'voiceBtn' and method 'onClick'");
        target.voiceBtn = finder.castView(view, R.id.button_voice, "field 'voiceBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_send, "field 'sendBtn'");
        target.sendBtn = finder.castView(view, R.id.button_send, "field 'sendBtn'");
        view = finder.findRequiredView(source, R.id.button_delete, "field 'deleteBtn'");
        target.deleteBtn = finder.castView(view, R.id.button_delete, "field 'deleteBtn'");
        view = finder.findRequiredView(source, R.id.button_stop, "field 'stopBtn'");
        target.stopBtn = finder.castView(view, R.id.button_stop, "field 'stopBtn'");
        view = finder.findRequiredView(source, R.id.unlock_btn, "field 'unlockBtn'");
        target.unlockBtn = finder.castView(view, R.id.unlock_btn, "field 'unlockBtn'");
        view = finder.findRequiredView(source, R.id.button_plane_power, "field 'planePower'");
        target.planePower = finder.castView(view, R.id.button_plane_power, "field 'planePower'");
        view = finder.findRequiredView(source, R.id.button_gps, "field 'gpsHint'");
        target.gpsHint = finder.castView(view, R.id.button_gps, "field 'gpsHint'");
        view = finder.findRequiredView(source, R.id.distance_text, "field 'distanceText'");
        target.distanceText = finder.castView(view, R.id.distance_text, "field 'distanceText'");
        view = finder.findRequiredView(source, R.id.height_text, "field 'heightText'");
        target.heightText = finder.castView(view, R.id.height_text, "field 'heightText'");
        view = finder.findRequiredView(source, R.id.ds_text, "field 'dsText'");
        target.dsText = finder.castView(view, R.id.ds_text, "field 'dsText'");
        view = finder.findRequiredView(source, R.id.vs_text, "field 'vsText'");
        target.vsText = finder.castView(view, R.id.vs_text, "field 'vsText'");
        view = finder.findRequiredView(source, R.id.gps_text, "field 'gpsText'");
        target.gpsText = finder.castView(view, R.id.gps_text, "field 'gpsText'");
        view = finder.findRequiredView(source, R.id.button_cycle, "field 'cycleBtn'");
        target.cycleBtn = finder.castView(view, R.id.button_cycle, "field 'cycleBtn'");
        view = finder.findRequiredView(source, R.id.button_flight_line, "field 'flightLineBtn'");
        target.flightLineBtn = finder.castView(view, R.id.button_flight_line, "field 'flightLineBtn'");
        // Chronometer the activity shows and restarts while recording; the cast fails if the
        // layout puts another widget at this id.
        view = finder.findRequiredView(source, R.id.video_time_button, "field 'mChronometerRecord'");
        target.mChronometerRecord = finder.castView(view, R.id.video_time_button, "field 'mChronometerRecord'");
        view = finder.findRequiredView(source, R.id.button_media_gps, "field 'mediaBtn' and method 'onClick'");
        target.mediaBtn = finder.castView(view, R.id.button_media_gps, "field 'mediaBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.data_text, "field 'dataText'");
        target.dataText = finder.castView(view, R.id.data_text, "field 'dataText'");
        view = finder.findRequiredView(source, R.id.gps_ll, "field 'gpsLl'");
        target.gpsLl = finder.castView(view, R.id.gps_ll, "field 'gpsLl'");
        view = finder.findRequiredView(source, R.id.power_ll, "field 'powerLl'");
        target.powerLl = finder.castView(view, R.id.power_ll, "field 'powerLl'");
        view = finder.findRequiredView(source, R.id.setting_ll, "field 'setLl'");
        target.setLl = finder.castView(view, R.id.setting_ll, "field 'setLl'");
        view = finder.findRequiredView(source, R.id.face_ornament_rv, "field 'faceOrnamentRv'");
        target.faceOrnamentRv = finder.castView(view, R.id.face_ornament_rv, "field 'faceOrnamentRv'");
        view = finder.findRequiredView(source, R.id.zoom_dialog, "field 'zoomDialog'");
        target.zoomDialog = finder.castView(view, R.id.zoom_dialog, "field 'zoomDialog'");
        // btnHands is both stored and clicked; the activity changes its alpha to show whether hand
        // detection is on.
        view = finder.findRequiredView(source, R.id.btn_hands, "field 'btnHands' and method 'onClick'");
        target.btnHands = finder.castView(view, R.id.btn_hands, "field 'btnHands'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Text the activity's handler fills with the 3, 2, 1 countdown and animates.
        view = finder.findRequiredView(source, R.id.hand_count_down_tv, "field 'handCountDownTv'");
        target.handCountDownTv = finder.castView(view, R.id.hand_count_down_tv, "field 'handCountDownTv'");
        view = finder.findRequiredView(source, R.id.calibrat_dialog, "field 'calibratDialog'");
        target.calibratDialog = finder.castView(view, R.id.calibrat_dialog, "field 'calibratDialog'");
        view = finder.findRequiredView(source, R.id.btn_calibrat, "field 'btnCalibrat'");
        target.btnCalibrat = finder.castView(view, R.id.btn_calibrat, "field 'btnCalibrat'");
        view = finder.findRequiredView(source, R.id.tv_gps_num, "field 'tvGpsNum'");
        target.tvGpsNum = finder.castView(view, R.id.tv_gps_num, "field 'tvGpsNum'");
        view = finder.findRequiredView(source, R.id.layout_top_gps, "field 'layoutTop'");
        target.layoutTop = finder.castView(view, R.id.layout_top_gps, "field 'layoutTop'");
        view = finder.findRequiredView(source, R.id.layout_left, "field 'layoutLeft'");
        target.layoutLeft = finder.castView(view, R.id.layout_left, "field 'layoutLeft'");
        view = finder.findRequiredView(source, R.id.layout_right, "field 'layoutRight'");
        target.layoutRight = finder.castView(view, R.id.layout_right, "field 'layoutRight'");
        view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
        target.layoutBottom = finder.castView(view, R.id.layout_bottom, "field 'layoutBottom'");
        view = finder.findRequiredView(source, R.id.btn_find_drone, "field 'btnFindDrone' and method 'onClick'");
        target.btnFindDrone = finder.castView(view, R.id.btn_find_drone, "field 'btnFindDrone'");
        // btn_find_drone opens SeekPlaneActivity from onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_far, "field 'btnFar'");
        target.btnFar = finder.castView(view, R.id.button_far, "field 'btnFar'");
        view = finder.findRequiredView(source, R.id.btn_yutai_down, "field 'btnYunTaiDown'");
        target.btnYunTaiDown = finder.castView(view, R.id.btn_yutai_down, "field 'btnYunTaiDown'");
        view = finder.findRequiredView(source, R.id.btn_yutai_up, "field 'btnYunTaiUp'");
        target.btnYunTaiUp = finder.castView(view, R.id.btn_yutai_up, "field 'btnYunTaiUp'");
        view = finder.findRequiredView(source, R.id.music_btn, "field 'musicBtn' and method 'onClick'");
        target.musicBtn = finder.castView(view, R.id.music_btn, "field 'musicBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_switch, "field 'btnSwitch' and method 'onClick'");
        target.btnSwitch = finder.castView(view, R.id.btn_switch, "field 'btnSwitch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.but_shoot_mode, "field 'btnShootMode' and method 'onClick'");
        target.btnShootMode = finder.castView(view, R.id.but_shoot_mode, "field 'btnShootMode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The activity's handler also clicks btnShoot through callOnClick, which calls this same
        // debounced listener and is therefore subject to the same shared flag.
        view = finder.findRequiredView(source, R.id.btn_shoot, "field 'btnShoot' and method 'onClick'");
        target.btnShoot = finder.castView(view, R.id.btn_shoot, "field 'btnShoot'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here the ids only get a listener and no field, so the activity cannot reach these
        // views by field and unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.button_back_gps, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_fly_record, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_fly_setting, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Last click binding; btn_zoom toggles the zoom dialog and touch zoom in onClick.
        view = finder.findRequiredView(source, R.id.btn_zoom, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Sets each field written in bind back to null so the activity no longer references the views.
     * The click listeners stay attached to the views, and the listener-only ids above are not
     * touched.
     */
    @Override
    public void unbind(T target) {
        target.imageBgGps = null;
        target.middleRl = null;
        target.buttonControl = null;
        target.rockerLeft = null;
        target.rockerRight = null;
        target.buttonRevGps = null;
        target.buttonVrGps = null;
        target.mapView = null;
        target.followBtn = null;
        target.backFlyBtn = null;
        target.flyBtn = null;
        target.landBtn = null;
        target.voiceBtn = null;
        target.sendBtn = null;
        target.deleteBtn = null;
        target.stopBtn = null;
        target.unlockBtn = null;
        target.planePower = null;
        target.gpsHint = null;
        target.distanceText = null;
        target.heightText = null;
        target.dsText = null;
        target.vsText = null;
        target.gpsText = null;
        target.cycleBtn = null;
        target.flightLineBtn = null;
        target.mChronometerRecord = null;
        target.mediaBtn = null;
        target.dataText = null;
        target.gpsLl = null;
        target.powerLl = null;
        target.setLl = null;
        target.faceOrnamentRv = null;
        target.zoomDialog = null;
        target.btnHands = null;
        target.handCountDownTv = null;
        target.calibratDialog = null;
        target.btnCalibrat = null;
        target.tvGpsNum = null;
        target.layoutTop = null;
        target.layoutLeft = null;
        target.layoutRight = null;
        target.layoutBottom = null;
        target.btnFindDrone = null;
        target.btnFar = null;
        target.btnYunTaiDown = null;
        target.btnYunTaiUp = null;
        target.musicBtn = null;
        target.btnSwitch = null;
        target.btnShootMode = null;
        // Last field cleared; a field added to bind needs a matching line here or it keeps its
        // view after unbind.
        target.btnShoot = null;
    }
}
