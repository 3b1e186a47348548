/*
 * ComponentEntry subtype that only passes the name on to its parent.
 */
package com.vivo.unionsdk.receiver;

public class FilteredComponentEntry extends ComponentEntry {

    public FilteredComponentEntry(String componentName) {
        super(componentName);
    }
}
