/*
 * Declares an empty interface; implementing it requires no methods.
 */
package app.sdk.callback;

public interface MarkerCallbackVersion {

}
