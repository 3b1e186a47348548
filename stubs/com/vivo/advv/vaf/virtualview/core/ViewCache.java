// Stand-in for the VirtualView template engine's binding cache (com.vivo.advv): it binds no data.
package com.vivo.advv.vaf.virtualview.core;

public class ViewCache {

    public void put(ViewBase view, int key, String value, int type) {
    }
}
