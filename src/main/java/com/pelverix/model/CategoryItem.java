/*
 * Models a two-level category tree; children holds CategoryItem again, so one type serves both
 * levels.
 */
package com.pelverix.model;

import java.util.List;

/**
 * A category with its second-level categories.
 */
public class CategoryItem {

    private int id;
    private String name;
    private List<CategoryItem> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CategoryItem> getChildren() {
        return children;
    }
}
