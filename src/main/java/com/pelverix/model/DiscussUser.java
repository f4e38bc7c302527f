/*
 * Holds a user as shown beside posts and replies: an id, icon, nick and intro, all read-only here.
 */
package com.pelverix.model;

/**
 * The user shown in posts, comments, discussions and their replies.
 */
public class DiscussUser {

    private String id;
    private String icon;
    private String nick;
    private String intro;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getNick() {
        return nick;
    }

    public String getIntro() {
        return intro;
    }
}
