/*
 * Holds the SDK's shared background executor.
 */
package com.core.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's background executors. */
public class TaskService {

    /**
     * A single worker thread, so no two of its tasks ever run at the same time.
     */
    private static final ExecutorService executorA = Executors.newSingleThreadExecutor();

    /** One background thread; its tasks run in the order they were submitted. */
    public static ExecutorService getExecutorA() {
        return executorA;
    }
}
