package com.ixnetra.manager;

import android.content.Context;
import android.media.MediaPlayer;

import com.ixnetra.ixnetra.R;

/**
 * The background music: one looping player for the whole app, so that moving between screens
 * that all call start() keeps the track going.
 */
public class BGMPlayer {
    private static MediaPlayer player;

    /** Plays the music, from position (ms) when the player is new; a playing track goes on. */
    public static void start(Context context, int position) {
        if (player == null) {
            player = MediaPlayer.create(context.getApplicationContext(), R.raw.music);
            player.setLooping(true);
            player.seekTo(position);
        }
        if (!player.isPlaying()) player.start();
    }

    public static void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }
}
