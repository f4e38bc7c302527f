/*
 * Describes a user's id, temp flag, float coin balance, coupons and global-free flag;
 * hasGlobalFree reads the cached current user.
 */
package com.pelverix.model;

import com.pelverix.util.ConfigCache;

/**
 * The signed-in user as the server describes it; ConfigCache keeps the current one.
 */
public class UserInfo {

    private String userID;
    private boolean tempUser;
    private float androidGoldNum;
    private int coupon;
    private boolean globalFree;

    public String getUserID() {
        return userID;
    }

    public boolean isTempUser() {
        return tempUser;
    }

    public float getAndroidGoldNum() {
        return androidGoldNum;
    }

    public int getCoupon() {
        return coupon;
    }

    /** True when the current user may read every book free. */
    public static boolean hasGlobalFree() {
        // When no user is cached, the user counts as not free: null returns false before
        // globalFree is read.
        UserInfo user = ConfigCache.getUserInfo();
        return user != null && user.globalFree;
    }
}
