/*
 * Empty generic interface; no method uses its type parameter T.
 */
package app.sdk.callback.account;

public interface GenericMarker<T> {

}
