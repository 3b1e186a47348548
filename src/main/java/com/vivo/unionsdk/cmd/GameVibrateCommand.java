/*
 * Builds command 7, sending the chosen effect id under the key effectId.
 */
package com.vivo.unionsdk.cmd;

public class GameVibrateCommand extends BaseCommand {

    public GameVibrateCommand() {
        super(7);
    }

    public void setEffectID(int effectId) {
        addParam("effectId", effectId);
    }
}
