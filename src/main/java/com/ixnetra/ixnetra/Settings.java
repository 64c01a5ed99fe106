/*
 * Settings screen whose two image buttons change meaning with login state, judged by whether a
 * non-empty "token" is stored. Without a token they show sign-up and sign-in images and open
 * Signup or Login. With a token the first clears all default preferences and goes to Login, and
 * the second opens Packages. Back and contact views behave the same in both states, and every tap
 * plays the shared click sound first.
 */
package com.ixnetra.ixnetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class Settings extends AppCompatActivity {

    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    Boolean mPlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ImageView iv = (ImageView) findViewById(R.id.imageView6);
        ImageView iv2 = (ImageView) findViewById(R.id.imageView7);
        // Images are replaced only when no token is stored; otherwise the layout's own backgrounds
        // stay.
        if(preferences.getString("token","").equals("")) {
            iv.setBackgroundResource(R.drawable.sign_up);
            iv2.setBackgroundResource(R.drawable.sign_in);
        }

    }

    /**
     * The click sound plays before any branch, so every tapped view makes a sound, even one that
     * matches no case.
     */
    public void onCLickSettings(View v){
        MyApp.media.start();
        if(v.getId() == R.id.back) {
            finish();
            mPlay = true;
        }
        // These checks run before the token switch. Their ids differ from imageView6/7, so at most
        // one branch acts per tap.
        if(v.getId() == R.id.imageView17) {
            startActivity(new Intent(getApplicationContext(), ContactUs.class));
            finish();
            mPlay = true;
        }
        // The token is read again at click time, so the branch follows the current stored state,
        // not the one seen in onCreate.
        if(preferences.getString("token","").equals("")){
            switch (v.getId()){
                case R.id.imageView6 :
                    mPlay = false;
                    startActivity(new Intent(getApplicationContext(), Signup.class));
                    finish();
                    break;
                case R.id.imageView7 :
                    mPlay = false;
                    Intent i = new Intent(getApplicationContext(), Login.class);
                    // Login receives noSp=true only on this path; the logged-in path below starts
                    // Login without it.
                    i.putExtra("noSp", true);
                    startActivity(i);
                    finish();
                    break;
            }
        }else{
            switch (v.getId()){
                case R.id.imageView6 :
                    mPlay = false;
                    editor = preferences.edit();
                    // clear() removes every key in the default preferences, not only the token.
                    // commit() writes synchronously before Login starts.
                    editor.clear();
                    editor.commit();
                    startActivity(new Intent(getApplicationContext(), Login.class));
                    finish();
                    break;
                case R.id.imageView7 :
                    mPlay = true;
                    startActivity(new Intent(getApplicationContext(), Packages.class));
                    finish();
                    break;
            }
        }

    }
}
