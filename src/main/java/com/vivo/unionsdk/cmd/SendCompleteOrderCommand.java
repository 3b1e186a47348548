/*
 * Builds command 24, carrying the orders string unchanged under the key orders.
 */
package com.vivo.unionsdk.cmd;

public class SendCompleteOrderCommand extends BaseCommand {

    public SendCompleteOrderCommand() {
        super(24);
    }

    public void setParams(String orders) {
        addParam("orders", orders);
    }
}
