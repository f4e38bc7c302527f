/*
 * Carries a purchase answer, with one ChapterContent in contentlist for each bought chapter.
 */
package com.pelverix.model;

import java.util.List;

/**
 * The server's answer to a chapter purchase: the bought chapters' content and what they took from
 * the user's coins and coupons.
 */
public class ChapterBuyResult {

    private List<ChapterContent> contentlist;
    /**
     * Coins are a float while coupons are an int, so a coin cost can be fractional.
     */
    private float buyCoin;
    private int buyCoupon;

    public List<ChapterContent> getContentlist() {
        return contentlist;
    }

    public float getBuyCoin() {
        return buyCoin;
    }

    public int getBuyCoupon() {
        return buyCoupon;
    }
}
