/*
 * Plays a raw sound resource once, using a new MediaPlayer that releases itself on completion.
 */
package com.brabetec.scrm.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放短音效，播完释放
 */
public class SoundPlayer {

    public static void play(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        // create returns null when the resource can't be prepared, and then nothing plays.
        if (player == null)
            return;
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
