/*
 * PtrFrameLayout calls these handlers as the pull moves through its states, and each handler sets
 * the header's text. Reset and prepare both put back the pull hint.
 */
package com.pelverix.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The pull-to-refresh header: a line of text that follows the pull.
 */
public class RefreshHeaderLayout extends TextView implements PtrUIHandler {

    public RefreshHeaderLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px above and below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("下拉刷新");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Acts only while preparing with a finger down. The text switches to the release hint once
        // the pull passes the refresh offset, and switches back if the pull returns.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE && isUnderTouch) {
            setText(indicator.isOverOffsetToRefresh() ? "松开刷新" : "下拉刷新");
        }
    }
}
