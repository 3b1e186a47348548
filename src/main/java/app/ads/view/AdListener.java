/*
 * Callbacks an ad view handles for clicks, closing and being bound to a ViewHost.
 */
package app.ads.view;

import ad.manager.ViewHost;

public interface AdListener {
    void onClick();
    void setCloseListener(CloseListener listener);
    void onAdBound(ViewHost host);
    void onAdClosed();
}
