/*
 * Lists SelfCheckItem rows in two layouts. getItemViewType sorts each row by its ItemType: normal
 * rows go to TYPE_NORMAL and all others to TYPE_SEPARATOR. The holder made in onCreateViewHolder
 * fills the icon and title only for the normal type, so separator rows show only what their layout
 * draws.
 */
package com.pelverix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverix.R;
import com.pelverix.model.SelfCheckItem;

import adapter.BaseMultiTypeAdapter;
import adapter.BaseViewHolder;

/**
 * The self-check rows: a normal row shows its icon and title, the others a blank separator.
 */
public class SelfCheckAdapter extends BaseMultiTypeAdapter {

    /**
     * These are the values getItemViewType returns and that onBindItem checks through the captured
     * type.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SEPARATOR = 1;

    public SelfCheckAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onInitViewType() {
        addViewType(SelfCheckItem.class, R.layout.item_self_check);
        addViewType(SelfCheckItem.class, R.layout.item_self_check_line);
    }

    @Override
    public int getItemViewType(int position) {
        SelfCheckItem item = (SelfCheckItem) getItem(position).getData();
        // Any item type other than normal, including a null one, counts as a separator.
        return item.getItemType() == SelfCheckItem.ItemType.normal ? TYPE_NORMAL : TYPE_SEPARATOR;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View convertView, Context context, int type, Object itemData) {
        return new BaseViewHolder(convertView, context) {
            @Override
            protected void onInitViews(View convertView) {
            }

            @Override
            protected void onBindItem() {
                // type is the view type passed to onCreateViewHolder, so a separator holder binds
                // nothing.
                if (type == TYPE_NORMAL) {
                    // The icon and title views are looked up on every bind, since onInitViews
                    // keeps none.
                    SelfCheckItem item = (SelfCheckItem) getItem().getData();
                    ((ImageView) find(R.id.item_self_check_icon)).setImageResource(item.getIconRes());
                    ((TextView) find(R.id.item_self_check_title)).setText(item.getTitle());
                }
            }
        };
    }
}
