/*
 * Two-valued result of an open attempt: SUCCESS or FAILED.
 */
package ad.manager;

public enum OpenStatus {
    SUCCESS,
    FAILED
}
