package com.ixnetra.ixnetra;

import com.orm.SugarRecord;

/** A science fact (a "story" of the ping), upserted by uid; FactList opens its page by slug. */
public class factProps extends SugarRecord {
    String title, category, icon, uid, slug;
    boolean isfree;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setCategory(String category) { this.category = category; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setIsfree(boolean isfree) { this.isfree = isfree; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getSlug() { return slug; }
    public void setSlug(String slug) { this.slug = slug; }
}
