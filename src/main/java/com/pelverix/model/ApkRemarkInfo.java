/*
 * A plain holder of a hobby id, a book id and a chapter id, with a getter and a setter for each.
 * Until they are set, the hobby id is 0 and the two string ids are null.
 */
package com.pelverix.model;

/**
 * Where an install came from: the hobby, book and chapter a reader was at.
 */
public class ApkRemarkInfo {

    private int hobbyId;
    private String bookId;
    private String chapterId;

    public int getHobbyId() {
        return hobbyId;
    }

    public void setHobbyId(int hobbyId) {
        this.hobbyId = hobbyId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
