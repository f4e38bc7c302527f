/*
 * Holds a group's title and its RecommendBook list, as shown on a BookDetail page.
 */
package com.pelverix.model;

import java.util.List;

/**
 * The titled group of books a detail page recommends.
 */
public class RecommendBookGroup {

    private String title;
    private List<RecommendBook> books;

    public String getTitle() {
        return title;
    }

    public List<RecommendBook> getBooks() {
        return books;
    }
}
