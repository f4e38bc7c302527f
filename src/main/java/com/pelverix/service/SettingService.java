package com.pelverix.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelverix.base.SupperApplication;

import java.util.UUID;

/**
 * The app's settings and the events they send.
 */
public class SettingService {

    public static final int EVENT_THEME_CHANGED = 1001;

    public static final String PREFS = "settings";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_AT_VALUE = "at_value";

    private static SharedPreferences prefs() {
        return SupperApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** This install's device id: made once (32 hex digits) and kept. */
    public static String getDeviceId() {
        String id = prefs().getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** The AT value the settings hold (0 until one is set). */
    public static int getAtValue() {
        return prefs().getInt(KEY_AT_VALUE, 0);
    }
}
