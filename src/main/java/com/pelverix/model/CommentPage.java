/*
 * Bundles a CommentItem with the DiscussUser list of those who praised it, one page of ReplyItem
 * replies, and an end flag.
 */
package com.pelverix.model;

import java.util.List;

/**
 * One page of a comment's replies, with the comment and who praised it.
 */
public class CommentPage {

    private CommentItem comment;
    private List<DiscussUser> praises;
    private List<ReplyItem> replys;
    private boolean isEnd;

    public CommentItem getComment() {
        return comment;
    }

    public List<DiscussUser> getPraises() {
        return praises;
    }

    public List<ReplyItem> getReplys() {
        return replys;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
