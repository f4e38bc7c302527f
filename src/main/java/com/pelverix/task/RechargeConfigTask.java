/*
 * Wraps BookService's recharge-config call as a BaseRoboAsyncTask bound to an Activity.
 */
package com.pelverix.task;

import android.app.Activity;

import app.config.BookService;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.recharge.DataRecConfig;

/**
 * Loads the recharge levels from the server; null when it offers none.
 */
public class RechargeConfigTask extends BaseRoboAsyncTask<DataRecConfig> {

    public RechargeConfigTask(Activity activity) {
        super(activity);
    }

    @Override
    protected DataRecConfig run() throws Exception {
        DataRecConfig config = BookService.getInstance().getRechargeConfig();
        // A null config, a null list and an empty list all give null, so a non-null result always
        // holds at least one RecItem.
        return config == null || config.getConfigs() == null || config.getConfigs().isEmpty() ? null : config;
    }
}
