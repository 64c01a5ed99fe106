/*
 * Sign-up form for family name, cell number and password. Either the send button or the keyboard's
 * Done action checks that cell and password are filled and that a network is connected. It then
 * runs RequestSignup, or shows a toast or a no-internet dialog. RequestSignup encrypts the form
 * JSON with CryptLib, using a key derived from MyApp.key and a fresh IV, and posts {data, iv}. It
 * decrypts the {data, iv} reply the same way. Reply code 0 opens VerifyCell with the entered cell;
 * any other code shows the server's "result" text in a dialog.
 */
package com.ixnetra.ixnetra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnetra.manager.CryptLib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Signup extends AppCompatActivity {

    /**
     * Replaced in onPreExecute by the dialog actually shown, and onPostExecute dismisses whichever
     * dialog is current.
     */
    ProgressDialog progressDialog;
    EditText cell;
    EditText family;
    EditText pass;
    ImageView signUp;
    AlertDialog dialogbox;
    /**
     * Used by the dialogs in onCLickSignup and onPostExecute; the listeners in onCreate use the
     * local final copy instead.
     */
    Typeface tf;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        progressDialog = new ProgressDialog(getApplicationContext());
        tf = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        cell = (EditText) findViewById(R.id.email);
        pass = (EditText) findViewById(R.id.text);
        family = (EditText) findViewById(R.id.family);
        signUp = (ImageView) findViewById(R.id.signin_btn);

        // The anonymous listeners below capture this local, which Java requires to be final or
        // effectively final.
        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

        pass.setTypeface(tf);
        cell.setTypeface(tf);
        family.setTypeface(tf);

        // After the input type switches to a password variant, the typeface is applied again so
        // the custom font stays in effect.
        pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pass.setTypeface(tf);
                }
            }
        });

        pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action submits. Family is never checked, so it may be sent empty;
                // only cell and password are required.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!cell.getText().toString().equals("") && !pass.getText().toString().equals("")) {
                        if(isNetworkAvailable()) {
                            RequestSignup rl = new RequestSignup();
                            // Argument order family, cell, password matches params[0..2] in
                            // doInBackground.
                            rl.execute(family.getText().toString(), cell.getText().toString(), pass.getText().toString());
                        }else {
                            dialogbox = new AlertDialog.Builder(Signup.this)
                                    .setMessage("برای دریافت اطلاعات لطفا اینترنت خود را فعال کنید.")
                                    .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialogbox.dismiss();
                                        }
                                    }).show();

                            // These standard dialog views exist only after show(), which is why
                            // the font is applied after the builder chain.
                            TextView textView = (TextView) dialogbox.findViewById(android.R.id.message);
                            Button btn = (Button) dialogbox.findViewById(android.R.id.button1);

                            textView.setTypeface(tf);
                            btn.setTypeface(tf);
                        }
                    }
                    else
                        Toast.makeText(getApplicationContext(), "لطفا همه اطلاعات را وارد کنید", Toast.LENGTH_SHORT).show();

                }
                // Returning false leaves the event unconsumed, so the default handling of the Done
                // action still runs.
                return false;
            }
        });
    }

    /**
     * Only send_btn is handled, but the click sound plays for any view routed here.
     */
    public void onCLickSignup(View v) {
        MyApp.media.start();
        switch (v.getId()) {
            case R.id.send_btn:
                if (!cell.getText().toString().equals("") && !pass.getText().toString().equals("")) {
                    if(isNetworkAvailable()) {
                        RequestSignup rl = new RequestSignup();
                        rl.execute(family.getText().toString(), cell.getText().toString(), pass.getText().toString());
                    }else {
                        dialogbox = new AlertDialog.Builder(this)
                                .setMessage("برای دریافت اطلاعات لطفا اینترنت خود را فعال کنید.")
                                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialogbox.dismiss();
                                    }
                                }).show();

                        TextView textView = (TextView) dialogbox.findViewById(android.R.id.message);
                        Button btn = (Button) dialogbox.findViewById(android.R.id.button1);

                        textView.setTypeface(tf);
                        btn.setTypeface(tf);
                    }
                } else
                    Toast.makeText(getApplicationContext(), "لطفا همه اطلاعات را وارد کنید", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * A null active network means no connection at all; otherwise the network must also report
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    class RequestSignup extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("Signup", "Async Started");
            // Shown on the UI thread before the background work starts, and tied to this
            // activity's window.
            progressDialog = ProgressDialog.show(Signup.this, "", "در حال ارسال اطلاعات");
        }

        @Override
        protected String doInBackground(String... params) {
            // Every failure path returns this null, which onPostExecute reports with the sign-up
            // error toast.
            String s = null;
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(getString(R.string.signup_url)).openConnection();
                con.setRequestMethod("POST");
                con.addRequestProperty("content-type", "application/json; charset=UTF-8");

                JSONObject jsonOut = new JSONObject();
                jsonOut.put("family", params[0]);
                jsonOut.put("cell", params[1]);
                jsonOut.put("password", params[2]);

                String encrypt = "";
                String iv = "";
                JSONObject j = new JSONObject();
                try {
                    CryptLib _crypt = new CryptLib();

                    // The reply is decrypted with the same derivation in onPostExecute, so both
                    // places must derive the key identically.
                    String key = CryptLib.SHA256(MyApp.key, 32); //32 bytes = 256 bit
                    // A new IV for each request, sent beside the ciphertext so the receiver can
                    // decrypt it.
                    iv = CryptLib.generateRandomIV(16); //16 bytes is the IV size for AES256
                    encrypt = _crypt.encrypt(jsonOut.toString(), key, iv); //encrypt
                    Log.i("crypt", encrypt);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException e) {
                    e.printStackTrace();
                    // An encryption failure returns null before any bytes are written to the
                    // connection.
                    return s;
                }
                // The request body is only {"data": ciphertext, "iv": iv}; the plain form JSON is
                // never sent.
                j.put("data", encrypt);
                j.put("iv", iv);

                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(j.toString());
                writer.flush();
                writer.close();
                os.close();

                // An HTTP error status throws IOException here, which ends in a null result.
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close(); con.disconnect();
                Log.i("json", "JsonIn = " + stringBuilder.toString());
                return stringBuilder.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed first so the spinner closes on every exit, including the early return and
            // the JSON error path.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                if (s != null) {
                     // The raw reply must be a JSON envelope with "data" and "iv". It is replaced
                     // below by the decrypted inner JSON.
                     JSONObject jsonRaw = new JSONObject(s);
                    try {
                        CryptLib _crypt = new CryptLib();

                        String key = CryptLib.SHA256(MyApp.key, 32); //32 bytes = 256 bit
                        // The server's own IV from the reply is used, not the one generated for
                        // the request.
                        String iv = jsonRaw.getString("iv");
                        String decrypt = _crypt.decrypt(jsonRaw.getString("data"), key, iv);
                        jsonRaw = new JSONObject(decrypt);

                    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException e) {
                        Toast.makeText(getApplicationContext(), "ثبت نام با خطا مواجه شده است.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        // A decryption failure shows the toast and stops without opening any
                        // dialog.
                        return;
                    }
                    // A missing "code" or "result" key throws JSONException and ends in the toast.
                    // Code 0 succeeds, and any other code shows the server message.
                    if (jsonRaw.getInt("code") == 0) {
                        Intent verifyCellIntent = new Intent(Signup.this, VerifyCell.class);
                        // The cell is read from the field now, not from the sent parameters, so an
                        // edit made during the request would be what is passed on.
                        verifyCellIntent.putExtra("cell", cell.getText().toString());
                        startActivity(verifyCellIntent);
                        finish();
                    } else {
                        dialogbox = new AlertDialog.Builder(Signup.this)
                                .setMessage(jsonRaw.getString("result"))
                                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialogbox.dismiss();
                                    }
                                }).show();

                        TextView textView = (TextView) dialogbox.findViewById(android.R.id.message);
                        Button btn = (Button) dialogbox.findViewById(android.R.id.button1);

                        textView.setTypeface(tf);
                        btn.setTypeface(tf);
                    }
                }
                else Toast.makeText(getApplicationContext(), "ثبت نام با خطا مواجه شده است.", Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "ثبت نام با خطا مواجه شده است.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
