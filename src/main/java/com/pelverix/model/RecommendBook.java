/*
 * Holds a recommended book's id and name only, both read-only here.
 */
package com.pelverix.model;

/**
 * A book named in a recommendation.
 */
public class RecommendBook {

    private String bookID;
    private String bookName;

    public String getBookID() {
        return bookID;
    }

    public String getBookName() {
        return bookName;
    }
}
