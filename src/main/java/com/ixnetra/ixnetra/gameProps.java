package com.ixnetra.ixnetra;

import com.orm.SugarRecord;

/**
 * A game or a story as Splash stores it from the ping, upserted by foldername. count is the number
 * of opens since the last report; isnew 1 makes GameManager download gamefile again.
 */
public class gameProps extends SugarRecord {
    public String enname, faname, gamefile, city, version, desc, category, agefrom, ageto, icon, foldername, lastUpdate;
    public boolean isfea, isfree, isstory;
    public int isnew, count;
}
