/*
 * Holds one reply to a comment or discussion, with its writer and the answered user as DiscussUser
 * objects and its date as text.
 */
package com.pelverix.model;

/**
 * A reply to a comment or discussion; floorUser is the user it answers.
 */
public class ReplyItem {

    private String id;
    private String date;
    private String content;
    private DiscussUser user;
    /**
     * Nothing here requires floorUser to be set, so readers must allow for null.
     */
    private DiscussUser floorUser;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public DiscussUser getUser() {
        return user;
    }

    public DiscussUser getFloorUser() {
        return floorUser;
    }
}
