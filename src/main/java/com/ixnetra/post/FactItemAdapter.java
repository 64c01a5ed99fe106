package com.ixnetra.post;

import android.content.Context;

import com.ixnetra.ixnetra.factProps;

import java.util.List;

/** The facts of a category: each item shows the fact's picture and its title. */
public class FactItemAdapter extends ItemAdapter<factProps> {

    public FactItemAdapter(Context context, int layout, List<factProps> facts, boolean iconOnly) {
        super(context, layout, facts, iconOnly);
    }

    @Override
    String icon(factProps fact) { return fact.getIcon(); }

    @Override
    String name(factProps fact) { return fact.getTitle(); }
}
