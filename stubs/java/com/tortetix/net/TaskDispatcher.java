// Stand-in for the in-house HTTP library's task dispatcher: runs request tasks on background threads.
package com.tortetix.net;

import com.tortetix.net.request.Task;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskDispatcher {

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * The tasks handed in and not yet finished; a RequestTask takes itself out when it ends.
     */
    private final Collection<Task> mTaskQueue = new ConcurrentLinkedQueue<>();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public Collection<Task> getTaskQueue() {
        return mTaskQueue;
    }

    public void execute(Task task) {
        mTaskQueue.add(task);
        mExecutor.execute(task);
    }
}
