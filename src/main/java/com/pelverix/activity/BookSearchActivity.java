/*
 * Opens the search screen: SupperActivity inflates act_book_search as its content and takes "搜索"
 * from onActionBarCreate as the window title, and callers start the screen through createIntent.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Intent;

import com.core.sdk.core.ActionBarTitle;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;

/**
 * The search screen: a search field.
 */
public class BookSearchActivity extends SupperActivity {

    /**
     * The Intent names only this class and carries no extras.
     */
    public static Intent createIntent(Activity activity) {
        return new Intent(activity, BookSearchActivity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_search;
    }

    @Override
    protected ActionBarTitle onActionBarCreate() {
        return new ActionBarTitle("搜索");
    }
}
