/*
 * Immutable set of alias, name and desc strings, set only by the constructor; any of them may be
 * null.
 */
package com.vivo.unionsdk.payment;

public class PayParams {

    private final String alias;
    private final String name;
    private final String desc;

    public PayParams(String alias, String name, String desc) {
        this.alias = alias;
        this.name = name;
        this.desc = desc;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
