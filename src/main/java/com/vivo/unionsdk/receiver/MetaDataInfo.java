/*
 * ComponentEntry that passes a name to its parent and adds an immutable value string.
 */
package com.vivo.unionsdk.receiver;

public class MetaDataInfo extends ComponentEntry {

    private final String value;

    public MetaDataInfo(String name, String value) {
        super(name);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
