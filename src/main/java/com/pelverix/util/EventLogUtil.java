/*
 * Forwards events to MobclickAgent with the application context and always passes a non-null map.
 */
package com.pelverix.util;

import android.content.Context;

import com.pelverix.base.SupperApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Sends the app's analytics events (an id and an optional label) to Umeng.
 */
public class EventLogUtil {

    public static void onEvent(String eventId) {
        onEvent(SupperApplication.getInstance(), eventId, null);
    }

    public static void onEvent(String eventId, String label) {
        // The label goes in under the event id as its key; for example, onEvent("open", "home")
        // sends {"open": "home"}.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(eventId, label);
        onEvent(SupperApplication.getInstance(), eventId, map);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        // A null map is replaced by an empty one.
        MobclickAgent.onEvent(context, eventId, map == null ? new HashMap<String, String>() : map);
    }
}
