/*
 * Collects a name, an email and a message and posts them to the contact address kept in the string
 * resources. Sending can start from the keyboard's Done action on the message field or from the
 * send button. Both paths run the same empty-field check and network check, then start a
 * RequestContact task with the three values in name, email, message order. The task shows a
 * progress dialog and does the POST off the main thread. On return it shows either a confirmation
 * dialog whose button closes the screen or a toast, so the progressDialog and dialogbox fields are
 * shared between the activity and the task.
 */
package com.ixnetra.ixnetra;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Contact form. The email and message fields must be filled in; the name may be empty. The message
 * is sent with a form-encoded POST.
 */
public class ContactUs extends AppCompatActivity {

    SharedPreferences sp;
    SharedPreferences.Editor editor;
    AlertDialog dialogbox;
    EditText email;
    EditText message;
    EditText name;
    ImageView sendBtn;
    Typeface tf;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // onPreExecute assigns a new, shown dialog to this field before each send, and
        // onPostExecute dismisses whichever dialog the field holds at that point.
        progressDialog = new ProgressDialog(getApplicationContext());
        tf = Typeface.createFromAsset(getAssets(),
                "fonts/font.ttf");
        sp = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext());
        email = (EditText)findViewById(R.id.email);
        message = (EditText)findViewById(R.id.text);
        name = (EditText)findViewById(R.id.family);
        sendBtn = (ImageView)findViewById(R.id.send_btn);

        // This local font shadows the tf field inside onCreate, so the editor listener below
        // styles its dialog with this instance; both load the same asset.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/font.ttf");
        message.setTypeface(tf);
        email.setTypeface(tf);
        name.setTypeface(tf);

        message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers a send; any other editor action falls through to
                // return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //check that the email and message fields are not empty
                    if (email.getText().toString().equals("") ||
                            message.getText().toString().equals("")) {
                        // Text made only of spaces is not equal to "", so it passes this check and
                        // is sent; an empty name is allowed and goes out as an empty name value.
                        Toast.makeText(getApplicationContext(), "لطفا همه اطلاعات را وارد کنید", Toast.LENGTH_SHORT).show();
                        // Returning false leaves the action unhandled, so the keyboard's default
                        // behaviour still runs.
                        return false;
                    }

                    //check connection is available or not
                    if (isNetworkAvailable()) {
                        RequestContact rl = new RequestContact();
                        rl.execute(name.getText().toString(), email.getText().toString(),
                                message.getText().toString());
                    }
                    else {
                        // The dialog is kept in the field so its button listener can dismiss it,
                        // and its views are looked up only after show() because they exist once
                        // the dialog is shown.
                        dialogbox = new AlertDialog.Builder(ContactUs.this)
                                .setMessage("برای دریافت اطلاعات لطفا اینترنت خود را فعال کنید.")
                                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialogbox.dismiss();
                                    }
                                })
                                .show();
                        // android.R.id.message and button1 are the dialog's standard message view
                        // and positive button, restyled here with the app font.
                        TextView textView = (TextView) dialogbox.findViewById(android.R.id.message);
                        Button btn = (Button) dialogbox.findViewById(android.R.id.button1);
                        textView.setTypeface(tf);
                        btn.setTypeface(tf);
                    }
                }
                // Even after a send starts, false is returned, so the event is never consumed.
                return false;
            }
        });
    }

    public void onClickContact(View v){
        // MyApp.media is started on every click, before the view id is checked.
        MyApp.media.start();
        // Only send_btn is handled; any other id routed here does nothing further.
        switch (v.getId()){
            case R.id.send_btn:
                //check that the email and message fields are not empty
                if (email.getText().toString().equals("") ||
                        message.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "لطفا همه اطلاعات را وارد کنید", Toast.LENGTH_SHORT).show();
                    // break leaves the switch without sending, matching the early return on the
                    // Done path.
                    break;
                }

                //check connection is available or not
                if (isNetworkAvailable()) {
                    RequestContact rl = new RequestContact();
                    rl.execute(name.getText().toString(), email.getText().toString(),
                            message.getText().toString());
                }
                else {
                    dialogbox = new AlertDialog.Builder(this)
                            .setMessage("برای دریافت اطلاعات لطفا اینترنت خود را فعال کنید.")
                            .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogbox.dismiss();
                                }
                            })
                            .show();
                    TextView textView = (TextView) dialogbox.findViewById(android.R.id.message);
                    Button btn = (Button) dialogbox.findViewById(android.R.id.button1);
                    textView.setTypeface(tf);
                    btn.setTypeface(tf);
                }
                break;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected; no active network
        // gives null and so false. A connected network that cannot reach the server still passes,
        // and that case surfaces later as a null result.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Takes name, email and message in that order and yields the response body, or null when the
     * URL or any I/O step fails; onPreExecute and onPostExecute run on the main thread and
     * doInBackground runs off it.
     */
    class RequestContact extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("Signup" , "Async Started");
            // Shown against the activity and stored in the shared field so onPostExecute can
            // dismiss it.
            progressDialog = ProgressDialog.show(ContactUs.this, "", "در حال ارسال اطلاعات");
        }
        @Override
        protected String doInBackground(String... strings) {

            String jsonIn = null;

            //send the contact message to the server
            URL contactUrl = null;
            try {
                // A malformed contact_url string lands in the MalformedURLException branch, and
                // the task returns null.
                contactUrl = new URL(getString(R.string.contact_url));
                //Get the Connection
                HttpURLConnection connection = (HttpURLConnection) contactUrl.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write("name="+URLEncoder.encode(strings[0], "UTF-8")
                        +"&email="+URLEncoder.encode(strings[1], "UTF-8")
                        +"&content="+URLEncoder.encode(strings[2], "UTF-8"));
                // The writer and stream are flushed and closed before the response is read, so the
                // whole body is sent first.
                writer.flush();
                writer.close();
                os.close();

                // getInputStream throws IOException when the server answers with an error status,
                // which leaves the result null; the reader decodes with the platform default
                // charset.
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder jsonInBuilder = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line reply is joined into one string.
                while ((line = responseReader.readLine()) != null) {
                    jsonInBuilder.append(line);
                }
                responseReader.close(); connection.disconnect();

                Log.i("json" , "JsonIn = " + jsonInBuilder.toString());
                // An empty reply gives an empty string, not null, and still counts as success in
                // onPostExecute.
                jsonIn = jsonInBuilder.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonIn;
        }
        @Override
        protected void onPostExecute(String result) {
            // The check avoids dismissing a dialog that is no longer showing.
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // When the request fails, a toast says so and the screen stays open.
            if (result != null){
                dialogbox = new AlertDialog.Builder(ContactUs.this)
                        .setMessage("درخواست شما با موفقیت ارسال شد")
                        .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialogbox.dismiss();
                                // Ends this screen once the user acknowledges the success message.
                                finish();
                            }
                        })
                        .show();
                TextView textView = (TextView) dialogbox.findViewById(android.R.id.message);
                Button btn = (Button) dialogbox.findViewById(android.R.id.button1);
                textView.setTypeface(tf);
                btn.setTypeface(tf);
            }
            else Toast.makeText(getApplicationContext(), "خطایی رخ داده است. لطفا مجددا تلاش کنید.", Toast.LENGTH_SHORT).show();
        }
    }
}
