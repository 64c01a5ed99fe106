/*
 * Shows one of two prompts, chosen by the boolean "expired" extra. When the extra is false or
 * missing, it shows a sign-up prompt with sign-up and login buttons; when it is true, it shows an
 * expired prompt whose single button leads to Packages. onCreate sets the text, button art and
 * image for the mode. onClickExpired reads the same extra again to decide where each button goes,
 * and finishes this screen after launching the next one.
 */
package com.ixnetra.ixnetra;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Expired extends AppCompatActivity {

    Boolean mPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expired);
        TextView tv = (TextView)findViewById(R.id.textView2);
        ImageView btn = (ImageView)findViewById(R.id.imageView10);
        ImageView loginBtn = (ImageView)findViewById(R.id.imageView13);
        ImageView image = (ImageView)findViewById(R.id.imageView9);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        tv.setTypeface(tf);
        // A missing extra reads as false, so callers that omit it get the sign-up mode.
        if (!getIntent().getBooleanExtra("expired", false)){
            tv.setText(getString(R.string.signup_message));
            btn.setBackgroundResource(R.drawable.sign_up);
            loginBtn.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.ixnetra_signup);
        }
        else {
            tv.setText(getString(R.string.expired_message));
            btn.setBackgroundResource(R.drawable.buy_btn);
            // INVISIBLE rather than GONE hides the login button but keeps its space in the layout.
            loginBtn.setVisibility(View.INVISIBLE);
            image.setImageResource(R.drawable.ixnetra_buy);
        }
    }

    public void onClickExpired(View v){
        MyApp.media.start();
        // The back button finishes the activity, but the method carries on; its id matches no case
        // below, so nothing else runs.
        if (v.getId() == R.id.back){
            finish();
        }
        Log.i("test" , String.valueOf(getIntent().getBooleanExtra("expired" , false)));
        if (!getIntent().getBooleanExtra("expired" , false)) {
            switch (v.getId()) {
                case R.id.imageView10:
                    // go to signup
                    startActivity(new Intent(getApplicationContext(), Signup.class)
                        .putExtra("noSp" , true));
                    // finish removes this prompt, so going back from sign-up or login does not
                    // return here.
                    finish();
                    break;

                case R.id.imageView13:
                    // go to login
                    startActivity(new Intent(getApplicationContext(), Login.class)
                            .putExtra("noSp" , true));
                    finish();
                    break;
            }
        }
        else {
            switch (v.getId()) {
                case R.id.imageView10:
                    mPlay =true;
                    startActivity(new Intent(getApplicationContext(), Packages.class));
                    // go to package activity
                    finish();
                    break;
            }
        }
    }
}
