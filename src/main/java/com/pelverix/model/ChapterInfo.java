/*
 * Describes one chapter-list entry: its id, owning book, name, place in the book, type, price and
 * whether it uses an advert request.
 */
package com.pelverix.model;

/**
 * One entry of a book's chapter list. Type 2 is a readable chapter; coin is its price.
 */
public class ChapterInfo {

    private String id;
    private String bookId;
    private String name;
    private int order;
    private int type;
    private int coin;
    private boolean useAdvertRequest;

    public String getId() {
        return id;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * This is the only setter, so bookId is the one field other code can change after the entry is
     * read.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getType() {
        return type;
    }

    public int getCoin() {
        return coin;
    }

    public boolean isUseAdvertRequest() {
        return useAdvertRequest;
    }
}
