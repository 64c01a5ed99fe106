package com.ixnetra.ixnetra;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Verifies the cell number of the "cell" extra, which Signup passes, with the code that the server
 * texted to it; the token that comes back is stored and the app syncs again (TokenActivity).
 */
public class VerifyCell extends TokenActivity {

    EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_cell);
        TextView cell = (TextView) findViewById(R.id.cell);
        code = (EditText) findViewById(R.id.code);
        cell.setTypeface(tf);
        code.setTypeface(tf);
        cell.setText(getIntent().getStringExtra("cell"));
    }

    public void onClickVerify(View v) {
        MyApp.media.start();
        submit(R.string.verify_url, "cell", getIntent().getStringExtra("cell"), "code", code.getText().toString());
    }
}
