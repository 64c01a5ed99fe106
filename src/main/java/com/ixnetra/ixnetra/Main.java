package com.ixnetra.ixnetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixnetra.manager.BGMPlayer;

/**
 * The main menu that Splash opens: games, stories, the science menu and the settings. Each start
 * of the app counts once in totalOpens, which Splash reports as the "App" counter and resets.
 */
public class Main extends AppCompatActivity {

    SharedPreferences sp;
    Boolean mPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (savedInstanceState == null)
            sp.edit().putInt("totalOpens", sp.getInt("totalOpens", 0) + 1).apply();
    }

    public void onClickMain(View v) {
        MyApp.media.start();
        // Moving to another menu keeps the music playing through onPause.
        mPlay = true;
        switch (v.getId()) {
            case R.id.games:
                startActivity(new Intent(getApplicationContext(), GameList.class).putExtra("isstory", 0));
                break;
            case R.id.stories:
                startActivity(new Intent(getApplicationContext(), GameList.class).putExtra("isstory", 1));
                break;
            case R.id.science:
                startActivity(new Intent(getApplicationContext(), ScienceMenu.class));
                break;
            case R.id.settings:
                startActivity(new Intent(getApplicationContext(), Settings.class));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mPlay) {
            BGMPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlay = false;
        BGMPlayer.start(this, 0);
    }
}
