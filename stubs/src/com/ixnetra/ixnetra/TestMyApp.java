/*
 * STAND-IN of the device, not app code: Robolectric, the host here, makes this subclass the
 * Application of every run under it (the tests and the start).
 */
package com.ixnetra.ixnetra;

import com.ixnetra.stub.GameServer;
import com.squareup.picasso.Picasso;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * Gives every sound the device plays a length, runs each AsyncTask at once on the calling thread
 * (its result is still posted to the main looper), starts the stand-in of the game's server, and
 * lets Picasso bind to this run's application, before the app's own onCreate.
 */
public class TestMyApp extends MyApp {
    /** How long each sound plays. */
    public static final int SOUND_MS = 200;

    @Override
    public void onCreate() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            GameServer.start();
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
