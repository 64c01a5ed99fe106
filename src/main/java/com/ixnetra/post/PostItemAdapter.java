package com.ixnetra.post;

import android.content.Context;

import com.ixnetra.ixnetra.gameProps;

import java.util.List;

/** The games of a list: each item shows the game's icon and its Persian name. */
public class PostItemAdapter extends ItemAdapter<gameProps> {

    public PostItemAdapter(Context context, int layout, List<gameProps> games, boolean iconOnly) {
        super(context, layout, games, iconOnly);
    }

    @Override
    String icon(gameProps game) { return game.icon; }

    @Override
    String name(gameProps game) { return game.faname; }
}
