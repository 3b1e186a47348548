/*
 * Empty interface; implementers gain a type and owe no methods.
 */
package app.sdk.callback;

public interface MarkerCallbackExt {

}
