/*
 * Builds command 2, carrying the caller's channel and version strings as parameters.
 */
package com.vivo.unionsdk.cmd;

public class ClientLaunchCommand extends BaseCommand {

    public ClientLaunchCommand() {
        super(2);
    }

    public void setParams(String channel, String version) {
        addParam("channel", channel);
        addParam("version", version);
    }
}
