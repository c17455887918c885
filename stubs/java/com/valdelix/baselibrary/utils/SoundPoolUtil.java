package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.media.MediaPlayer;

// Stand-in for the base library's short sound player (not served; written from its callers).

/**
 * Plays a raw sound resource once.
 */
public class SoundPoolUtil {

    public static void play(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
