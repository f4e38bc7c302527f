/*
 * Bundles a PostItem with its praising users, one page of PostReply replies and an end flag;
 * unlike CommentPage, its lists are named praiseUsers and replies.
 */
package com.pelverix.model;

import java.util.List;

/**
 * One page of a post's replies, with the post and who praised it.
 */
public class PostPage {

    private PostItem post;
    private List<DiscussUser> praiseUsers;
    private List<PostReply> replies;
    private boolean isEnd;

    public PostItem getPost() {
        return post;
    }

    public List<DiscussUser> getPraiseUsers() {
        return praiseUsers;
    }

    public List<PostReply> getReplies() {
        return replies;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
