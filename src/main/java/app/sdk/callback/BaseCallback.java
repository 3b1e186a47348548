/*
 * Declares an empty interface, so implementers take on no methods.
 */
package app.sdk.callback;

public interface BaseCallback {

}
