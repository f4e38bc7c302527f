/*
 * Builds every path of the offline book store from one root, the "books" folder in the app's files
 * folder, and reads two per-book switches from the "book_settings" preferences. Each path method
 * goes through getBookDir, so changing the root there moves all the files.
 */
package com.pelverix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelverix.base.SupperApplication;

import java.io.File;

/**
 * Where book files live: under the app's files folder, one folder per book. Also the per-book
 * settings (free read, auto buy), kept in SharedPreferences.
 */
public class BookDirUtil {

    /** The folder of all books, ending with a separator. */
    public static String getBookDir() {
        return SupperApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "books" + File.separator;
    }

    /** A book's folder, ending with a separator. */
    public static String getBookDir(String bookId) {
        // bookId goes in as given; for example, "42" gives {files}/books/42/.
        return getBookDir() + bookId + File.separator;
    }

    public static String getChapterListPath(String bookId) {
        return getBookDir(bookId) + "chapters.json";
    }

    public static String getChapterContentPath(String bookId, String chapterId) {
        // One text file per chapter sits beside chapters.json; for example, book "42" and chapter
        // "c7" give {files}/books/42/c7.txt.
        return getBookDir(bookId) + chapterId + ".txt";
    }

    /** The ids of the book's bought chapters. */
    public static String getBuyedListPath(String bookId) {
        return getBookDir(bookId) + "bought.json";
    }

    public static final String PREFS_BOOK_SETTINGS = "book_settings";

    /**
     * Fetched anew on each call. Both switches default to false when their key was never written.
     */
    private static SharedPreferences bookSettings() {
        return SupperApplication.getInstance().getSharedPreferences(PREFS_BOOK_SETTINGS, Context.MODE_PRIVATE);
    }

    /** Key "free_read_{bookId}": the book may be read free while free reading is on. */
    public static boolean isFreeReadBook(String bookId) {
        return bookSettings().getBoolean("free_read_" + bookId, false);
    }

    /** Key "auto_buy_{bookId}": the reader buys the book's paid chapters without asking. */
    public static boolean isBookAutoBuy(String bookId) {
        return bookSettings().getBoolean("auto_buy_" + bookId, false);
    }
}
