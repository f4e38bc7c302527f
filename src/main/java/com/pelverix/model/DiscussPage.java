/*
 * Bundles a DiscussBody with the users who praised it, one page of ReplyItem replies and whether
 * that page is the last; its shape mirrors CommentPage.
 */
package com.pelverix.model;

import java.util.List;

/**
 * One page of a book discussion's replies, with the discussion and who praised it.
 */
public class DiscussPage {

    private DiscussBody discuss;
    private List<DiscussUser> praises;
    private List<ReplyItem> replys;
    private boolean isEnd;

    public DiscussBody getDiscuss() {
        return discuss;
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
