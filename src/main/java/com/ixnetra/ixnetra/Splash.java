/*
 * Runs at app start: it fetches a version config, then posts an encrypted usage report and applies
 * the server's reply to the local store before opening the main screen. onCreate starts AWScheck,
 * and its result decides between the Update screen and SendRequest. SendRequest builds its body
 * with MakeJson and encrypts it with a key derived from MyApp.key and a fresh IV. On reply it
 * decrypts and writes user, game, package and story records plus preferences. Both tasks share the
 * activity's SharedPreferences, its editor and the gpList field that MakeJson fills, and
 * notifications in the reply are posted through notifImage or notifText.
 */
package com.ixnetra.ixnetra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnetra.manager.CryptLib;
import com.squareup.picasso.Picasso;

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
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity{
    /**
     * Both are set in onCreate before either task starts; the editor gathers changes that the
     * commit at the end of SendRequest's onPostExecute writes.
     */
    SharedPreferences sp; SharedPreferences.Editor editor;
    /**
     * Reassigned for each record while a reply is applied.
     */
    gameProps gp; packageProps pp;factProps fp;userProps up;
    /**
     * gpList is filled by MakeJson and read again when the reply asks for counters to be reset;
     * URLADDRESS is the prefix of every stored game file and icon URL.
     */
    List<gameProps> gpList;static String URLADDRESS = "https://games.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sp.edit();
        TextView tv = (TextView)findViewById(R.id.loadingText);
        Typeface myFont = Typeface.createFromAsset(getAssets(),"fonts/font.ttf");
        tv.setTypeface(myFont);
        // The splash stays on screen until this task's result picks the next activity.
        AWScheck aws=new AWScheck();
        aws.execute();

    }

    /**
     * Fetches the version config with a plain GET and returns the whole body, or null on any
     * IOException; onPostExecute then runs on the main thread.
     */
    class AWScheck extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            JSONObject ping = new JSONObject();
            try {
                ping= MakeJson();
                Log.i("asa",ping.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                URL url = new URL(getString(R.string.aws_url));
                HttpURLConnection con=(HttpURLConnection)url.openConnection();
                // The 10 second limit covers connecting only.
                con.setConnectTimeout(10000);
                BufferedReader br=new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line breaks, so the lines are joined without them, which leaves
                // JSON text valid.
                while(( line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close(); con.disconnect();
                String jsonIn = sb.toString();
                Log.i("json","JsonIn = "+jsonIn);
                return jsonIn;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null sends onPostExecute to the offline branch, which relies on the stored lock
            // flag.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null){
                Log.i("json","jsonIn = " + s);
                try {
                    // The same 28 is sent as "ver" by MakeJson and is compared here with the
                    // config's bounds.
                    int version = 28;
                    Log.i("version",String.valueOf(version));
                    JSONObject jsobj = new JSONObject(s);
                    // getString throws when either key is missing, which leads to the catch and
                    // the offline branch; both values are stored before the version check, so they
                    // are kept even when the app then locks.
                    sp.edit().putString("message", jsobj.getString("message")).putString("url", jsobj.getString("url")).apply();
                    // Equal values pass: with minVersioncode 25 or 28 the app continues, and with
                    // 30 it is locked.
                    if (version >= jsobj.getInt("minVersioncode")){
                        // Clearing the flag lets a later start without network go on to
                        // SendRequest instead of Update.
                        sp.edit().putBoolean("lock",false).commit();
                        // Any difference, higher or lower, shows the hint, and the app still
                        // continues.
                        if (version!= jsobj.getInt("currentVersioncode")) Toast.makeText(getApplicationContext(), "برای دریافت آخرین نسخه بازی به وبسایت نمونه سر بزنید.", Toast.LENGTH_LONG).show();
                        // The saved token, or "" when none is stored, becomes strings[0] in
                        // SendRequest.
                        SendRequest sr = new SendRequest();
                        String tk = sp.getString("token","");
                        sr.execute(tk);
                    }
                    else {
                        // The lock texts go as extras, and Update stores them only when it has no
                        // lock message yet; finish keeps the splash off the back stack.
                        Intent i = new Intent(getApplicationContext(),Update.class);
                        i.putExtra("message",jsobj.optString("lockMessage"));
                        i.putExtra("url",jsobj.optString("lockUrl"));
                        i.putExtra("linkText",jsobj.optString("lockLinkText"));
                        startActivity(i);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A config that can't be read counts as no response.
                    onPostExecute(null);
                }
            }
            else {
                // Without a response, a lock flag saved by Update on an earlier run keeps the app
                // locked; no extras are sent, so Update shows its stored or default texts.
                if (sp.getBoolean("lock",false)) {
                    Intent i = new Intent(getApplicationContext(),Update.class);
                    startActivity(i);finish();
                }
                else {
                    SendRequest sr = new SendRequest();
                    String tk = sp.getString("token","");
                    sr.execute(tk);
                }
            }
        }
    }
    /**
     * Builds {"ping": device details, "counter": open counts} on the background thread of either
     * task. Counter keys are game foldernames with their count plus "App" for totalOpens; for
     * example games "a" with 3 and "b" with 0 and 5 total opens give {"a":3,"b":0,"App":5}, and a
     * repeated foldername keeps only the last value.
     */
    public  JSONObject MakeJson() throws JSONException {
        JSONObject config = new JSONObject();
        JSONObject count = new JSONObject();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Boolean isTablet=getResources().getBoolean(R.bool.isTablet);
        // Stored as a field so the reply handler can later reset the counts of these same games.
        gpList = gameProps.listAll(gameProps.class);
        for (int i =0; i < gameProps.count(gameProps.class);i++){
            gp = gpList.get(i);
            count.put(gp.foldername, gp.count);
        }
        count.put("App",sp.getInt("totalOpens",0));
        config.put("android_id",android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID));
        config.put("sdk",Build.VERSION.SDK_INT);
        config.put("model",Build.MODEL);
        config.put("brand",Build.BRAND);
        // For example a 1080 by 1920 display gives "1080x1920".
        config.put("display",String.valueOf(width)+"x"+String.valueOf(height));
        config.put("ver",28);
        config.put("istablet",isTablet);
        JSONObject ping = new JSONObject();
        ping.put("ping",config);ping.put("counter",count);
        return ping;
    }
    /**
     * Posts the encrypted report and returns the raw response body, or null when the URL, IO or
     * JSON work fails.
     */
    class SendRequest extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {
            JSONObject ping = new JSONObject();
            try {
                // If MakeJson throws, the empty object is sent as "pings".
                ping = MakeJson();
                Log.i("asa",ping.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                URL url = new URL(getString(R.string.ping_url));
                HttpsURLConnection con=(HttpsURLConnection)url.openConnection();
                con.setRequestMethod("POST");
                con.setConnectTimeout(10000);
                con.addRequestProperty("content-type", "application/json");
                JSONObject out = new JSONObject();
                out.put("token",strings[0]);
                out.put("pings",ping);
                // The previous reply's "lastUpdate", stored under "lastupdate", is sent back; the
                // fixed timestamp applies before any is stored.
                out.put("lastupdate",sp.getString("lastupdate","2010-07-16T07:28:20.882Z"));
                // "allStories" is added only while the local story table is empty.
                if (factProps.count(factProps.class) == 0){
                    Log.i("fact",String.valueOf(factProps.count(factProps.class)));
                    out.put("allStories",true);
                }
                String encrypted = "";
                String myIV = "";
                JSONObject finalout = new JSONObject();
                try {
                    CryptLib _crypt = new CryptLib();
                    // The reply is decrypted with the same SHA256 derivation, so both sides depend
                    // on it staying the same. The IV is new for each request and travels in clear
                    // next to "data", as the receiver needs both to decrypt.
                    final String key = CryptLib.SHA256(MyApp.key, 32); //32 bytes = 256 bit
                    myIV = CryptLib.generateRandomIV(16); //16 bytes = 128 bit
                    encrypted = _crypt.encrypt(out.toString(), key, myIV);
                    Log.i("crypt",encrypted);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                finalout.put("data",encrypted);finalout.put("iv",myIV);
                // Output must be enabled before getOutputStream so the POST can carry the JSON
                // body.
                con.setDoOutput(true);
                OutputStream os=con.getOutputStream();
                BufferedWriter bw=new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                bw.write(finalout.toString());
                Log.i("json","j = "+ finalout.toString());
                bw.flush();
                bw.close();
                os.close();
                // getInputStream completes the exchange and throws IOException on an error status,
                // so the method returns null.
                BufferedReader br=new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while(( line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close(); con.disconnect();
                return sb.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            JSONObject result = new JSONObject();JSONArray ja = new JSONArray();
            JSONObject jsobj = new JSONObject();
            // The app closes only when there was no response and no game is stored; with stored
            // games it goes on to Main without an update.
            if (gameProps.count(gameProps.class) == 0 && s == null){
                Toast.makeText(getApplicationContext(),"خطا خطا خطا",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (s != null) {
                try {
                    // The reply is an {"iv","data"} wrapper; decryption errors are rethrown as
                    // JSONException, so a single catch ends all updates while Main still opens.
                    jsobj = new JSONObject(s);
                    try {
                        CryptLib _crypt = new CryptLib();
                        String key = CryptLib.SHA256(MyApp.key, 32);
                        String IV = jsobj.getString("iv");
                        String encrypted = jsobj.getString("data");
                        String decrypted = _crypt.decrypt(encrypted,key,IV);
                        jsobj = new JSONObject(decrypted);
                    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                        throw new JSONException(String.valueOf(e.getMessage()));
                    }
                    // All sections below read from "result"; a missing required key stops the
                    // remaining sections, while records already saved stay.
                    result = jsobj.getJSONObject("result");
                // A single user record is kept: the first stored row is reused, or a new one is
                // made.
                if (userProps.count(userProps.class) != 0)
                    up = userProps.listAll(userProps.class).get(0);
                else up = new userProps();
                    // Saving User Data
                    if (!result.isNull("user")) {
                        // "expired" defaults to true when absent, and a null "user" also marks the
                        // user expired.
                        up.expired = result.getJSONObject("user").optBoolean("expired", true);            // expired
                        JSONObject userData = result.getJSONObject("user").getJSONObject("user");
                        up.cellverified = userData.optBoolean("cellverified");                              // cellverification
                        up.gender = userData.optInt("sexuality");                                           // sexuality
                        up.childname = userData.optString("childname");                                     // child name
                        up.email = userData.optString("email");
                        up.family = userData.optString("family");
                        up.name = userData.optString("name");
                        up.birthday = userData.optString("birthday");
                        up.save();                                                                         // Saving User Data
                    }else {
                        up.expired = true;
                        up.save();
                    }
                    // The stored isexpired flag mirrors the saved user record.
                    editor.putBoolean("isexpired",up.expired);
                    editor.apply();
                    if (result.has("games")) {
                        ja = result.optJSONArray("games");
                        for (int i = 0; i < ja.length(); i++) {
                            jsobj = ja.getJSONObject(i);
                            String foldername = jsobj.getString("foldername");
                            // Games are matched by foldername; a new record starts with isnew 0,
                            // and an existing one is compared below.
                            if (gameProps.count(gameProps.class) == 0) {
                                gp = new gameProps();
                                gp.isnew = 0;
                            } else if (gameProps.find(gameProps.class, "foldername = ?", foldername).isEmpty()) {
                                gp = new gameProps();
                                gp.isnew = 0;
                            } else {
                                gp = gameProps.find(gameProps.class, "foldername = ?", foldername).get(0);
                                // Compares against the value stored below (the URL, or "" for an
                                // empty gamefile), built from the new data before gamefile is
                                // overwritten. For example, foldername "abc" and gamefile
                                // "g.zip" give URLADDRESS + "/uploads/games/abc/g.zip". A changed
                                // file marks the game isnew 1.
                                if (gp.gamefile.equals(jsobj.optString("gamefile").equals("") ? "" : URLADDRESS+"/uploads/games/" + jsobj.optString("foldername", "") + "/" + jsobj.optString("gamefile", ""))) {
                                    gp.isnew = 0;
                                } else gp.isnew = 1;
                            }
                            gp.enname = jsobj.optString("enname", "");
                            gp.faname = jsobj.optString("faname", "");
                            // An empty "gamefile" stores "", the same value the comparison above
                            // builds for it.
                            if (!jsobj.optString("gamefile").equals(""))
                            gp.gamefile = URLADDRESS+"/uploads/games/" + jsobj.optString("foldername", "") + "/" + jsobj.optString("gamefile", "");
                            else gp.gamefile ="";
                            Log.i("filename",jsobj.optString("gamefile"));
                            Log.i("filename",gp.gamefile);
                            gp.city = jsobj.optString("city", "");
                            gp.isfea = jsobj.optBoolean("isfea");
                            gp.version = jsobj.optString("version", "");
                            gp.desc = jsobj.optString("desc", "");
                            // The category array is stored as its JSON text, for example
                            // ["a","b"].
                            gp.category = String.valueOf(jsobj.getJSONArray("category"));
                            gp.agefrom = jsobj.optString("from", "");
                            gp.ageto = jsobj.optString("to", "");
                            gp.isfree = jsobj.optBoolean("isfree", false);
                            gp.isstory = jsobj.optBoolean("isstory");
                            // Icon URLs take the given path directly under the games folder,
                            // without the foldername.
                            gp.icon = URLADDRESS+"/uploads/games/" + jsobj.optString("icon", "");
                            gp.foldername = jsobj.optString("foldername", "");
                            gp.lastUpdate = jsobj.optString("lastupdate", "");
                            // getBoolean requires "disable"; true deletes the game instead of
                            // saving it.
                            if (jsobj.getBoolean("disable")) gp.delete();
                            else gp.save();
                        }
                    }
                    if (result.has("notifications")) {
                        JSONObject json = result.getJSONObject("notifications");
                        // An "image" key picks the picture style, otherwise the text style; both
                        // post with id 100, so a newer notification replaces an older one.
                        if (json.has("image")) {
                            notifImage(json);
                        }
                        else notifText(json);
                    }
                    if (result.has("packages")) {
                        ja = result.optJSONArray("packages");
                        for (int i = 0; i < ja.length(); i++) {
                            jsobj = ja.getJSONObject(i);
                            String uniquename = jsobj.getString("uniquename");
                            // Packages are matched by uniquename; every field except "file" is
                            // required, so a missing one stops the remaining sections.
                            if (packageProps.count(packageProps.class) == 0)  pp = new packageProps();
                            else if (packageProps.find(packageProps.class, "uniquename = ?", uniquename).isEmpty()) pp = new packageProps();
                            else pp = packageProps.find(packageProps.class, "uniquename = ?", uniquename).get(0);
                            pp.name = jsobj.getString("name");
                            pp.pricelabel = jsobj.getString("pricelabel");
                            pp.uniquename = jsobj.getString("uniquename");
                            pp.desc = jsobj.getString("desc");
                            pp.offdesc = jsobj.getString("offdesc");
                            pp.image = jsobj.optString("file");
                            // The three counts come from the nested "box" object.
                            pp.fullbox = jsobj.getJSONObject("box").getInt("fullBox");
                            pp.halfbox = jsobj.getJSONObject("box").getInt("halfbox");
                            pp.bite = jsobj.getJSONObject("box").getInt("remainBite");
                            pp.enable = jsobj.getBoolean("enable");
                            pp.isfea = jsobj.getBoolean("isFea");
                            pp.save();
                        }
                    }
                    if (result.has("setting")) {
                        Log.i("bg",result.optJSONObject("setting").optString("file"));
                        // Stored through the shared editor and written by the final commit.
                        editor.putString("bg",result.optJSONObject("setting").optString("file"));
                    }
                    if (result.has("updateStatus")) {
                        // optString turns a numeric 1 into "1", so either form of the value
                        // triggers the reset.
                        String status =  result.optString("updateStatus","0");
                        // Saved whatever the status, and sent as "lastupdate" in the next request.
                        editor.putString("lastupdate",result.optString("lastUpdate"));
                        if (status.equals("1")) {
                            // gpList is the list loaded by MakeJson during doInBackground. Each
                            // of its games is read again, as the games above may have changed or
                            // deleted it, and saved with its count reset.
                            if (gpList.size() != 0){
                                for (int i = 0;i<gpList.size();i++) {
                                    gp = gameProps.findById(gameProps.class, gpList.get(i).getId());
                                    if (gp == null) continue;
                                    gp.count = 0;
                                    gp.save();
                                }
                                // totalOpens is reset only when at least one game was loaded into
                                // gpList.
                                editor.putInt("totalOpens",0);
                            }
                        }
                    }
                    if (result.has("stories")) {
                        ja = result.optJSONArray("stories");
                        for (int i = 0; i < ja.length(); i++) {
                            jsobj = ja.getJSONObject(i);
                            String uid = jsobj.getString("id");
                            // Stories are matched by their "id", stored as uid.
                            if (factProps.count(factProps.class) == 0)  fp = new factProps();
                            else if (factProps.find(factProps.class, "uid = ?", uid).isEmpty()) fp = new factProps();
                            else fp = factProps.find(factProps.class, "uid = ?", uid).get(0);
                            fp.setTitle(jsobj.getString("title"));
                            fp.setCategory(jsobj.getString("category"));
                            fp.setIcon(jsobj.getString("img"));
                            fp.setIsfree(jsobj.getBoolean("isFree"));
                            fp.setUid(jsobj.getString("id"));
                            fp.setSlug(jsobj.getString("slug"));
                            // optBoolean defaults to false, so a story without "disable" is saved.
                            if (jsobj.optBoolean("disable"))
                                fp.delete();
                            else fp.save();
                            Log.i("Facts", "Fact with uid = " + fp.getUid());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so editor changes made before a JSON error are still written,
                // and Main opens in every case.
                editor.commit();Intent i = new Intent(getApplicationContext(), Main.class);
                startActivity(i);
                finish();
            }else {
                // Reached only when games are stored; Main opens with the existing data.
                Toast.makeText(getApplicationContext(), "خطا در ارتباط", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(getApplicationContext(), Main.class);
                startActivity(i);
                finish();
            }
        }
    }
    /**
     * Posts a picture notification that opens Landing with the "command" URL. It first shows the
     * launcher icon as the big picture; Picasso then loads "image" into the posted notification's
     * big view under the same id 100 and updates it once loaded.
     */
    public void notifImage(JSONObject json){
        NotificationManager mNotifMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(), Landing.class);
        intent.putExtra("url",json.optString("command","https://games.example"));
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentTitle(json.optString("title")).setContentIntent(pi);

        android.support.v4.app.NotificationCompat.BigPictureStyle st = new android.support.v4.app.NotificationCompat.BigPictureStyle(builder);
        st.bigPicture(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher));
        // "summery" is the key read from the reply.
        st.setSummaryText(json.optString("summery"));
        Notification n = builder.build();
        mNotifMgr.notify(100, n);
        // The big view exists once the builder is built, as the BigPictureStyle is attached to
        // that builder.
        RemoteViews bigView = n.bigContentView;
        // The platform's own big picture view id, the target Picasso fills.
        int bigIconId = getResources().getIdentifier("android:id/big_picture", null, null);
        Picasso.with(getApplicationContext())
                .load(json.optString("image",""))
                .into(bigView,bigIconId,100,n);
    }
    /**
     * Posts an expandable text notification that opens Landing with the "command" URL, showing
     * "title" and "desc" and replacing any earlier notification with id 100.
     */
    public void notifText(JSONObject json){
        NotificationManager mNotifMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(), Landing.class);
        intent.putExtra("url",json.optString("command","https://games.example"));
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.mipmap.ic_launcher).setTicker("").setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(json.optString("title")).setContentText(json.optString("desc")).setDefaults(Notification.DEFAULT_SOUND).setContentIntent(pi);

        android.support.v4.app.NotificationCompat.BigTextStyle st = new android.support.v4.app.NotificationCompat.BigTextStyle(builder);
        st.setSummaryText(json.optString("summery"));
        st.setBigContentTitle(json.optString("title"));
        st.bigText(json.optString("desc"));
        // Built through the style so the expanded title and text are applied.
        Notification n =st.build();
        mNotifMgr.notify(100, n );
    }
}
