// Stand-in for the VirtualView template engine's container interface (com.vivo.advv).
package com.vivo.advv.vaf.virtualview.core;

public interface IContainer {

    ViewBase getVirtualView();
}
