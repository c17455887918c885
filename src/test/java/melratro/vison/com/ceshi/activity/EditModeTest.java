/*
 * Walks the BI_TE screen's edit mode in a single test, using CameraControlsTest's static helpers
 * to open the camera screen and tap views. The rocker button first shows and then hides the middle
 * controls; while they are hidden, stick frames stop, and they resume when shown again. A picked 3
 * s track plays while a video records and ends the recording. Unreadable tracks still let a video
 * record without starting a player, and a filter sets and clears the picture's colour filter. The
 * default time zone is changed and then restored in @After.
 */
package melratro.vison.com.ceshi.activity;

import static melratro.vison.com.ceshi.activity.CameraControlsTest.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import melratro.vison.com.ceshi.AppTestSupport;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.utils.AssetsUtils;
import melratro.vison.com.ceshi.widget.EditModeView;

/** Job C8: the edit mode's rocker toggle, music track recording and filters on the BI_TE screen. */
public class EditModeTest extends AppTestSupport {

    /**
     * Captured when the test instance is built, before the test changes the default, so
     * stopRecording can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void stopRecording() {
        closeCamera();
        TimeZone.setDefault(zone);
    }

    /** Stick frames of this screen: its gimbal is one step up, unlike screens left by other tests. */
    private int sticks() {
        // Counts over all lines received so far, so callers compare two readings.
        return (int) device.received().stream().filter(line -> line.contains(" gimbal=1700 ")).count();
    }

    private static void tapItem(RecyclerView list, int position, int id) {
        // The holder stays null until the RecyclerView has bound that position, so the test waits
        // for it before tapping.
        waitUntil("list item " + position, 3000, () -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 taps the whole row instead of a child view.
        tap(id == 0 ? item : item.findViewById(id));
    }

    @Test
    public void editModeRockerMusicRecordingAndFilters() {
        // A zone half an hour off UTC must not shift the track lengths.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        List<ShadowMediaPlayer> players = players();
        openCamera();
        File dir = AssetsUtils.getMusicDir(control);
        // Three music files must be copied into the music folder before their lengths are set.
        waitUntil("the copied music", 3000, () -> dir.list() != null && dir.list().length == 3);
        File[] music = dir.listFiles();
        // The first track tells no length; the list still loads.
        for (File track : Arrays.copyOfRange(music, 1, music.length)) {
            ShadowMediaMetadataRetriever.addMetadata(track.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        }
        tap(control.findViewById(R.id.btn_yutai_up));
        tap(control.findViewById(R.id.music_btn));
        EditModeView edit = control.editModeView;
        assertTrue(edit.isShown());
        assertFalse(control.findViewById(R.id.layout_top_gps).isShown());

        View rocker = edit.findViewById(R.id.btn_rocker);
        View middle = control.findViewById(R.id.middle_rl);
        // The first tap shows the middle controls and the second hides them.
        tap(rocker);
        assertTrue(middle.isShown());
        tap(rocker);
        assertFalse(middle.isShown());
        // After 300 ms to settle, no stick frame may arrive in the next 500 ms while the controls
        // are hidden.
        runFor(300);
        int stopped = sticks();
        runFor(500);
        assertEquals(stopped, sticks());
        tap(rocker);
        waitUntil("stick frames again", 2000, () -> sticks() > stopped);

        TextView musicText = edit.findViewById(R.id.music_tv);
        tap(musicText);
        RecyclerView list = edit.findViewById(R.id.content_rv);
        // The list shows one more entry than the three copied files.
        waitUntil("the music list", 5000, () -> list.getAdapter().getItemCount() == 4);
        tapItem(list, 2, R.id.play_iv);
        // The track's 3000 ms is shown as "(00:03)" at the end of the music text.
        assertTrue(musicText.getText().toString(), musicText.getText().toString().endsWith("(00:03)"));
        tap(edit.findViewById(R.id.video_btn));
        // Recording starts only after the dialog's positive button; it must save exactly one .mp4
        // and start one of the tracks.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        View progress = edit.findViewById(R.id.progress_bar);
        assertTrue(progress.isShown());
        assertEquals(1, saved(".mp4").length);
        assertTrue(Arrays.stream(music).anyMatch(track -> playing(players, track.getAbsolutePath())));
        View timer = edit.findViewById(R.id.video_time_chronometer);
        // The tick of start(), then seconds 1 and 2 of the 3 s track.
        for (int second = 0; second < 3; second++) {
            tick(timer);
        }
        assertTrue(progress.isShown());
        // The fourth tick is second 3, the track's end, which stops recording and every player.
        tick(timer);
        assertFalse(progress.isShown());
        assertFalse(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        // A track that cannot be read: the video is recorded and the player is not started.
        for (File track : music) {
            // Every track fails to load from here on.
            ShadowMediaPlayer.addException(DataSource.toDataSource(track.getAbsolutePath()), new IOException("unreadable"));
        }
        tap(edit.findViewById(R.id.video_btn));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(progress.isShown());
        assertFalse(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        // A second tap on the video button stops a recording that has no track end to stop it.
        tap(edit.findViewById(R.id.video_btn));
        assertFalse(progress.isShown());

        tap(edit.findViewById(R.id.btn_filter));
        View filters = edit.findViewById(R.id.filter_dialog);
        assertTrue(filters.isShown());
        // Filter row 2 puts a colour filter on the picture; close clears it, leaves edit mode and
        // shows the top bar again.
        tapItem(edit.findViewById(R.id.filter_recycler_view), 2, 0);
        assertNotNull(picture(control).getColorFilter());
        tap(edit.findViewById(R.id.close_btn));
        assertNull(picture(control).getColorFilter());
        assertFalse(edit.isShown());
        assertFalse(middle.isShown());
        assertTrue(control.findViewById(R.id.layout_top_gps).isShown());
    }
}
