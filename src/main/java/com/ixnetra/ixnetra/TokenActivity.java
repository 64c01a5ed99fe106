/*
 * The base activity for screens that trade form fields for a token. A subclass calls submit with
 * name/value pairs. submit builds a JSON request, checks the network and starts RequestToken,
 * which encrypts the request with CryptLib, posts it and decrypts the reply. On code 0,
 * onPostExecute stores the token and restarts the app at Splash; otherwise it shows the reply's
 * result through showMessage. tf and preferences are set in onCreate, so a subclass must call
 * super.onCreate before it uses them.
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
import android.widget.Button;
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
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screens that end in a token, VerifyCell and Login. They post their fields in Signup's
 * encrypted envelope; a reply with code 0 carries the token, which is stored as "token" before the
 * app syncs again through Splash. Another code shows the server's message.
 */
public abstract class TokenActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    AlertDialog dialogbox;
    Typeface tf;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font is read once per screen. Subclasses apply it to their own fields, and
        // showMessage applies it to its dialogs.
        tf = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    /**
     * Posts the pairs name, value, ... to the url of urlId, once every value is filled in and a
     * network is there.
     */
    void submit(int urlId, String... pairs) {
        JSONObject jsonOut = new JSONObject();
        try {
            // pairs alternates name and value, so it must have an even length, or pairs[i + 1]
            // throws. Example: ("cell", "0912", "password", "x") gives
            // {"cell":"0912","password":"x"}.
            for (int i = 0; i < pairs.length; i += 2) {
                // Only the values are checked. The first empty one shows the toast and returns
                // before any request is made.
                if (pairs[i + 1] == null || pairs[i + 1].equals("")) {
                    Toast.makeText(getApplicationContext(), "لطفا همه اطلاعات را وارد کنید", Toast.LENGTH_SHORT).show();
                    return;
                }
                jsonOut.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The offline check comes after the field check, so empty fields get the toast even
        // without a network.
        if (isNetworkAvailable())
            new RequestToken().execute(getString(urlId), jsonOut.toString());
        else
            showMessage("برای دریافت اطلاعات لطفا اینترنت خود را فعال کنید.");
    }

    void showMessage(String message) {
        // dialogbox is a field so the button's listener can dismiss the dialog it belongs to. The
        // font is set after show() because the dialog's message and button views exist only once
        // it has been shown.
        dialogbox = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogbox.dismiss();
                    }
                }).show();
        ((TextView) dialogbox.findViewById(android.R.id.message)).setTypeface(tf);
        ((Button) dialogbox.findViewById(android.R.id.button1)).setTypeface(tf);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no network. A network that is present but not
        // connected also counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /** params[0] is the url, params[1] the request before encryption. */
    class RequestToken extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Kept in the shared field so onPostExecute can dismiss it.
            progressDialog = ProgressDialog.show(TokenActivity.this, "", "در حال ارسال اطلاعات");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                CryptLib _crypt = new CryptLib();
                // The hex SHA-256 is 64 characters; keeping 32 gives 32 ASCII bytes, an AES-256
                // key. The same key decrypts the reply.
                String key = CryptLib.SHA256(MyApp.key, 32);
                // A fresh 16-character IV, that is 16 bytes or one AES block, is made for each
                // request. It travels in clear beside the data so the other side can decrypt.
                String iv = CryptLib.generateRandomIV(16);
                JSONObject j = new JSONObject();
                j.put("data", _crypt.encrypt(params[1], key, iv));
                j.put("iv", iv);

                // The body is the envelope {"data": Base64 cipher text, "iv": IV text}.
                HttpURLConnection con = (HttpURLConnection) new URL(params[0]).openConnection();
                con.setRequestMethod("POST");
                con.setConnectTimeout(10000);
                con.addRequestProperty("content-type", "application/json; charset=UTF-8");
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(j.toString());
                // Closing the writer flushes the body before the response is read.
                writer.close();
                os.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line breaks, which changes nothing for a JSON reply.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close(); con.disconnect();
                JSONObject jsonRaw = new JSONObject(stringBuilder.toString());
                // The reply carries its own iv, which is used with the same key.
                return _crypt.decrypt(jsonRaw.getString("data"), key, jsonRaw.getString("iv"));
            } catch (IOException | JSONException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                e.printStackTrace();
            }
            // null tells onPostExecute that some step failed.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                // Turning null into a JSONException lets one catch give the same toast for no
                // reply and for a malformed one.
                if (s == null) throw new JSONException("no reply");
                JSONObject reply = new JSONObject(s);
                if (reply.getInt("code") == 0) {
                    // commit writes before it returns, so the token is stored before Splash starts
                    // and reads it.
                    preferences.edit().putString("token", reply.getString("token")).commit();
                    // Syncs again, so that the new token's user state is stored; Splash ends in Main.
                    startActivity(new Intent(getApplicationContext(), Splash.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    // The flags already clear the task; finish() ends this screen as well.
                    finish();
                }
                else showMessage(reply.getString("result"));
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "ارسال اطلاعات با خطا مواجه شد.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
