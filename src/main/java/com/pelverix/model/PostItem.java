/*
 * Holds one post: its author as a DiscussUser, addTime as text, its intro string, and its praise
 * and reply counts, all read-only.
 */
package com.pelverix.model;

/**
 * A post.
 */
public class PostItem {

    private String id;
    private DiscussUser user;
    private String addTime;
    private String intro;
    private int praiseCount;
    private int replyCount;

    public String getId() {
        return id;
    }

    public DiscussUser getUser() {
        return user;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getIntro() {
        return intro;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getReplyCount() {
        return replyCount;
    }
}
