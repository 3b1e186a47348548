// Stand-in for the VirtualView template engine's event manager (com.vivo.advv): no template sends events.
package com.vivo.advv.vaf.virtualview.event;

public class EventManager {

    public void register(int type, IEventProcessor processor) {
    }
}
