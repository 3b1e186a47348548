/*
 * Builds command 20 with left and top positions, a game mode flag and a strategy, sending the
 * numbers and the flag as text.
 */
package com.vivo.unionsdk.cmd;

public class ShowAssitViewCommand extends BaseCommand {

    public ShowAssitViewCommand() {
        super(20);
    }

    public void setCommandParams(int left, int top, boolean gameMode, String strategy) {
        addParam("left", left);
        addParam("top", top);
        addParam("gameMode", gameMode);
        addParam("strategy", strategy);
    }
}
