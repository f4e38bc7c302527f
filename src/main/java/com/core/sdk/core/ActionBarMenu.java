/*
 * Differs from ActionBarTitle only by its type, which marks a bar that also shows the screen's
 * menu.
 */
package com.core.sdk.core;

/**
 * An action bar with a title and the screen's menu.
 */
public class ActionBarMenu extends ActionBarTitle {

    public ActionBarMenu(String title) {
        super(title);
    }
}
