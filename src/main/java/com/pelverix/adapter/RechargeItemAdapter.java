/*
 * Shows RecItem recharge levels in the item_recharge layout, and a RechargeItemHolder binds each
 * one.
 */
package com.pelverix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelverix.R;
import com.pelverix.holder.RechargeItemHolder;
import com.pelverix.model.recharge.RecItem;

import adapter.BaseMultiTypeAdapter;
import adapter.BaseViewHolder;

/**
 * The recharge levels' grid.
 */
public class RechargeItemAdapter extends BaseMultiTypeAdapter {

    public RechargeItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onInitViewType() {
        addViewType(RecItem.class, R.layout.item_recharge);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View convertView, Context context, int type, Object itemData) {
        // Every holder is made with checked set to false, so no level is highlighted through this
        // adapter; the convertView, context and item passed in go unused here.
        return new RechargeItemHolder(false);
    }
}
