/*
 * Shows subscription packages: each item's image is loaded by Picasso when the package has an url,
 * and its name, price label and description are set in a font read once per adapter. layout must
 * hold views with the ids image, name, pricelabel and desc.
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
import com.ixnetra.ixnetra.packageProps;
import com.squareup.picasso.Picasso;

import java.util.List;

/** The subscription packages: each item shows the package's image, name, price label and description. */
public class PackageItemAdapter extends ArrayAdapter<packageProps> {
    private final int layout;
    private final Typeface font;

    public PackageItemAdapter(Context context, int layout, List<packageProps> packages) {
        super(context, layout, packages);
        this.layout = layout;
        font = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        packageProps pack = getItem(position);
        // Picasso throws on an empty path, so a null or empty image url skips the load.
        if (pack.image != null && !pack.image.equals(""))
            Picasso.with(getContext()).load(pack.image).into((ImageView) view.findViewById(R.id.image));
        text(view, R.id.name, pack.name);
        text(view, R.id.pricelabel, pack.pricelabel);
        text(view, R.id.desc, pack.desc);
        return view;
    }

    /**
     * Sets the font and text of one TextView; a null value shows as empty text.
     */
    private void text(View item, int id, String value) {
        TextView tv = (TextView) item.findViewById(id);
        tv.setTypeface(font);
        tv.setText(value);
    }
}
