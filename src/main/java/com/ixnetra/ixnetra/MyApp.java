package com.ixnetra.ixnetra;

import android.media.MediaPlayer;

import com.orm.SugarApp;

/**
 * The application: holds the shared secret of the encrypted requests and the click sound, and
 * sets up Sugar's database (SugarApp).
 */
public class MyApp extends SugarApp {
    /** The secret that CryptLib.SHA256 turns into the AES key; the game's server holds the same. */
    public static String key = "ixnetra-kids-games-2017";
    /** The click sound that every button handler starts. */
    static MediaPlayer media;

    @Override
    public void onCreate() {
        super.onCreate();
        media = MediaPlayer.create(getApplicationContext(), R.raw.click);
    }
}
