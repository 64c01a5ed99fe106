/*
 * Lists the stored facts of the category given in the intent in a grid and opens a fact's page
 * when it is tapped. A free fact opens directly. For any other fact, the saved token and isexpired
 * preferences decide between the sign-up prompt, the expired prompt and the page, and the page
 * needs an active network. The page opens in Landing with the fact's slug appended to factLink.
 * The mPlay flag links the click handler to onPause: it is set true when an Expired prompt is
 * launched so background music keeps playing, and false when Landing is launched so the music
 * pauses; onResume clears it and restarts the music.
 */
package com.ixnetra.ixnetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixnetra.manager.BGMPlayer;
import com.ixnetra.post.FactItemAdapter;
import com.ixnetra.post.TwoWayAdapterView;
import com.ixnetra.post.TwoWayGridView;

import java.util.List;

public class FactList extends AppCompatActivity {

    List<factProps> facts;
    factProps fp;
    SharedPreferences sp;
    /**
     * Base page address; a slug of "x" gives this prefix followed directly by x, with no separator
     * added.
     */
    static String factLink = "https://www.learning-site.example/knowledge/iframe/";
    Boolean mPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fact_list);

        sp = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext());
        // Rows whose category column equals the category extra; this list backs the adapter and is
        // indexed by click position.
        facts = factProps.find(factProps.class, "category = ?",
                getIntent().getStringExtra("category"));

        Log.i("fact" , String.valueOf(facts.size()));

        TwoWayGridView gridView = (TwoWayGridView) findViewById(R.id.gridView);
        FactItemAdapter itemAdapter = new FactItemAdapter(this , R.layout.postitem, facts, false);
        gridView.setAdapter(itemAdapter);
        gridView.setHorizontalScrollBarEnabled(false);

        //react to user clicks on item
        gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                MyApp.media.start();
                fp = facts.get(position);

                //if is not free check for expiration and open web page
                if (!fp.isfree){
                    // An empty or missing token sends the user to the sign-up mode of Expired.
                    if (sp.getString("token" , "").equals("")){
                        mPlay =true;
                        Intent i = new Intent(getApplicationContext(), Expired.class);
                        i.putExtra("expired" , false);
                        startActivity(i);
                    }
                    else {
                        // With a token but no stored isexpired flag, the default true treats the
                        // account as expired.
                        if (sp.getBoolean("isexpired" , true)) {
                            mPlay =true;
                            Intent i = new Intent(getApplicationContext(), Expired.class);
                            i.putExtra("expired" , true);
                            startActivity(i);
                        }
                        else {
                            //open the fact page
                            if (isNetworkAvailable()) {
                                mPlay =false;
                                Intent i = new Intent(getApplicationContext(), Landing.class);
                                i.putExtra("url" , factLink + fp.getSlug());
                                startActivity(i);
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "لطفا اینترنت همراه خود را روشن کنید.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                else {
                    //open the fact page
                    if (isNetworkAvailable()) {
                        mPlay =false;
                        Intent i = new Intent(getApplicationContext(), Landing.class);
                        i.putExtra("url" , factLink + fp.getSlug());
                        startActivity(i);
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "لطفا اینترنت همراه خود را روشن کنید.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        gridView.setSelector(R.drawable.trans);
    }

    public void onCLickFactList(View v){
        MyApp.media.start();
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Music pauses when leaving for any screen except one launched with mPlay set true, such
        // as the Expired prompts.
        if (!mPlay){
            BGMPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here means a later pause, such as the app going to the background, pauses the
        // music again.
        mPlay = false;
        BGMPlayer.start(this , 0);

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
