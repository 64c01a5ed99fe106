/*
 * Opens an HTML5 game from the local database in a WebView. If index.html is missing from the
 * game's folder, or the record has isnew set, the zip is downloaded and unpacked first. onCreate
 * chooses which path to take. On the download path, the DownloadGame task streams the zip into the
 * cache, unpacks it into folder, and on success calls play(), which counts the open and loads the
 * page. gp and folder are set in onCreate before the task starts, and the task reads them on its
 * background thread.
 */
package com.ixnetra.ixnetra;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Plays the game of the "id" extra, an HTML5 game whose gamefile is a zip with index.html at its
 * top. The zip is downloaded and unpacked under the app's files in foldername when it isn't there
 * yet or the game is marked isnew. Each open is counted in count, which Splash reports and resets.
 */
public class GameManager extends AppCompatActivity {

    gameProps gp;
    File folder;
    WebView webView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_manager);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A missing extra gives -1. findById returns null when no row has the id, and the next
        // check turns that into a toast and finish().
        gp = gameProps.findById(gameProps.class, getIntent().getLongExtra("id", -1));
        // An empty gamefile leaves nothing to download. The return after finish() keeps onCreate
        // from setting folder or starting a download.
        if (gp == null || gp.gamefile.equals("")) {
            Toast.makeText(getApplicationContext(), "این بازی هنوز آماده نیست.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        folder = new File(getFilesDir(), gp.foldername);
        // Example: on the first open index.html is absent, so the game downloads. A later open
        // with isnew 0 and the file present goes straight to play().
        if (!new File(folder, "index.html").exists() || gp.isnew == 1) {
            new DownloadGame().execute(gp.gamefile);
        }
        else play();
    }

    void play() {
        // save() writes count back to the row. After a download it also persists the isnew 0 that
        // onPostExecute set just before.
        gp.count++;
        gp.save();
        webView.loadUrl(Uri.fromFile(new File(folder, "index.html")).toString());
    }

    class DownloadGame extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(GameManager.this);
            progressDialog.setMessage("در حال دریافت بازی");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The zip goes to the cache under the folder's name, and the finally block deletes it
            // whether unpacking worked or not.
            File zip = new File(getCacheDir(), gp.foldername + ".zip");
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(strings[0]).openConnection();
                con.setConnectTimeout(10000);
                // getContentLength is -1 when the server sends no length. Then no progress is
                // published and the bar stays at 0. With a length, total 400000 and done 100000
                // publish 25.
                int total = con.getContentLength();
                InputStream in = con.getInputStream();
                OutputStream out = new FileOutputStream(zip);
                byte[] buffer = new byte[8192];
                int read, done = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) publishProgress(done * 100 / total);
                }
                out.close();
                in.close();
                // Unpacking starts only after out.close(), so the whole zip is on disk. An
                // IOException while unpacking also returns false.
                unzip(zip);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                zip.delete();
            }
        }

        void unzip(File zip) throws IOException {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are relative paths, so the zip's layout is kept under folder;
                // css/a.css lands at folder/css/a.css.
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are made for every file, because a zip may list a file before its
                // directory entry or without one.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                // in.read returns -1 at the end of the current entry; getNextEntry then moves on
                // to the next one.
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                out.close();
            }
            in.close();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (ok) {
                // Set before play(), so play's save() stores it. Later opens skip the download
                // while index.html exists.
                gp.isnew = 0;
                play();
            }
            else {
                Toast.makeText(getApplicationContext(), "دریافت بازی با خطا مواجه شد.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
