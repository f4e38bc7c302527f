/*
 * Gives one shared instance that reads the OAID from the system's global settings on every call
 * and keeps nothing itself.
 */
package com.pelverix.model;

import android.provider.Settings;

import com.pelverix.base.SupperApplication;

/**
 * The device's identifiers beyond the app's own device id.
 */
public class DeviceIdInfo {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final DeviceIdInfo instance = new DeviceIdInfo();

    public static DeviceIdInfo getInstance() {
        return instance;
    }

    /** The OAID the system publishes in its global settings ("pps_oaid"), or null where it has none. */
    public String getOaid() {
        return Settings.Global.getString(SupperApplication.getInstance().getContentResolver(), "pps_oaid");
    }
}
