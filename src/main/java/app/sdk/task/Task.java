/*
 * Base for work items: run wraps the subclass's doWork between start and end notifications sent to
 * an optional callback.
 */
package app.sdk.task;

public abstract class Task implements Runnable {

    public int priority = 0;

    public TaskCallback callback;

    public abstract void doWork();

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onTaskStart(this);
        }
        // If doWork throws, onTaskEnd is not called.
        doWork();
        if (callback != null) {
            callback.onTaskEnd(this);
        }
    }
}
