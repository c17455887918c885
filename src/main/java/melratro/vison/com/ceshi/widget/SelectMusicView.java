/*
 * Shows a horizontal music picker panel that loads its list lazily on the first show. A background
 * thread builds a MusicBean for each file in the music directory, with a "no music" entry placed
 * first, and posts the list to a Handler, which hands it to the adapter. Hiding the panel with
 * GONE stops the adapter's playback. Selections reach outside code through a listener that this
 * view passes straight to the adapter.
 */
package melratro.vison.com.ceshi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.adapter.MusicAdapter;
import melratro.vison.com.ceshi.mode.MusicBean;
import melratro.vison.com.ceshi.utils.AssetsUtils;

public class SelectMusicView extends LinearLayout {

    private RecyclerView contentRv;
    private MusicAdapter adapter;
    private List<MusicBean> dataList;

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the view; this is
     * how the list built on the worker thread reaches the adapter. Message code 0 carries the
     * finished list.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {  //判断返回数据  进行渲染数据
                // Storing the list here marks loading as done; later shows do not reload.
                dataList = (List<MusicBean>) message.obj;
                adapter.setNewData(dataList);
            }
        }
    };

    public SelectMusicView(Context context) {
        this(context, null);
    }

    public SelectMusicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectMusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_select_music, this);
        contentRv = findViewById(R.id.content_rv);
        contentRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new MusicAdapter(getContext());
        contentRv.setAdapter(adapter);
        findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button only hides the panel; the selection has already been reported
                // by the adapter.
                setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // dataList is set only when the handler runs, so showing the panel again before the
            // first load is delivered starts another load.
            if (dataList == null) {
                loadMusicFile();
            }
        } else if (visibility == GONE) {
            if (adapter != null) {
                adapter.stopPlay();
            }
        }
    }

    private void loadMusicFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // If the directory does not exist, nothing is posted and dataList stays null, so
                // the next show tries again.
                File dir = AssetsUtils.getMusicDir(getContext());
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    List<MusicBean> dataList = new ArrayList<>();

                    /*
                     * 添加一个无音乐选项
                     */
                    MusicBean noMusic = new MusicBean();
                    noMusic.setName(getResources().getString(R.string.no));
                    noMusic.setBackgroundId(R.drawable.ic_music_no);
                    noMusic.setSelected(true);
                    dataList.add(noMusic);

                    for (File file : files) {
                        MusicBean musicBean = new MusicBean();
                        // Strips ".m4a" from the file name. The remaining name picks the display
                        // name and image, and names not listed there get an empty string and 0.
                        String fileName = file.getName().replace(".m4a", "");
                        musicBean.setName(getResName(fileName));
                        musicBean.setBackgroundId(getImageId(fileName));
                        musicBean.setPath(file.getAbsolutePath());
                        // This value is kept when the retriever throws or finds no duration, which
                        // makes the duration 1 ms.
                        String duration = "1";
                        try {

                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                            String metadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            if (metadata != null) {
                                duration = metadata;
                            }
                            mediaMetadataRetriever.release();
                        } catch (Exception e) {
                        }
                        // The duration text is parsed as milliseconds and also shown in minutes
                        // and seconds.
                        musicBean.setDurationMs(Long.valueOf(duration));
                        musicBean.setDuration(toTime(musicBean.getDurationMs()));
                        dataList.add(musicBean);
                    }

                    Message message = new Message();
                    message.what = 0;
                    message.obj = dataList;
                    // Hands the whole list to the handler's thread in a single message.
                    myHandler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * long转String类型时间
     *
     * @param time :传入long类型的时间（毫秒为单位）
     * @return string类型时间
     */
    public String toTime(long time) {
        // Formats minutes and seconds only, in UTC so that no zone offset is added: 95,000 ms
        // gives "01:35". Hours are not shown, so 3,700,000 ms also gives "01:40".
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Maps a known base file name to its item drawable; any other name returns 0.
     */
    public int getImageId(String name) {
        switch (name) {
            case "爱恋":
                return R.drawable.ic_music_item1;
            case "史诗":
                return R.drawable.ic_music_item2;
            case "回忆":
                return R.drawable.ic_music_item3;
            case "振奋":
                return R.drawable.ic_music_item4;
            case "时尚":
                return R.drawable.ic_music_item5;
            case "震撼":
                return R.drawable.ic_music_item6;
            case "积极":
                return R.drawable.ic_music_item7;
            case "日落":
                return R.drawable.ic_music_item8;
            case "运动":
                return R.drawable.ic_music_item9;
            case "动感":
                return R.drawable.ic_music_item10;
        }
        return 0;
    }

    /**
     * Maps a known base file name to its localized display string; any other name returns an empty
     * string.
     */
    public String getResName(String name) {
        switch (name) {
            case "爱恋":
                return getResources().getString(R.string.love);
            case "史诗":
                return getResources().getString(R.string.epic);
            case "回忆":
                return getResources().getString(R.string.memory);
            case "振奋":
                return getResources().getString(R.string.uplift);
            case "时尚":
                return getResources().getString(R.string.fashion);
            case "震撼":
                return getResources().getString(R.string.shock);
            case "积极":
                return getResources().getString(R.string.positive);
            case "日落":
                return getResources().getString(R.string.sunset);
            case "运动":
                return getResources().getString(R.string.motion);
            case "动感":
                return getResources().getString(R.string.dynamic);
        }
        return "";
    }

    /**
     * Delegates to the adapter, replacing any listener set earlier.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        adapter.setOnSelectListener(listener);
    }

    public interface OnSelectListener {
        void select(MusicBean musicBean);
    }
}
