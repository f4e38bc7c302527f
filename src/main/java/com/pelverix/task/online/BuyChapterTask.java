package com.pelverix.task.online;

import android.content.Context;

import com.pelverix.model.Book;

/**
 * Buying chapters; here only the hook that ties a purchase to where the book was opened from.
 */
public class BuyChapterTask {

    /** Nothing in this app records where purchases come from, so there is nothing to attach. */
    public static void attachBookSf(Book book, Context context) {
    }
}
