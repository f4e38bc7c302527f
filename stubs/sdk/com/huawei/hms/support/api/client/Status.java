/*
 * Stand-in for the Huawei HMS SDK (com.huawei.hms), which no registry serves. It connects at
 * once, takes a PayReq and shows its own pay screen (PayActivity), which answers unpaid (the
 * user cancelled) unless a test's own call to HuaweiPay.setNextAnswer sets another result.
 */
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;

public class Status {

    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Opens the screen that resolves this status; its answer comes back to onActivityResult. */
    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(resolution, requestCode);
    }
}
