/*
 * Holds one page of chapter entries: page is its number, total is the overall count, and isEnd
 * tells whether more pages follow.
 */
package com.pelverix.model;

import java.util.List;

/**
 * One page of a book's chapter list.
 */
public class ChapterList {

    private String bookId;
    private int page;
    private int total;
    private boolean isEnd;
    private List<ChapterInfo> chapters;

    public String getBookId() {
        return bookId;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }
}
