/*
 * Holds one book discussion: its author as a DiscussUser, its creation date as text, its content,
 * and its praise and reply counts.
 */
package com.pelverix.model;

/**
 * A book discussion.
 */
public class DiscussBody {

    private String id;
    private DiscussUser user;
    private String createDate;
    private String content;
    /**
     * All fields are only read here, since the class has no setters.
     */
    private int pariseNum;
    private int replyNum;

    public String getId() {
        return id;
    }

    public DiscussUser getUser() {
        return user;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }

    public int getPariseNum() {
        return pariseNum;
    }

    public int getReplyNum() {
        return replyNum;
    }
}
