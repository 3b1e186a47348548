/*
 * Log severities from debug to error, plus LevelNone; ordinals follow declaration order.
 */
package app.logger;

public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone;
    LogLevel() {
    }
}
