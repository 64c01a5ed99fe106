package com.ixnetra.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ListAdapter;

/**
 * A grid that fills its rows column by column and scrolls sideways. Each item sits in a cell that
 * draws the selector over it and passes a tap on to the item click listener.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
    private static final int ROWS = 2;
    private final GridLayout grid;
    private int selector;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        grid.setOrientation(GridLayout.VERTICAL);
        grid.setRowCount(ROWS);
        addView(grid);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        grid.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final FrameLayout cell = new FrameLayout(getContext());
            cell.addView(adapter.getView(i, null, cell));
            if (selector != 0) cell.setForeground(getResources().getDrawable(selector));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(cell, position, TwoWayGridView.this.adapter.getItemId(position));
                }
            });
            grid.addView(cell);
        }
    }

    /** The drawable shown over a cell as it is pressed. */
    public void setSelector(int resId) {
        selector = resId;
        for (int i = 0; i < grid.getChildCount(); i++)
            ((FrameLayout) grid.getChildAt(i)).setForeground(getResources().getDrawable(resId));
    }
}
