/*
 * Holds one immutable VIP plan whose fields are all set once, in the constructor.
 */
package com.pelverix.model;

/**
 * A VIP plan: its days, price in cents and in yuan, and the coins it gives.
 */
public class VipRechargeItem {

    private final String id;
    private final int days;
    /**
     * Both prices are stored, and nothing checks that priceCent equals price times 100, as in 30
     * yuan and 3000 cents.
     */
    private final int priceCent;
    private final int price;
    private final int giftCoin;

    public VipRechargeItem(String id, int days, int priceCent, int price, int giftCoin) {
        this.id = id;
        this.days = days;
        this.priceCent = priceCent;
        this.price = price;
        this.giftCoin = giftCoin;
    }

    public String getId() {
        return id;
    }

    public int getDays() {
        return days;
    }

    public int getPriceCent() {
        return priceCent;
    }
}
