/*
 * Holds one tag row of a detail page as a mutable bean; its setters let code build a row or change
 * it after it is read.
 */
package com.pelverix.model;

import java.util.List;

/**
 * One tag row of a book's detail page: its books, shown with the given layout.
 */
public class BookTag {

    private String id;
    private String name;
    /**
     * The layout is a plain int code, and nothing here checks or limits its value.
     */
    private int layout;
    private List<RecommendBook> books;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public List<RecommendBook> getBooks() {
        return books;
    }

    public void setBooks(List<RecommendBook> books) {
        this.books = books;
    }
}
