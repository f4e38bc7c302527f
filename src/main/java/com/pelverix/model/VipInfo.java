/*
 * Holds the remaining VIP time as a long count of seconds.
 */
package com.pelverix.model;

/**
 * The current user's VIP state: the VIP time left, in seconds.
 */
public class VipInfo {

    private long vipFreeTime;

    public long getVipFreeTime() {
        return vipFreeTime;
    }
}
