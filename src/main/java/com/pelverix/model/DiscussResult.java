/*
 * Holds one page of any thread in a common shape: a DiscussHeader for the opening entry, a list of
 * DiscussReply and the end flag. Unlike the other page types, it has setters throughout, so other
 * code can build and fill it field by field rather than only read it.
 */
package com.pelverix.model;

import java.util.List;

/**
 * One page of a thread (post, comment or book discussion) in one shape: the header, the replies
 * and whether this page is the last.
 */
public class DiscussResult {

    /**
     * isEnd false means more reply pages follow; its setter is named setEnd rather than setIsEnd.
     */
    private boolean isEnd;
    private DiscussHeader headerEntity;
    private List<DiscussReply> listEntity;

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        this.isEnd = end;
    }

    public DiscussHeader getHeaderEntity() {
        return headerEntity;
    }

    public void setHeaderEntity(DiscussHeader headerEntity) {
        this.headerEntity = headerEntity;
    }

    public List<DiscussReply> getListEntity() {
        return listEntity;
    }

    public void setListEntity(List<DiscussReply> listEntity) {
        this.listEntity = listEntity;
    }

    /**
     * The first post, comment or discussion of the thread, with its user and counts.
     */
    public static class DiscussHeader {

        /**
         * The author is stored flat in these four fields rather than as a DiscussUser, matching
         * DiscussUser's id, icon, nick and intro one to one.
         */
        private String userId;
        private String icon;
        private String nick;
        private String intro;
        /**
         * Kept as text; nothing here parses or checks its format.
         */
        private String date;
        private String content;
        /**
         * These counts are taken as given; nothing here keeps praiseCount in step with the users
         * list or commentCount with the replies, so either can differ from a list's size.
         */
        private int praiseCount;
        private int commentCount;
        /**
         * A list of DiscussUser, kept apart from the flat author fields above.
         */
        private List<DiscussUser> users;
        /**
         * stars stays 0 and book stays null unless a setter assigns them.
         */
        private int stars;
        private Book book;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public List<DiscussUser> getUsers() {
            return users;
        }

        public void setUsers(List<DiscussUser> users) {
            this.users = users;
        }

        public int getStars() {
            return stars;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        public Book getBook() {
            return book;
        }

        public void setBook(Book book) {
            this.book = book;
        }
    }

    /**
     * One reply; followUser is the user it answers.
     */
    public static class DiscussReply {

        /**
         * Both users here are full DiscussUser objects, unlike the header's flat author fields;
         * replyUser is the writer.
         */
        private String id;
        /**
         * Held as text, like the header's date.
         */
        private String date;
        private String content;
        private DiscussUser replyUser;
        /**
         * Nothing here requires followUser to be set, so readers must allow for null.
         */
        private DiscussUser followUser;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public DiscussUser getReplyUser() {
            return replyUser;
        }

        public void setReplyUser(DiscussUser replyUser) {
            this.replyUser = replyUser;
        }

        public DiscussUser getFollowUser() {
            return followUser;
        }

        public void setFollowUser(DiscussUser followUser) {
            this.followUser = followUser;
        }
    }
}
