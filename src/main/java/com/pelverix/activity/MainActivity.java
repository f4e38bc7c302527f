/*
 * Hosts the tab pages in act_main_content and announces tab switches. switchTab builds the page
 * fragment from the tabs array by reflection, swaps it in, records the index and calls every
 * TabPageListener. The listener list is static, so all instances share it and pages must remove
 * themselves. It also offers helpers other screens use: the navigation bar height, a list footer
 * of that height, and sending the recharge-success event.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.core.MessageSender;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.selrador.fragment.BookRecommendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: it hosts the tab pages and tells the pages that listen when the tab changes.
 */
public class MainActivity extends SupperActivity {

    /** A tab page that hears when the shown tab changes. */
    public interface TabPageListener {
        void onChanged(int newTabIndex);

        int getTargetIndex();
    }

    /** The event a finished recharge sends; its data is the pay request id. */
    public static final int EVENT_RECHARGE_SUCCESS = 2001;

    /**
     * Static, so a listener stays registered beyond any one activity until removeTabPageListener
     * is called; addTabPageListener ignores a listener that is already in the list.
     */
    private static final List<TabPageListener> tabPageListeners = new ArrayList<>();

    /**
     * The position in this array is the tab index that switchTab and getTabIndex use; each class
     * needs a public no-argument constructor, since newInstance builds it.
     */
    private final Class<?>[] tabs = {BookRecommendFragment.class};

    /**
     * -1 means no tab is shown yet, so the first switchTab(0) is not skipped as a repeat.
     */
    private int tabIndex = -1;

    @Override
    protected int getContentView() {
        return R.layout.act_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the shown fragment itself, so a tab is
        // put in only on a fresh start.
        if (savedInstanceState == null) {
            switchTab(0);
        }
    }

    public static void addTabPageListener(TabPageListener listener) {
        if (!tabPageListeners.contains(listener)) {
            tabPageListeners.add(listener);
        }
    }

    public static void removeTabPageListener(TabPageListener listener) {
        tabPageListeners.remove(listener);
    }

    /** Shows the tab at that index; an index with no tab does nothing. */
    public void switchTab(int index) {
        // Out-of-range indexes and the tab already shown return without building a fragment or
        // telling listeners.
        if (index < 0 || index >= tabs.length || index == tabIndex) {
            return;
        }
        try {
            Fragment fragment = (Fragment) tabs[index].newInstance();
            getFragmentManager().beginTransaction().replace(R.id.act_main_content, fragment).commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        tabIndex = index;
        // Iterating over a copy lets a listener add or remove listeners inside onChanged without a
        // ConcurrentModificationException.
        for (TabPageListener listener : new ArrayList<>(tabPageListeners)) {
            listener.onChanged(index);
        }
    }

    public int getTabIndex(Class<?> tabClass) {
        for (int i = 0; i < tabs.length; i++) {
            // Compared by identity: with the one tab, BookRecommendFragment.class gives 0 and any
            // other class gives -1.
            if (tabs[i] == tabClass) {
                return i;
            }
        }
        return -1;
    }

    /** The height of the system navigation bar, 0 when there is none. */
    public static int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the system has no such dimension, which the next line turns
        // into a height of 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** A list footer as tall as the navigation bar, so the last row can scroll above it. */
    public static View createBottomView(Activity activity) {
        View view = new View(activity);
        // AbsListView.LayoutParams lets the view sit in a list as a row or footer.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getNavigationBarHeight()));
        return view;
    }

    /** Tells the screens at the target location that a recharge went through. */
    public static void sendRechargeSuccessMessage(MessageSender sender, Location from, Location to, String requestId) {
        sender.sendEvent(new BaseEvent(EVENT_RECHARGE_SUCCESS, from, to, requestId));
    }
}
