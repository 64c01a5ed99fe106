/*
 * Shows a lock screen whose message and button link come from preferences. On the first visit the
 * lock texts from the intent extras are stored and the lock flag is set; later visits reuse the
 * stored texts even without extras. The button opens the link in a viewer.
 */
package com.ixnetra.ixnetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Update extends AppCompatActivity {
    String url, message;
    String linkText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update);
        final TextView tv = (TextView) findViewById(R.id.textView3);
        final Button btn = (Button)findViewById(R.id.button3);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        tv.setTypeface(myFont);
        btn.setTypeface(myFont);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Stores the extras only while no lock message is saved, so later extras are ignored; a
        // missing extra puts null, which SharedPreferences treats as removing the key.
        if (sp.getString("lock_message","").equals("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("lock", true);
            editor.putString("lock_message", getIntent().getStringExtra("message"));
            editor.putString("lock_url", getIntent().getStringExtra("url"));
            editor.putString("lock_linkText", getIntent().getStringExtra("linkText"));
            editor.commit();
        }
        // The defaults fill in for values that were never stored.
        url = sp.getString("lock_url","https://www.games.example/app.apk");
        message = sp.getString("lock_message","دریافت اطلاعات با خطا مواجه شد");
        linkText = sp.getString("lock_linkText","دریافت آخرین نسخه");
        tv.setText(message);
        btn.setText(linkText);
    }
    /**
     * Closes the lock screen after opening the link; the lock flag stays set until Splash clears
     * it after a passing version check.
     */
    public void onClick(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
        finish();
    }
}
