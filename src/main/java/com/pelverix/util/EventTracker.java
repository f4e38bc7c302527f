/*
 * Compares the application's channel with "huawei". The literal comes first, so a null channel
 * answers false.
 */
package com.pelverix.util;

import com.pelverix.base.SupperApplication;

/**
 * Facts about the build that reports and pay choices depend on.
 */
public class EventTracker {

    /** True when the app is built for the Huawei store. */
    public static boolean isHuaweiChannel() {
        return "huawei".equals(SupperApplication.getChannel());
    }
}
