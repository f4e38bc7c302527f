/*
 * Base for background tasks: RoboAsyncTask calls call(), which forwards to the subclass's run(),
 * and the result or exception then reaches the callbacks. Two static helpers let callers turn a
 * failure into text and decide whether to retry.
 */
package com.pelverix.base;

import android.content.Context;

import exception.NetworkException;

import roboguice.util.RoboAsyncTask;

/**
 * A task whose run() works off the main thread; its @Inject fields are filled when it is made,
 * and its callbacks (onPreExecute, onSuccess, onException, onFinally) come on the main thread.
 */
public abstract class BaseRoboAsyncTask<T> extends RoboAsyncTask<T> {

    protected String tag = getClass().getSimpleName();

    protected BaseRoboAsyncTask(Context context) {
        super(context);
    }

    @Override
    public T call() throws Exception {
        // Subclasses write run() instead of call(); anything run throws passes up unchanged.
        return run();
    }

    protected abstract T run() throws Exception;

    protected boolean isOpened() {
        // Always true here; subclasses may override it.
        return true;
    }

    /** The failure's class and message, e.g. "android.os.NetworkOnMainThreadException". */
    public static String getErrorMessage(Exception e) {
        // Gives null for a null exception.
        return e == null ? null : e.toString();
    }

    /** True when trying again at once cannot help: the device is offline. */
    public static boolean isDontNeedRetryException(Exception e) {
        // Only a NetworkException gives true; any other exception, and null, give false.
        return e instanceof NetworkException;
    }
}
