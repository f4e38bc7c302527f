/*
 * Test helpers that start the local bookshop server with given data and point the app's server
 * setting at it. They also run the main looper until a condition holds and collect the visible
 * texts of a view tree.
 */
package com.pelverix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelverix.base.SupperApplication;

import bookshop.BookshopServer;
import config.AppConfig;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the bookshop stand-in for a test and runs the main looper until a condition holds. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in on the given data (JSON text) and points the app's server setting at it. */
    public static BookshopServer startServer(String json) throws Exception {
        // The text must parse as a JSON object; anything else makes getAsJsonObject throw.
        return startServer(JsonParser.parseString(json).getAsJsonObject());
    }

    public static BookshopServer startServer(JsonObject data) throws Exception {
        BookshopServer server = BookshopServer.start(data);
        // The app reads its server address from this setting, so requests reach the new server.
        pointAt(server.getUrl());
        return server;
    }

    public static void pointAt(String url) {
        // commit() writes before returning, so the setting is in place for the very next call.
        SupperApplication.getInstance().getSharedPreferences(AppConfig.PREFS, Context.MODE_PRIVATE)
                .edit().putString(AppConfig.KEY_SERVER_URL, url).commit();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted main-thread work only runs when the looper is idled, so it runs before every
            // check; the condition is tested at least once even past the deadline.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives background threads time to progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Adds the texts of every shown TextView under the view, in order. */
    public static void collectTexts(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
