/*
 * Lists stored games, either stories or non-stories depending on the isstory int extra, and opens
 * the tapped game in GameManager by its id. A free game opens at once. For other games, an empty
 * token leads to the sign-up mode of Expired, and a stored or defaulted-true isexpired flag leads
 * to its expired mode. Only a non-expired account reaches GameManager.
 */
package com.ixnetra.ixnetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixnetra.post.PostItemAdapter;
import com.ixnetra.post.TwoWayAdapterView;
import com.ixnetra.post.TwoWayGridView;

import java.util.List;

public class GameList extends AppCompatActivity {

    List<gameProps> games;
    gameProps gp;
    SharedPreferences sp;
    Boolean mPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);

        sp = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext());

        //get the list of the games
        if (getIntent().getIntExtra("isstory" , 0) == 0) {
            games = gameProps.find(gameProps.class, "isstory = ?", "0");

        }
        else {
            games = gameProps.find(gameProps.class, "isstory = ?", "1");
        }

        //initialise the adapter
        TwoWayGridView gridView = (TwoWayGridView) findViewById(R.id.gridView);
        // The adapter and the click handler share the games list, so a click position indexes
        // straight into it.
        PostItemAdapter itemAdapter = new PostItemAdapter(this , R.layout.postitem, games, false);
        gridView.setAdapter(itemAdapter);
        gridView.setHorizontalScrollBarEnabled(false);

        //react to user clicks on item
        gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                MyApp.media.start();
                gp = games.get(position);
                if (!gp.isfree){
                    if (sp.getString("token" , "").equals("")){
                        mPlay =true;
                        Intent i = new Intent(getApplicationContext(), Expired.class);
                        i.putExtra("expired" , false);
                        startActivity(i);
                    }
                    else {
                        // When isexpired was never stored, the default true counts the account as
                        // expired.
                        if (sp.getBoolean("isexpired" , true)) {
                            mPlay =true;
                            Intent i = new Intent(getApplicationContext(), Expired.class);
                            i.putExtra("expired" , true);
                            startActivity(i);
                        }
                        else {
                            mPlay =true;
                            Intent i = new Intent(getApplicationContext(), GameManager.class);
                            // GameManager receives the game's stored id rather than its list
                            // position; no network check is made before opening a game.
                            i.putExtra("id" , gp.getId());
                            startActivity(i);
                        }
                    }
                }
                else {
                    mPlay =true;
                    Intent i = new Intent(getApplicationContext(), GameManager.class);
                    i.putExtra("id" , gp.getId());
                    startActivity(i);
                }
            }
        });

        gridView.setSelector(R.drawable.trans);

    }

    public void onClickGameList(View v){
        MyApp.media.start();
        finish();
    }


}
