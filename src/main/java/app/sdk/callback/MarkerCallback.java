/*
 * Empty interface; implementing it adds a type but no methods.
 */
package app.sdk.callback;

public interface MarkerCallback {

}
