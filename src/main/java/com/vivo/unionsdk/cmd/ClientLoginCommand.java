/*
 * Builds command 16 with an app id and a silent flag sent as text.
 */
package com.vivo.unionsdk.cmd;

public class ClientLoginCommand extends BaseCommand {

    public ClientLoginCommand() {
        super(16);
    }

    public void setCommandParams(String appId, boolean silent) {
        addParam("appId", appId);
        addParam("silent", silent);
    }
}
