// Stand-in for the maker's web view library (com.vivo.ic.webview): the page progress callback.
package com.vivo.ic.webview;

public interface WebCallBack {
    void onProgressChanged(int progress);
}
