/*
 * Builds command 18 with name, alias, desc and token strings, each under a key of the same name.
 */
package com.vivo.unionsdk.cmd;

public class RegisterLoginCommand extends BaseCommand {

    public RegisterLoginCommand() {
        super(18);
    }

    public void setCommandParams(String name, String alias, String desc, String token) {
        addParam("name", name);
        addParam("alias", alias);
        addParam("desc", desc);
        addParam("token", token);
    }
}
