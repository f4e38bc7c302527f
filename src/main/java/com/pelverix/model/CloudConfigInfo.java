/*
 * Holds server settings; the field initializers give each one a value before anything else is
 * applied.
 */
package com.pelverix.model;

/**
 * Settings the server gives the app; the values here are the defaults until it has.
 * A16: stat events sent in one batch; A17: stored stat rows past which the oldest go;
 * A18: 1 when stat events are stored; bookCacheTime: how long a book's data counts as fresh (ms).
 */
public class CloudConfigInfo {

    private int A16 = 20;
    private int A17 = 2000;
    private int A18 = 1;
    /**
     * 24*60*60 is 86400 as an int, and the 1000L factor makes the product a long: 86,400,000 ms,
     * which is one day.
     */
    private long bookCacheTime = 24 * 60 * 60 * 1000L;

    public int getA16() {
        return A16;
    }

    public int getA17() {
        return A17;
    }

    public int getA18() {
        return A18;
    }

    public long getBookCacheTime() {
        return bookCacheTime;
    }
}
