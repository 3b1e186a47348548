/*
 * Builds command 9, sending the given level under the key level.
 */
package com.vivo.unionsdk.cmd;

public class ShowCoolLightCommand extends BaseCommand {

    public ShowCoolLightCommand() {
        super(9);
    }

    public void setLevel(int level) {
        addParam("level", level);
    }
}
