/*
 * Shows the locally stored packages in a horizontal grid and starts an order when one is tapped.
 * onCreate loads every packageProps row and closes with a toast if there are none. Tapping a cell
 * plays the shared click sound and starts RequestOTP with the saved token and the package's unique
 * name. RequestOTP posts them as JSON to the order URL off the UI thread. It then opens Landing
 * with the "link" the server returns.
 */
package com.ixnetra.ixnetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixnetra.post.PackageItemAdapter;
import com.ixnetra.post.TwoWayAdapterView;
import com.ixnetra.post.TwoWayGridView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Packages extends AppCompatActivity {
    TwoWayGridView gridView;
    SharedPreferences preferences;
    /**
     * Filled once in onCreate and handed to the adapter, so a grid position is also an index into
     * this list.
     */
    List<packageProps> packages = null;
    Boolean mPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        // The order of this list is the order the grid shows, and onItemClick relies on it.
        packages = packageProps.listAll(packageProps.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // With nothing stored there is nothing to pick, so the screen shows an error toast and
        // closes instead of showing an empty grid.
        if (packages.size() != 0) {
            gridView = (TwoWayGridView) findViewById(R.id.gridView);
            gridView.setHorizontalScrollBarEnabled(false);
            gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                    MyApp.media.start();
                    assert packages != null;
                    // position comes from the adapter built over this same list, so it picks the
                    // tapped package.
                    packageProps pack = packages.get(position);
                    RequestOTP otp = new RequestOTP();
                    // doInBackground reads the arguments by position: index 0 is the token and
                    // index 1 is the package id, so this order must match.
                    otp.execute(preferences.getString("token", ""), pack.getUniquename());
                }
            });
            PackageItemAdapter itemAdapter = new PackageItemAdapter(this, R.layout.package_item, packages);
            gridView.setAdapter(itemAdapter);
            gridView.setSelector(R.drawable.trans);
        } else {
            Toast.makeText(getApplicationContext(), "دریافت بسته ها با خطا مواجه شد!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Shared click handler for this layout. Only the discount view opens Landing at the order URL.
     * Every view, including discount, then plays the click sound and closes this screen.
     */
    public void onClickPackages(View v) {
        if (v.getId() == R.id.discount) {
            Intent i = new Intent(getApplicationContext(), Landing.class);
            i.putExtra("url", getString(R.string.order_url));
            startActivity(i);
        }
        MyApp.media.start();
        finish();
    }

    class RequestOTP extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("Signup", "Async Started");
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null on every caught failure, and onPostExecute then does nothing at all.
            String s = null;
            URL url = null;
            try {
                url = new URL(getString(R.string.order_url));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.addRequestProperty("content-type", "application/json; charset=UTF-8");
                JSONObject jsonOut = new JSONObject();
                jsonOut.put("token", params[0]);
                jsonOut.put("packageId", params[1]);
                // Must be set before getOutputStream so the POST carries a request body.
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(jsonOut.toString());
                writer.flush();
                writer.close();
                os.close();
                // HttpURLConnection throws IOException here for error statuses, which ends in the
                // catch and a null result.
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // Lines are joined without separators, which is harmless for a JSON body.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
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
            // A null result, from a network or JSON failure, shows no message to the user.
            if (s != null) {
                try {
                    // The reply must look like {"result":{"link":...}}. A missing key throws
                    // JSONException and shows the error toast below.
                    JSONObject result = new JSONObject(s).getJSONObject("result");
                    // An empty link is reported the same way as a parse error.
                    if (result.getString("link").equals(""))
                        Toast.makeText(getApplicationContext(), "خطایی رخ داده است. لطفا مجددا تلاش کنید.", Toast.LENGTH_SHORT).show();
                    else {
                        Intent i = new Intent(getApplicationContext(), Landing.class);
                        i.putExtra("url", result.getString("link"));
                        startActivity(i);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "خطایی رخ داده است. لطفا مجددا تلاش کنید.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
