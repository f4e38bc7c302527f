/*
 * Holds one reply to a post: replyId, addTime and intro as text, with the writer and the answered
 * user as DiscussUser objects.
 */
package com.pelverix.model;

/**
 * A reply to a post; floorUser is the user it answers.
 */
public class PostReply {

    private String replyId;
    private String addTime;
    private String intro;
    private DiscussUser user;
    /**
     * Nothing here requires floorUser to be set, so readers must allow for null.
     */
    private DiscussUser floorUser;

    public String getReplyId() {
        return replyId;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getIntro() {
        return intro;
    }

    public DiscussUser getUser() {
        return user;
    }

    public DiscussUser getFloorUser() {
        return floorUser;
    }
}
