/*
 * Stand-in for the Huawei HMS SDK (com.huawei.hms), which no registry serves. It connects at
 * once, takes a PayReq and shows its own pay screen (PayActivity), which answers unpaid (the
 * user cancelled) unless a test's own call to HuaweiPay.setNextAnswer sets another result.
 */
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    /** The stand-in's connections never fail, so there is no error to resolve. */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
