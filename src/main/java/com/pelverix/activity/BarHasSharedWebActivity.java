/*
 * Shows a web page under an action bar that holds the page's title. Callers start it with the
 * intent from createIntent, which stores the title, URL and shareable flag under the extra keys.
 * onActionBarCreate reads the title back, and onCreate loads the URL into the injected WebView.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.core.sdk.core.ActionBarTitle;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;

import roboguice.inject.InjectView;

/**
 * A web page with its title in the action bar.
 */
public class BarHasSharedWebActivity extends SupperActivity {

    /**
     * The extra keys are shared by createIntent and the code that reads them, so both sides stay
     * in step.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SHAREABLE = "shareable";

    /**
     * Injected from the layout that getContentView names, so the field is only set once that
     * layout is in place.
     */
    @InjectView(R.id.act_web_wv)
    WebView webView;

    public static Intent createIntent(Activity activity, String title, String url, boolean shareable) {
        Intent intent = new Intent(activity, BarHasSharedWebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHAREABLE, shareable);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_web;
    }

    @Override
    protected ActionBarTitle onActionBarCreate() {
        // A missing title extra gives the action bar a null title.
        return new ActionBarTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layout has to be set there for webView to be non-null
        // here.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
