/*
 * Holds one shared cached thread pool that starts threads on demand and reuses idle ones. Callers
 * submit work through getInstance().executor.
 */
package app.sdk.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return instance;
    }
}
