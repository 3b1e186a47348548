/*
 * Empty interface with no methods for implementers to provide.
 */
package app.sdk.callback;

public interface MarkerCallbackAccount {

}
