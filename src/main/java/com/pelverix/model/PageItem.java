/*
 * Carries a book's id, name and comment count; being Serializable, it can be put in an Intent or
 * Bundle as an extra.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * A book's comment page info: the book and how many comments it has.
 */
public class PageItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps saved forms readable while the fields change in compatible
     * ways.
     */
    private static final long serialVersionUID = 1L;
    private String bookId;
    private String bookName;
    private int commentCount;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
