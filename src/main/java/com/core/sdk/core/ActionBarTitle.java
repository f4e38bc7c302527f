/*
 * Holds the title a screen returns from onActionBarCreate for its action bar; the title is fixed
 * at construction.
 */
package com.core.sdk.core;

/**
 * What a screen shows in its action bar: its title.
 */
public class ActionBarTitle {

    private final String title;

    public ActionBarTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
