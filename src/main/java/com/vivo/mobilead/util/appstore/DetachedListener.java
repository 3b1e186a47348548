/*
 * Single-method listener for a detach notification.
 */
package com.vivo.mobilead.util.appstore;

public interface DetachedListener {
    void onDetach();
}
