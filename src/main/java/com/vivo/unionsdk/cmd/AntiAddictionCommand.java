/*
 * Builds command 28, carrying one caller-supplied string under the key data.
 */
package com.vivo.unionsdk.cmd;

public class AntiAddictionCommand extends BaseCommand {

    public AntiAddictionCommand() {
        super(28);
    }

    public void setParams(String data) {
        addParam("data", data);
    }
}
