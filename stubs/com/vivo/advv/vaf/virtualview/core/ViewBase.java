// Stand-in for the VirtualView template engine's element base (com.vivo.advv): an element that renders nothing.
package com.vivo.advv.vaf.virtualview.core;

public class ViewBase {

    public boolean isAutoDL() {
        return false;
    }
}
