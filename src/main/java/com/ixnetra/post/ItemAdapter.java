/*
 * A base adapter that builds each item from a picture, loaded by Picasso from the url that icon()
 * gives, and a text from name(), set in a font read once per adapter. Subclasses supply only those
 * two getters. layout must hold views with the ids icon and name.
 */
package com.ixnetra.post;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetra.ixnetra.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** The items of the postitem layout: a picture loaded from its url and a name in the app's font. */
abstract class ItemAdapter<T> extends ArrayAdapter<T> {
    private final int layout;
    private final boolean iconOnly;
    private final Typeface font;

    /** iconOnly hides the names. */
    ItemAdapter(Context context, int layout, List<T> items, boolean iconOnly) {
        super(context, layout, items);
        this.layout = layout;
        this.iconOnly = iconOnly;
        font = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");
    }

    abstract String icon(T item);

    abstract String name(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused, which is why every call below sets each view again.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        T item = getItem(position);
        Picasso.with(getContext()).load(icon(item)).into((ImageView) view.findViewById(R.id.icon));
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setTypeface(font);
        name.setText(name(item));
        // Set on every call, because a recycled item may come from an adapter state that showed or
        // hid names.
        name.setVisibility(iconOnly ? View.GONE : View.VISIBLE);
        return view;
    }
}
