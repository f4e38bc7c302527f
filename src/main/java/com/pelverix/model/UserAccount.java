/*
 * Holds a user id and name as read-only strings, with no setters.
 */
package com.pelverix.model;

/**
 * The signed-in user's account: id and name.
 */
public class UserAccount {

    private String userID;
    private String userName;

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }
}
