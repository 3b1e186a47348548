/*
 * Records the wall-clock time in milliseconds of the most recent reset() call.
 */
package app.init.config;

public class ConfigReporter {
    public static long resetTime;

    public static void reset() {
        resetTime = System.currentTimeMillis();
    }
}
