/*
 * Empty interface, so implementers take on a type without methods.
 */
package app.sdk.callback.account;

public interface MarkerAccountCallback {

}
