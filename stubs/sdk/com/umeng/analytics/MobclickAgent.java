/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves: it keeps
 * each event in memory and writes it to the log instead of sending it anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record(eventId + " " + attributes);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        record(eventId + " " + attributes + " " + value);
    }

    /** The events recorded so far, oldest first, as "id attributes [value]". */
    public static List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private static void record(String event) {
        events.add(event);
        Log.i("MobclickAgent", event);
    }
}
