/*
 * Holds a coin balance as a float and a coupon count as an int. There are no setters, so both stay
 * 0 unless code outside this class fills them.
 */
package com.pelverix.model;

/**
 * The signed-in user's balance as the server gives it: coins and coupons.
 */
public class AccountInfo {

    private float androidGoldNum;
    private int coupon;

    public float getAndroidGoldNum() {
        return androidGoldNum;
    }

    public int getCoupon() {
        return coupon;
    }
}
