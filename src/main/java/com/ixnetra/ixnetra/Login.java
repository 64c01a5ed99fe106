package com.ixnetra.ixnetra;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Log-in with the cell number and the password; the token that comes back is stored and the app
 * syncs again (TokenActivity).
 */
public class Login extends TokenActivity {

    EditText cell;
    EditText pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        cell = (EditText) findViewById(R.id.email);
        pass = (EditText) findViewById(R.id.text);
        cell.setTypeface(tf);
        pass.setTypeface(tf);
    }

    public void onClickLogin(View v) {
        MyApp.media.start();
        submit(R.string.login_url, "cell", cell.getText().toString(), "password", pass.getText().toString());
    }
}
