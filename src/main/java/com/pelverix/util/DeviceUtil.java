/*
 * Collects the device's IMEIs into a fresh list. It answers that list empty, never null, whenever
 * reading is not allowed or fails.
 */
package com.pelverix.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelverix.base.SupperApplication;
import com.pelverix.task.online.AdvBuyChapterTask;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {

    /**
     * The IMEI of each phone slot that has one. Empty when the app may not read the phone state
     * (the permission is not granted, or the system keeps IMEIs from apps).
     */
    public static List<String> getImeis() {
        List<String> imeis = new ArrayList<>();
        Context context = SupperApplication.getInstance();
        // The permission check comes first, so without permission the telephony service is never
        // asked.
        if (!AdvBuyChapterTask.isPermissionGranted()) {
            return imeis;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Before Android 8.0 getDeviceId gives a single id. From 8.0 on, each slot up to
            // getPhoneCount is asked by index.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                add(imeis, tm.getDeviceId());
            } else {
                for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                    add(imeis, tm.getImei(slot));
                }
            }
        } catch (SecurityException e) {
            // From Android 10 on only privileged apps may read IMEIs.
        }
        return imeis;
    }

    private static void add(List<String> imeis, String imei) {
        // Skips null and empty ids, so the list holds only real values.
        if (imei != null && !imei.isEmpty()) {
            imeis.add(imei);
        }
    }
}
