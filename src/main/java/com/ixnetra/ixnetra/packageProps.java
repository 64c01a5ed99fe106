package com.ixnetra.ixnetra;

import com.orm.SugarRecord;

/** A subscription package as Splash stores it from the ping, upserted by uniquename. */
public class packageProps extends SugarRecord {
    public String name, pricelabel, uniquename, desc, offdesc, image;
    public int fullbox, halfbox, bite;
    public boolean enable, isfea;

    public String getUniquename() {
        return uniquename;
    }
}
