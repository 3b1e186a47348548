/*
 * Empty interface with nothing for an implementing class to define.
 */
package app.sdk.callback;

public interface MarkerCallbackGeneric {

}
