/*
 * Single-method target that receives a string to write.
 */
package app.logger;

public interface LogSink {
    void write(String data);
}
