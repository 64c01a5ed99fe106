/*
 * Category menu that opens FactList for one of three categories. Each category button plays its
 * own sound clip. Only when the clip finishes does the button add a "category" extra and start
 * FactList, then release the player. The back button plays the click clip and closes the screen at
 * once.
 */
package com.ixnetra.ixnetra;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ScienceMenu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_science_menu);
    }

    public void onClickScienceMenu(View v){
        // One intent is built up front and filled in inside the completion callback, so FactList
        // never starts before the clip has finished playing.
        final Intent i = new Intent(getApplicationContext(), FactList.class);
        // Ids other than these four fall through with no sound and no navigation.
        switch (v.getId()){
            case R.id.wiki : {
                // MediaPlayer.create returns a player ready to start. It is released in
                // onCompletion once playback and navigation are done.
                final MediaPlayer sfx = MediaPlayer.create(getApplicationContext(), R.raw.danestani);
                sfx.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        i.putExtra("category", "دانستنی");
                        startActivity(i);
                        // mp is this same player, and it is released after startActivity so each
                        // tap frees its own instance.
                        mp.release();
                    }
                });
                sfx.start();
                break;
            }
            case R.id.delicious: {
                final MediaPlayer sfx = MediaPlayer.create(getApplicationContext(), R.raw.khoshmaze);
                sfx.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        i.putExtra("category", "خوشمزه");
                        startActivity(i);
                        mp.release();
                    }
                });
                sfx.start();
                break;
            }
            case R.id.kardasti: {
                final MediaPlayer sfx = MediaPlayer.create(getApplicationContext(), R.raw.kardasti);
                sfx.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        i.putExtra("category", "کاردستی");
                        startActivity(i);
                        mp.release();
                    }
                });
                sfx.start();
                break;
            }
            case R.id.back:{
                // The clip keeps playing after finish() and releases itself when done, independent
                // of this activity.
                MediaPlayer click = MediaPlayer.create(getApplicationContext(), R.raw.click);
                click.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                click.start();
                finish();
                break;
            }
        }
    }
}
