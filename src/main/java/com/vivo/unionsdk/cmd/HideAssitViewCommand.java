/*
 * Builds command 19 with a delay, sent as the text of a long, and a strategy string.
 */
package com.vivo.unionsdk.cmd;

public class HideAssitViewCommand extends BaseCommand {

    public HideAssitViewCommand() {
        super(19);
    }

    public void setCommandParams(long delay, String strategy) {
        addParam("delay", delay);
        addParam("strategy", strategy);
    }
}
