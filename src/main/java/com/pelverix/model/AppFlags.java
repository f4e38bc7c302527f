/*
 * Reads the debug switch: isDebugModel looks up the boolean "debug_model" in the AppConfig.PREFS
 * preferences and gives false when it is missing. It goes through SupperApplication's instance, so
 * that application's onCreate must have run.
 */
package com.pelverix.model;

import android.content.Context;

import com.pelverix.base.SupperApplication;

import config.AppConfig;

/**
 * Build-wide switches: debug mode is the "debug_model" setting (off unless set).
 */
public class AppFlags {

    public static final String KEY_DEBUG_MODEL = "debug_model";

    public static boolean isDebugModel() {
        return SupperApplication.getInstance().getSharedPreferences(AppConfig.PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_DEBUG_MODEL, false);
    }
}
