/*
 * Lists SettingRowItem rows in the item_common_row layout. onInitViewType ties the data class to
 * that layout, and each holder made in onCreateViewHolder finds its label view once and sets the
 * row's label text on every bind.
 */
package com.pelverix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelverix.R;
import com.pelverix.model.SettingRowItem;

import adapter.BaseMultiTypeAdapter;
import adapter.BaseViewHolder;

/**
 * Shows SettingRowItem rows by their label.
 */
public class CommonRowItemAdapter extends BaseMultiTypeAdapter {

    public CommonRowItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onInitViewType() {
        addViewType(SettingRowItem.class, R.layout.item_common_row);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View convertView, Context context, int type, Object itemData) {
        return new BaseViewHolder(convertView, context) {
            private TextView label;

            @Override
            protected void onInitViews(View convertView) {
                // Looked up once per holder and kept, so binding a recycled row does no further
                // search.
                label = (TextView) find(R.id.item_common_row_label);
            }

            @Override
            protected void onBindItem() {
                // The row data is cast to SettingRowItem, so every item in this adapter must hold
                // one.
                label.setText(((SettingRowItem) getItem().getData()).getLabel());
            }
        };
    }
}
