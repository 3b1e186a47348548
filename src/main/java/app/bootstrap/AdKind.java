/*
 * Ad type passed to state listeners; SPLASH is its only value.
 */
package app.bootstrap;

public enum AdKind {
    SPLASH
}
