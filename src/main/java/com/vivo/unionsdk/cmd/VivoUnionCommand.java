/*
 * Builds command 25, carrying a name and a data string as parameters.
 */
package com.vivo.unionsdk.cmd;

public class VivoUnionCommand extends BaseCommand {

    public VivoUnionCommand() {
        super(25);
    }

    public void setCommandParams(String name, String data) {
        addParam("name", name);
        addParam("data", data);
    }
}
