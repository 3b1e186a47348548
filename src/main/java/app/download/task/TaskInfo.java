/*
 * Holds one task's id, type and retry count plus a URL, error code, error message or received
 * value, and each constructor fills only its own subset of these public fields.
 */
package app.download.task;

public class TaskInfo {
    public long taskId;
    public int type;
    public int retries;

    public String url;
    public int errCode;
    public long received;
    public String errMessage;

    /**
     * An int fourth argument selects this overload rather than the long one, so new TaskInfo(1L,
     * 2, 0, 5) sets errCode to 5 and leaves received at 0.
     */
    public TaskInfo(long taskId, int type, int retries, int errCode) {
        this.taskId = taskId;
        this.type = type;
        this.retries = retries;
        this.errCode = errCode;
    }

    public TaskInfo(long taskId, int type, String url) {
        this.taskId = taskId;
        this.type = type;
        this.url = url;
    }

    /**
     * Only a long fourth argument such as 5L reaches this overload, and it leaves url and
     * errMessage null.
     */
    public TaskInfo(long taskId, int type, int retries, long received) {
        this.taskId = taskId;
        this.type = type;
        this.retries = retries;
        this.received = received;
    }

    public TaskInfo(long taskId, int type, int retries, String errMessage) {
        this.taskId = taskId;
        this.type = type;
        this.retries = retries;
        this.errMessage = errMessage;
    }

    public int getRetries() {
        return retries;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
