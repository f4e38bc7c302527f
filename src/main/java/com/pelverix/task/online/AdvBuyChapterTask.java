/*
 * Checks one runtime permission on the application context.
 */
package com.pelverix.task.online;

import android.Manifest;
import android.content.pm.PackageManager;

import com.pelverix.base.SupperApplication;

/**
 * Unlocking chapters by watching an advert; here only the check that adverts may be shown.
 */
public class AdvBuyChapterTask {

    /** Whether the app may read the phone state, which adverts (and DeviceUtil's IMEIs) need. */
    public static boolean isPermissionGranted() {
        // checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED, so any state
        // other than granted gives false.
        return SupperApplication.getInstance().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
