package app.bootstrap;

public enum LogCore {
    READY
}
