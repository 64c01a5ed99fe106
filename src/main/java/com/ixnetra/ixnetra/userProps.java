package com.ixnetra.ixnetra;

import com.orm.SugarRecord;

/** The signed-in user as the ping reports it; Splash keeps only the first row. */
public class userProps extends SugarRecord {
    public boolean expired, cellverified;
    public int gender;
    public String childname, email, family, name, birthday;
}
