/*
 * Hosts the recording controls: a music picker panel, a filter panel, a rocker toggle and a record
 * button with an elapsed-time chronometer and progress bar. The user first picks a track in
 * SelectMusicView, whose selection is stored in musicBean. The record button refuses to start
 * without one; otherwise it asks for confirmation and calls record(true), which passes the track
 * path to FunctionHelper.recordMusic. The helper's onStart and onStop callbacks drive the UI. The
 * chronometer ticks advance the progress bar, and the bar reaching its maximum calls
 * record(false). Opening one panel closes the others, using the shared isFilter and isRocker
 * flags.
 */
package melratro.vison.com.ceshi.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;

import java.io.IOException;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.mode.MusicBean;

public class EditModeView extends RelativeLayout implements View.OnClickListener {
    private TextView musicTv;
    private CustomButton videoBtn;
    private ProgressBar progressBar;
    private MediaPlayer mediaPlayer;
    private MusicBean musicBean;
    private Chronometer videoTimeChr;
    private ImageButton closeBtn;
    private View.OnClickListener onCloseListener;
    private SelectMusicView selectMusicView;
    private CustomButton btnFilter;
    private FilterDialog filterDialog;
    /**
     * True from the moment the filter button opens the panel until onFilterClose runs; it decides
     * whether the filter button opens or closes the panel.
     */
    private boolean isFilter = false;
    private onFilterChangeListener onFilterChangeListener;
    private OnRockerChangeListener onRockerChangeListener;
    private CustomButton btnRocker;
    /**
     * Rocker on/off state, mirrored in the button's background drawable and reported to
     * onRockerChangeListener; it only changes while a rocker listener is set.
     */
    private boolean isRocker = false;

    public EditModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_edit, this);

        closeBtn = findViewById(R.id.close_btn);
        musicTv = findViewById(R.id.music_tv);
        videoBtn = findViewById(R.id.video_btn);
        videoTimeChr = findViewById(R.id.video_time_chronometer);
        btnRocker = findViewById(R.id.btn_rocker);
        // The record button's tag holds a Boolean recording flag, which onClick casts and reads,
        // so it must be set before the first click; onStart sets it true and onStop sets it false.
        videoBtn.setTag(false);
        progressBar = findViewById(R.id.progress_bar);
        selectMusicView = findViewById(R.id.select_music_view);
        btnFilter = findViewById(R.id.btn_filter);
        btnFilter.setTag(false);

        filterDialog = findViewById(R.id.filter_dialog);

        musicTv.setOnClickListener(this);
        videoBtn.setOnClickListener(this);

        /**
         * 倒计时改变监听回调
         */
        videoTimeChr.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Adds one step per chronometer tick. The maximum is the track length in whole
                // seconds plus 2, so a 30,500 ms track gives a maximum of 32 and recording stops
                // on the tick that reaches 32.
                int progress = progressBar.getProgress();
                progressBar.setProgress(++progress);
                // Compares the already incremented value, so the stop fires on the tick that
                // reaches the maximum, not one tick later.
                if (progress >= progressBar.getMax()) {
                    LogUtils.i("倒计时结束");
                    record(false);
                }
            }
        });

        /**
         * 点空白处隐藏选择音乐面板
         */
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on an empty part of this layout only hides the music panel if it is
                // open.
                if (ViewUtils.isVisible(selectMusicView))
                    selectMusicView.setVisibility(GONE);
            }
        });

        /**
         * 关闭
         */
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter is reset and its listener gets onClose before the external close
                // listener runs; the rocker is switched off afterwards.
                if (isFilter)
                    onFilterClose();
                if (onCloseListener != null)
                    onCloseListener.onClick(view);
                closeRocker();
            }
        });

        /**
         * 滤镜
         */
        btnFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter button toggles the panel; opening it also hides the music panel and
                // reports onOpen before the flag is set.
                if (ViewUtils.isVisible(selectMusicView))
                    selectMusicView.setVisibility(GONE);
                if (!isFilter) {
                    filterDialog.show();
                    if (onFilterChangeListener != null) {
                        onFilterChangeListener.onOpen();
                    }
                    isFilter = true;
                } else {
                    onFilterClose();
                }
            }
        });

        /**
         * 滤镜面板关闭
         */
        filterDialog.setCloseListener(new FilterDialog.onCloseListener() {
            @Override
            public void onClose() {
            }
        });
        /**
         * 滤镜切换
         */
        filterDialog.setOnFilterChangeListener(new FilterDialog.onFilterChangeListener() {
            @Override
            public void onFilterChanged(FilterType type) {
                // Filter choices are forwarded only when an outer listener is set; otherwise they
                // are dropped.
                if (onFilterChangeListener == null) return;
                onFilterChangeListener.onFilterChanged(type);
            }
        });
        /**
         * 摇杆显隐控制
         */
        btnRocker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a rocker listener a tap changes nothing, neither the state nor the icon.
                if (onRockerChangeListener == null) return;
                isRocker = !isRocker;
                btnRocker.setBackgroundResource(isRocker ? R.drawable.icon_control_press : R.drawable.icon_control_normal);
                onRockerChangeListener.onRocker(isRocker);
                // Hides the music panel on every toggle, whether the rocker turns on or off.
                selectMusicView.setVisibility(GONE);
            }
        });
    }

    public EditModeView(Context context) {
        this(context, null);
    }

    public EditModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Forces the rocker off and notifies the listener even if it was already off; with no listener
     * set, neither the state nor the icon is touched.
     */
    private void closeRocker() {
        if (onRockerChangeListener != null) {
            isRocker = false;
            onRockerChangeListener.onRocker(isRocker);
            btnRocker.setBackgroundResource(isRocker ? R.drawable.icon_control_press : R.drawable.icon_control_normal);
        }
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        this.onCloseListener = listener;
    }

    /**
     * Resets the panel's selection to its first entry before hiding it, so the next open starts
     * from that entry, then reports onClose.
     */
    private void onFilterClose() {
        isFilter = false;
        filterDialog.reset();
        filterDialog.dismiss();
        if (onFilterChangeListener != null) {
            onFilterChangeListener.onClose();
        }
    }

    public interface onFilterChangeListener {
        void onOpen();

        void onFilterChanged(FilterType type);

        void onClose();
    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        this.onFilterChangeListener = listener;
    }

    public void setOnRockerChangeListener(OnRockerChangeListener onRockerChangeListener) {
        this.onRockerChangeListener = onRockerChangeListener;
    }

    public interface OnRockerChangeListener {
        void onRocker(boolean show);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_tv:
                // The select listener is replaced on every tap of the music text. An entry with an
                // empty path clears musicBean, so recording is refused until a real track is
                // chosen. Any other entry is stored, and its name and duration are shown.
                selectMusicView.setOnSelectListener(new SelectMusicView.OnSelectListener() {
                    @Override
                    public void select(MusicBean musicBean) {
                        if (ObjectUtils.isEmpty(musicBean.getPath())) {
                            musicTv.setTextColor(Color.WHITE);
                            musicTv.setText(R.string.click_select_music);
                            EditModeView.this.musicBean = null;
                        } else {
                            musicTv.setTextColor(Color.parseColor("#118BD6"));
                            String msg = String.format(getResources().getString(R.string.selected_music_hint), musicBean.getName(), musicBean.getDuration());
                            musicTv.setText(msg);
                            EditModeView.this.musicBean = musicBean;
                        }
                    }
                });
                // Toggles the music panel. Opening it also closes an open filter panel, and the
                // rocker is switched off on both paths.
                if (ViewUtils.isVisible(selectMusicView))
                    selectMusicView.setVisibility(GONE);
                else{
                    selectMusicView.setVisibility(VISIBLE);
                    if(isFilter){
                        onFilterClose();
                    }
                }
                closeRocker();
                break;
            case R.id.video_btn:
                closeRocker();
                if (ViewUtils.isVisible(selectMusicView))
                    selectMusicView.setVisibility(GONE);
                // With no track chosen, only a toast is shown and the recording state is left
                // alone.
                if (musicBean == null) {
                    Toast.makeText(getContext(), R.string.please_choose_music, Toast.LENGTH_SHORT).show();
                } else {
                    // A false flag means idle, so a confirmation dialog leads to record(true); a
                    // true flag stops at once with no dialog.
                    boolean start = (boolean) videoBtn.getTag();
                    if (!start) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(String.format(getResources().getString(R.string.selected_music_dialog_title), musicBean.getName(), musicBean.getDuration(), musicBean.getDuration()))
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                record(true);
                                            }
                                        }
                                ).show();
                    } else {
                        record(false);
                    }

                }
                break;
        }
    }

    /**
     * Builds a new callback on each call and hands it, with the start flag and musicBean's path,
     * to FunctionHelper.recordMusic at P_1080. The UI changes happen only when the helper calls
     * onStart or onStop. musicBean must be non-null here because its path is read while building
     * the call.
     */
    public void record(boolean start) {
        OnRecordListener listener = new OnRecordListener() {
            @Override
            public void onStart() {
                // A player is created only when none exists, so a repeated onStart keeps the
                // current playback. It starts only once prepared; a track that fails to load
                // leaves it unstarted.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(musicBean.getPath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                videoBtn.setTag(true);
                videoBtn.setBackgroundResource(R.drawable.ic_record_video_on);
                // Integer division drops the fraction: 30,500 ms gives 30 seconds.
                int sec = (int) (musicBean.getDurationMs() / 1000);
                LogUtils.i("sec", sec);
                progressBar.setMax(sec + 2);
                progressBar.setProgress(0);
                progressBar.setVisibility(VISIBLE);
                videoTimeChr.setVisibility(VISIBLE);
                // Setting the base to the current elapsed time makes the display count up from
                // zero.
                videoTimeChr.setBase(SystemClock.elapsedRealtime());
                videoTimeChr.start();
                // The music text and close button stay disabled for the whole recording; onStop
                // enables them again.
                musicTv.setEnabled(false);
                ViewUtils.setEnabledByAlpha(closeBtn, false);
            }

            @Override
            public void onStop() {
                videoBtn.setTag(false);
                videoBtn.setBackgroundResource(R.drawable.ic_record_video_off);
                progressBar.setVisibility(GONE);
                videoTimeChr.setVisibility(INVISIBLE);
                videoTimeChr.stop();
                // The player is released and nulled so that the next onStart creates a fresh one.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                musicTv.setEnabled(true);
                ViewUtils.setEnabledByAlpha(closeBtn, true);
            }
        };
        FunctionHelper.recordMusic(start, musicBean.getPath(), MediaPixel.P_1080, listener);
    }

    /**
     * Only hides the button; isRocker and the listener are left unchanged.
     */
    public void hideRocker() {
        btnRocker.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling the superclass handler, so this layout does not consume
        // touches that reach it directly.
        return false;
    }


}
