/*
 * A ListView that adds a hidden refresh header as its first list header view when built from a
 * layout.
 */
package com.core.sdk.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose refresh header sits above the rows as a list header view, so item positions
 * include it. The header stays hidden while no refresh runs.
 */
public class PullToRefreshListView extends ListView {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView header = new TextView(context);
        header.setText("下拉刷新");
        // Hidden at construction; the header view still counts in the list's positions.
        header.setVisibility(GONE);
        // The null data and false isSelectable keep taps on the header from reaching the item
        // click listener; with the header in place, adapter item 0 sits at list position 1.
        addHeaderView(header, null, false);
    }
}
