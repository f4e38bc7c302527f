/*
 * Pairs a book id with whether that book is on sale, both read-only here.
 */
package com.pelverix.model;

/**
 * Whether a book is on sale (on the shop's shelf).
 */
public class ShelfStatus {

    private String bookID;
    private boolean onShelf;

    public String getBookID() {
        return bookID;
    }

    public boolean isOnShelf() {
        return onShelf;
    }
}
