/*
 * Callback that receives each log line with its priority, tag, message and throwable.
 */
package app.logging;

public interface LogPrinter {
    /**
     * 打印
     */
    void println(int priority, String tag, String message, Throwable tr);
}
