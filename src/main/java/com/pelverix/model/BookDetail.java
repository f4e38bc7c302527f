/*
 * Holds a book's detail page: its id, name and author, a RecommendBookGroup and the BookTag rows.
 */
package com.pelverix.model;

import java.util.List;

/**
 * A book's detail page: the book, its tag rows and its recommendation group.
 */
public class BookDetail {

    /**
     * Nothing in this class assigns these fields, so every getter returns null until other code
     * fills them.
     */
    private String bookID;
    private String bookName;
    private String author;
    private RecommendBookGroup recommendBooks;
    private List<BookTag> bookTags;

    public String getBookID() {
        return bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public RecommendBookGroup getRecommendBooks() {
        return recommendBooks;
    }

    public List<BookTag> getBookTags() {
        return bookTags;
    }
}
