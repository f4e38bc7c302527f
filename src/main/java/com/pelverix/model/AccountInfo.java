package com.pelverix.model;

/**
 * The signed-in user's balance as the server gives it: coins and coupons.
 */
public class AccountInfo {

    private int goldNum;
    private int coupon;

    public int getGoldNum() {
        return goldNum;
    }

    public int getCoupon() {
        return coupon;
    }
}
