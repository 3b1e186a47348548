/*
 * Declares an empty interface, adding a type and no methods.
 */
package app.sdk.callback;

public interface MarkerCallbackBase {

}
