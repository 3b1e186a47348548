/*
 * Result of an order query kept as a DataResponse. It holds a result code and message, pay amount,
 * the caller's order number, transaction number, pay type and order state. Only setters are
 * defined here.
 */
package com.vivo.sdkplugin.model;

import com.vivo.unionsdk.network.DataResponse;

public class OrderInfo extends DataResponse {

    private int resultCode;
    private String resultMessage;
    private int payAmount;
    private String cpOrderNumber;
    private String transNo;
    private int payType;
    private int orderState;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setCpOrderNumber(String cpOrderNumber) {
        this.cpOrderNumber = cpOrderNumber;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }
}
