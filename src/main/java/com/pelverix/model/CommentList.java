/*
 * Holds one page of CommentItem entries with its page number, the overall total and whether it is
 * the last page.
 */
package com.pelverix.model;

import java.util.List;

/**
 * One page of a book's comments.
 */
public class CommentList {

    private int page;
    private int total;
    private boolean isEnd;
    private List<CommentItem> comments;

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public List<CommentItem> getComments() {
        return comments;
    }
}
