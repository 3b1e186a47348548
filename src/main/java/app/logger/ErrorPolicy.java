/*
 * Two outcomes, discard or recover, that Logger's error methods return.
 */
package app.logger;

public enum ErrorPolicy {
    OnErrorDiscard,
    OnErrorRecover;
    ErrorPolicy() {
    }
}
