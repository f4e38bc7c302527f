/*
 * Base for fragments. onCreateView inflates getContentView() and keeps the inflater, onCreate
 * registers the fragment with the default message sender under a Location named by its class, and
 * onDestroy unregisters it and closes any progress dialog. Events for that location arrive in
 * executeEvent, which ignores them unless a subclass overrides it. After a failed load a single
 * retry button can be laid over a parent; tapping it removes the button and calls
 * onRetryButtonClick.
 */
package com.pelverix.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.EventReceiver;
import com.core.sdk.core.Location;
import com.core.sdk.core.UITask;

import roboguice.fragment.provided.RoboFragment;

/**
 * A tab page: its content view comes from getContentView() (views injected by RoboGuice in
 * onViewCreated); it takes events sent to its class or to every screen, and shows a retry button
 * when a load fails.
 */
public abstract class SuperFragment extends RoboFragment implements EventReceiver {

    protected String tag = getClass().getSimpleName();

    /**
     * Set in onCreateView; loadInflater fills it from the activity when it is needed earlier.
     */
    protected LayoutInflater inflater;

    /**
     * Made on the first showProgressDialog and reused afterwards, so a fragment has at most one
     * dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * The retry button now shown, or null; at most one exists, because addRetryView removes the
     * old one first.
     */
    private View retryView;

    protected abstract int getContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the fully qualified class name, so two instances of the same fragment
        // share one location.
        BaseApplication.getDefaultMessageSender().register(this, new Location(getClass().getName()));
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops events from reaching a destroyed fragment, and closing the
        // dialog keeps its window from outliving the activity.
        BaseApplication.getDefaultMessageSender().unregister(this);
        closeProgressDialog();
        super.onDestroy();
    }

    protected void loadInflater() {
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void executeEvent(BaseEvent event) {
    }

    public void postRunOnUi(UITask task) {
        // A task posted while the fragment is not attached to an activity is dropped, not queued.
        if (getActivity() != null) {
            getActivity().runOnUiThread(task);
        }
    }

    public String getCurPageParams() {
        return null;
    }

    public void showProgressDialog(String msg) {
        // Without an activity there is no window to show a dialog in, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Shows a retry button in the middle of the parent; a tap removes it and calls onRetryButtonClick(). */
    public void addRetryView(ViewGroup parent, Exception e) {
        // The exception goes unused; the button always shows the same text.
        removeRetryView();
        Button button = new Button(getActivity());
        button.setText("加载失败，点击重试");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeRetryView();
                onRetryButtonClick();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT is a RelativeLayout rule, so the button is centred only when parent is
        // a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(button, params);
        retryView = button;
    }

    public void removeRetryView() {
        // The parent is looked up afresh, so the button is removed from wherever it is attached;
        // the field is cleared even when the button had no parent.
        if (retryView != null && retryView.getParent() != null) {
            ((ViewGroup) retryView.getParent()).removeView(retryView);
        }
        retryView = null;
    }

    protected void onRetryButtonClick() {
    }
}
