/*
 * Static wrappers over android.util.Log for debug and error lines.
 */
package com.core.sdk.core;

import android.util.Log;

/**
 * The program's log: every line goes to the Android log under the caller's tag.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on to
        // Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
