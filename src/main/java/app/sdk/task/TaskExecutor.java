/*
 * Shared executor that sends each task to a single-thread, cached or two-thread fixed pool chosen
 * by an integer type. A posted runnable is wrapped in a Task that sleeps for its delay on a
 * cached-pool thread, logs, and then runs it.
 */
package app.sdk.task;

import app.text.bytes.ByteXorDecoder;
import app.assetloader.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on one of three pools: 1 single thread, 2 cached, 3 fixed.
 */
public class TaskExecutor {

    public TaskExecutor() {
        this.fixedPool = Executors.newFixedThreadPool(2);
        this.cachedPool = Executors.newCachedThreadPool();
        this.singlePool = Executors.newSingleThreadExecutor();
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Field initializers run before the constructor body, so these null values are replaced by the
     * pools created above.
     */
    public ExecutorService fixedPool = null;

    public ExecutorService cachedPool = null;

    public ExecutorService singlePool = null;

    public void schedule(Task task, int poolType) {
        ExecutorService executor = null;
        // Any pool type other than 1, 2 or 3 drops the task without running it.
        switch (poolType) {
            case 1:
                executor = singlePool;
                break;
            case 2:
                executor = cachedPool;
                break;
            case 3:
                executor = fixedPool;
                break;
            default:
                return;
        }
        executor.execute(task);
    }

    public void executeCached(Task task) {
        schedule(task, 2);
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(final Runnable runnable, final long delayMillis) {
        if (runnable != null) {
            Task mTask = new Task() {
                @Override
                public void doWork() {
                    try {
                        // The delay is spent sleeping on the pool thread, so each pending post
                        // holds a cached-pool thread; if interrupted, the runnable runs early.
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String msg = ByteXorDecoder.decode(new byte[]{}, 12) + getPriority();
                    // Logs a message that ends with the task's priority, the seconds tag set
                    // below.
                    LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 254), msg);
                    runnable.run();
                }
            };
            // Tagged with the current time in seconds
            mTask.setPriority(new Long(System.currentTimeMillis() / 1000).intValue());
            executeCached(mTask);
        }
    }

    public static final class InstanceHolder {

        public static final TaskExecutor INSTANCE = new TaskExecutor();

        public static TaskExecutor getInstance() {
            return INSTANCE;
        }
    }

}
