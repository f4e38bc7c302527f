/*
 * Turns the set bits of PUSH_FLAG into channel names.
 */
package com.pelverix.model;

/**
 * The push channels this build registers with, as bits of its push flag.
 */
public class PushFlagHelper {

    /** 1 小米推送, 2 OPPO推送, 4 VIVO推送, 8 华为推送. */
    public static final int PUSH_FLAG = 8;

    /**
     * Entry i belongs to bit 1 << i.
     */
    private static final String[] CHANNELS = {"小米推送", "OPPO推送", "VIVO推送", "华为推送"};

    /** Names the channels set in PUSH_FLAG, comma-separated, or 无 when none is. */
    public static String getPushDescByPushFlag() {
        StringBuilder desc = new StringBuilder();
        // With PUSH_FLAG at 8, only i = 3 passes (8 & 8), so the result is the fourth name alone;
        // a flag of 6 would give the second and third names joined by a comma.
        for (int i = 0; i < CHANNELS.length; i++) {
            if ((PUSH_FLAG & (1 << i)) != 0) {
                desc.append(desc.length() > 0 ? "," : "").append(CHANNELS[i]);
            }
        }
        return desc.length() > 0 ? desc.toString() : "无";
    }
}
