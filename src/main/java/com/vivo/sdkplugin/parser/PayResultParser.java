/*
 * Turns a payment-result response into an OrderInfo by reading a nested JSON object under a
 * decoded key and copying result code, message, pay amount, cp order number, trans number, pay
 * type and order state from it. A new OrderInfo is created before any lookup, so callers get an
 * object even when the response lacks that nested data.
 */
package com.vivo.sdkplugin.parser;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.sdkplugin.model.OrderInfo;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.utils.JsonParser;

import org.json.JSONObject;

public class PayResultParser extends DataParser {
    @Override
    public DataResponse parseData(JSONObject response) {
        OrderInfo orderInfo = new OrderInfo();
        String dataKey = ByteXorDecoder.decode(new byte[]{}, 26);
        JSONObject data = JsonParser.getJSONObject(response, dataKey);
        // When no nested object is returned, every setter is skipped and the OrderInfo keeps
        // whatever defaults its constructor gives.
        if (data != null) {
            String resultCodeKey = ByteXorDecoder.decode(new byte[]{}, 67);
            int resultCode = JsonParser.getInt(data, resultCodeKey);
            orderInfo.setResultCode(resultCode);
            String resultMessageKey = StringDecoder.decode(new byte[]{}, 229);
            String resultMessage = JsonParser.getString(data, resultMessageKey);
            orderInfo.setResultMessage(resultMessage);
            String payAmountKey = ByteXorDecoder.decode(new byte[]{}, 96);
            int payAmount = JsonParser.getInt(data, payAmountKey);
            orderInfo.setPayAmount(payAmount);
            String cpOrderNumberKey = StringDecoder.decode(new byte[]{}, 167);
            String cpOrderNumber = JsonParser.getString(data, cpOrderNumberKey);
            orderInfo.setCpOrderNumber(cpOrderNumber);
            String transNoKey = StringDecoder.decode(new byte[]{}, 33);
            String transNo = JsonParser.getString(data, transNoKey);
            orderInfo.setTransNo(transNo);
            String payTypeKey = StringDecoder.decode(new byte[]{}, 248);
            int payType = JsonParser.getInt(data, payTypeKey);
            orderInfo.setPayType(payType);
            String orderStateKey = ByteXorDecoder.decode(new byte[]{}, 170);
            int orderState = JsonParser.getInt(data, orderStateKey);
            orderInfo.setOrderState(orderState);
        }
        return orderInfo;
    }
}
