/*
 * Builds command 17, sending the given integer status in its text form.
 */
package com.vivo.unionsdk.cmd;

public class ClientRequestLogoutCommand extends BaseCommand {

    public ClientRequestLogoutCommand() {
        super(17);
    }

    public void setCommandParams(int status) {
        addParam("status", status);
    }
}
