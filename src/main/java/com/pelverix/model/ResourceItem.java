/*
 * Holds a resource's id, name and url as read-only strings, with no setters or checks.
 */
package com.pelverix.model;

/**
 * A resource the server names by id: its name and address.
 */
public class ResourceItem {

    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
