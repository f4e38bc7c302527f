/*
 * Base for activities. onCreate sets the layout from getContentView() after the superclass setup
 * and, when onActionBarCreate gives a title, makes it the window title. It also keeps one reusable
 * progress dialog that onDestroy closes, reads the parent page from the starting Intent, and can
 * show a simple one-button dialog over any activity.
 */
package com.pelverix.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.core.sdk.core.ActionBarTitle;

import roboguice.activity.RoboActivity;

/**
 * A screen: its content view comes from getContentView() (views injected by RoboGuice), its
 * action bar title from onActionBarCreate().
 */
public abstract class SupperActivity extends RoboActivity {

    /**
     * Made on the first showProgressDialog and reused; closeProgressDialog only dismisses it.
     */
    private ProgressDialog progressDialog;

    /** The extra that names the page a screen was opened from. */
    public static final String EXTRA_PARENT_PAGE = "parent_page";

    protected abstract int getContentView();

    /**
     * Null keeps the activity's default title.
     */
    protected ActionBarTitle onActionBarCreate() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, so RoboGuice has set up injection before the layout is set.
        setContentView(getContentView());
        ActionBarTitle title = onActionBarCreate();
        if (title != null) {
            setTitle(title.getTitle());
        }
    }

    /** The page this screen was opened from, as its Intent names it. */
    public String getParentPage() {
        // Null when the starting Intent has no EXTRA_PARENT_PAGE extra.
        return getIntent().getStringExtra(EXTRA_PARENT_PAGE);
    }

    /** The parameters of this page that stat records carry; none by default. */
    public String getCurPageParams() {
        return null;
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /** Shows a dialog with a title, a message and one button; okListener (may be null) hears the button. */
    public static AlertDialog showTipDialog(Activity activity, String title, String msg, String okText,
            DialogInterface.OnClickListener okListener, DialogInterface.OnDismissListener dismissListener) {
        // The positive button is the dialog's only button; dismissListener runs however the dialog
        // closes, by the button or otherwise.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(okText, okListener).setOnDismissListener(dismissListener).create();
        dialog.show();
        return dialog;
    }

    public void closeProgressDialog() {
        // The isShowing check makes closing a dialog that was never shown, or is already closed,
        // do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so that a showing dialog does not leak the activity's
        // window.
        closeProgressDialog();
        super.onDestroy();
    }
}
