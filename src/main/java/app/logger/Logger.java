/*
 * log takes a level, tag, numeric type, message and detail; the two error methods map an exception
 * string to an ErrorPolicy.
 */
package app.logger;

public interface Logger {
    void log(LogLevel level, String tag, int type, String msg, String detail);

    ErrorPolicy errorDiscard(String exception);

    ErrorPolicy errorRecover(String exception);
}
