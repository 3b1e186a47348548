/*
 * Immutable holder of a single component name.
 */
package com.vivo.unionsdk.receiver;

public class ComponentInfo {

    private final String name;

    public ComponentInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
