/*
 * Forwards dialog dismiss events to a listener held only weakly, so the dialog does not keep it
 * reachable. Once the listener is collected, dismissals are dropped silently.
 */
package com.vivo.mobilead.listener;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public class WeakOnDismissListener<T extends DialogInterface.OnDismissListener> implements DialogInterface.OnDismissListener {

    private final WeakReference<T> mListener;

    public WeakOnDismissListener(T listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        T listener = mListener.get();
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
