/*
 * Holds one comment on a book: its author as a DiscussUser, its text, its date as a string, and
 * the Book it concerns.
 */
package com.pelverix.model;

/**
 * A reader's comment on a book: stars (ranking), praises (rank) and reply count.
 */
public class CommentItem {

    private String id;
    private DiscussUser user;
    private String date;
    private String content;
    /**
     * ranking and rank are different counts despite their close names, and reading one for the
     * other shows stars as praises.
     */
    private int ranking;
    private int rank;
    private int reply;
    private Book book;

    public String getId() {
        return id;
    }

    public DiscussUser getUser() {
        return user;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public int getRanking() {
        return ranking;
    }

    public int getRank() {
        return rank;
    }

    public int getReply() {
        return reply;
    }

    public Book getBook() {
        return book;
    }
}
