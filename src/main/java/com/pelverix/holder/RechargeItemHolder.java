/*
 * Binds one RecItem recharge level. onInitViews finds the price and coin views and sets the row's
 * selected state from checked. onBindItem writes the price with two decimals and the coins, adding
 * the bonus when there is one.
 */
package com.pelverix.holder;

import android.view.View;
import android.widget.TextView;

import com.pelverix.R;
import com.pelverix.model.recharge.RecItem;

import adapter.BaseViewHolder;

/**
 * A recharge level in the grid: its price, its coins and any bonus; a checked level is
 * highlighted.
 */
public class RechargeItemHolder extends BaseViewHolder {

    /**
     * Fixed when the holder is made and applied to the row view as its selected state, which the
     * layout can use to highlight the level.
     */
    private final boolean checked;
    private TextView tvMoney;
    private TextView tvCoin;

    public RechargeItemHolder(boolean checked) {
        this.checked = checked;
    }

    @Override
    protected void onInitViews(View convertView) {
        tvMoney = (TextView) find(R.id.item_recharge_money);
        tvCoin = (TextView) find(R.id.item_recharge_coin);
        // Set once when the views are set up, not again on each bind.
        convertView.setSelected(checked);
    }

    @Override
    protected void onBindItem() {
        RecItem item = (RecItem) getItem().getData();
        // Always two decimals: 6.0 shows as "6.00元".
        tvMoney.setText(String.format("%.2f元", item.getMoney()));
        // A bonus of 0 or less is left out: coin 600 with bonus 100 shows "600金币+送100", and with
        // bonus 0 just "600金币".
        tvCoin.setText(item.getBonus() > 0
                ? String.format("%d金币+送%d", item.getCoin(), item.getBonus())
                : String.format("%d金币", item.getCoin()));
    }
}
