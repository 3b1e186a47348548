package app.bootstrap;

public enum AdLog {
    SPLASH
}
