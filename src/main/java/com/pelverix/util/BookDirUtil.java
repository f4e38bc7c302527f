package com.pelverix.util;

import com.pelverix.base.SupperApplication;

import java.io.File;

/**
 * Where book files live: under the app's files folder, one folder per book.
 */
public class BookDirUtil {

    /** The folder of all books, ending with a separator. */
    public static String getBookDir() {
        return SupperApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "books" + File.separator;
    }

    /** A book's folder, ending with a separator. */
    public static String getBookDir(String bookId) {
        return getBookDir() + bookId + File.separator;
    }
}
