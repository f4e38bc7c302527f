/*
 * Runs work without a context: execute hands doInBackground to a shared pool thread, then posts
 * the result or the exception back to the main thread.
 */
package com.core.sdk.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A job without a context: execute() runs doInBackground() off the main thread and hands its
 * result to onSuccess, or its failure to onException, on the main thread.
 */
public abstract class BaseTask<T> {

    /**
     * A cached pool shared by all tasks: each execute takes an idle or new thread, so tasks run in
     * parallel with no set order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    protected abstract T doInBackground() throws Exception;

    public void execute() {
        // Bound to the main looper, so the callbacks run on the main thread whichever thread
        // called execute.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                T result = doInBackground();
                // A null result reaches onSuccess like any other value.
                handler.post(() -> onSuccess(result));
            } catch (Exception e) {
                handler.post(() -> onException(e));
            }
        });
    }

    protected void onSuccess(T result) {
    }

    protected void onException(Exception e) {
    }
}
