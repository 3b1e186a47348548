/*
 * Builds command 23, carrying one channel string under the key channel.
 */
package com.vivo.unionsdk.cmd;

public class SendChannelInfoCommand extends BaseCommand {

    public SendChannelInfoCommand() {
        super(23);
    }

    public void setParams(String channel) {
        addParam("channel", channel);
    }
}
