// Stand-in for the VirtualView template engine's event handler interface (com.vivo.advv).
package com.vivo.advv.vaf.virtualview.event;

public interface IEventProcessor {

    boolean process(EventData data);
}
