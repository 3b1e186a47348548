/*
 * Ad state reported to listeners; READY is its only value.
 */
package app.bootstrap;

public enum AdState {
    READY
}
