/*
 * Keeps the set of unlocked chapter ids in the "reading" preferences under one string-set key.
 * isChapterUnlocked reads the set, notifyChapterBought adds to it, and R2aActivity's price
 * reckoning consults it. Both calls go through SupperApplication's instance, so they need its
 * onCreate to have run.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelverix.base.SupperApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The reading screen; here only its record of unlocked chapters (bought ones among them), kept in
 * SharedPreferences.
 */
public class BookReadingActivityNew {

    static final String PREFS = "reading";
    static final String KEY_UNLOCKED = "unlocked_chapters";

    private static SharedPreferences prefs() {
        return SupperApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isChapterUnlocked(String chapterId) {
        return prefs().getStringSet(KEY_UNLOCKED, new HashSet<>()).contains(chapterId);
    }

    /** Records the chapter as unlocked. */
    public static void notifyChapterBought(String chapterId) {
        // The stored set is copied first because Android does not allow changing the set
        // getStringSet returns; a missing key starts from an empty set.
        Set<String> unlocked = new HashSet<>(prefs().getStringSet(KEY_UNLOCKED, new HashSet<>()));
        // add gives false for an id already recorded, so a repeat purchase writes nothing; apply
        // saves in the background.
        if (unlocked.add(chapterId)) {
            prefs().edit().putStringSet(KEY_UNLOCKED, unlocked).apply();
        }
    }
}
