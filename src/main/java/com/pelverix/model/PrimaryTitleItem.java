/*
 * Holds one first-level category title: a String id and its display name.
 */
package com.pelverix.model;

/**
 * A first-level category title.
 */
public class PrimaryTitleItem {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
