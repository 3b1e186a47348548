/*
 * Payment order built by the nested Builder and flattened by toMapParams into a string map of
 * request fields. Extra keys added with appendExtParams go into extraMap and are copied into that
 * map first, so the named fields overwrite any extra that uses the same key. unitConvert rewrites
 * orderAmount in place, and getCallbackKey picks which order number identifies the payment
 * depending on pushBySdk. uid, token, extUid, pushBySdk and withHoldPay can still be set after
 * build through plain setters.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {

    private String appId;
    private String cpOrderNo;
    private String cpAgreementNo;
    private String productName;
    private String productDesc;
    private String orderAmount;
    private String vivoSignature;
    private String extUid;
    private String accessOpenid;
    private String notifyUrl;
    private String expireTime;
    private String extInfo;
    private String transNo;
    private String uid;
    private String token;
    private boolean pushBySdk;
    private boolean withHoldPay;
    /**
     * The reference is final but the map is mutable: appendExtParams and anyone holding the result
     * of getExtraMap write into it.
     */
    private final Map<String, String> extraMap = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public String getExtUid() {
        return extUid;
    }

    public void setExtUid(String extUid) {
        this.extUid = extUid;
    }

    public String getAccessOpenid() {
        return accessOpenid;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getTransNo() {
        return transNo;
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in later toMapParams
     * output.
     */
    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPushBySdk(boolean pushBySdk) {
        this.pushBySdk = pushBySdk;
    }

    public boolean isWithHoldPay() {
        return withHoldPay;
    }

    public void setWithHoldPay(boolean withHoldPay) {
        this.withHoldPay = withHoldPay;
    }

    /**
     * When pushBySdk is true this gives cpOrderNo, otherwise transNo; either may be null if never
     * set.
     */
    public String getCallbackKey() {
        return pushBySdk ? cpOrderNo : transNo;
    }

    public boolean hasSecondNum() {
        return !TextUtils.isEmpty(cpAgreementNo);
    }

    /**
     * Shifts the decimal point two places left: "1999" becomes "19.99" and "5" becomes "0.05", and
     * toPlainString keeps plain notation. Each call shifts again, so a second call turns "19.99"
     * into "0.1999". Text that BigDecimal cannot parse throws NumberFormatException, and null or
     * empty is left alone.
     */
    public void unitConvert() {
        if (!TextUtils.isEmpty(orderAmount)) {
            orderAmount = new BigDecimal(orderAmount).movePointLeft(2).toPlainString();
        }
    }

    public Map<String, String> toMapParams() {
        // Because this starts from a copy of extraMap, appendExtParams("appId", x) is replaced by
        // the appId field even when that field is null; unset fields go in as null values.
        Map<String, String> map = new HashMap<>(extraMap);
        map.put("appId", appId);
        // The field cpOrderNo goes out under the key cpOrderNumber.
        map.put("cpOrderNumber", cpOrderNo);
        map.put("cpAgreementNo", cpAgreementNo);
        map.put("productName", productName);
        map.put("productDesc", productDesc);
        map.put("orderAmount", orderAmount);
        map.put("vivoSignature", vivoSignature);
        map.put("extUid", extUid);
        map.put("notifyUrl", notifyUrl);
        map.put("expireTime", expireTime);
        map.put("extInfo", extInfo);
        map.put("transNo", transNo);
        map.put("uid", uid);
        map.put("token", token);
        map.put("pushBySdk", String.valueOf(pushBySdk));
        return map;
    }

    @Override
    public String toString() {
        return "VivoPayInfo" + toMapParams();
    }

    /**
     * Each setter writes into the single VivoPayInfo created with the builder, and build returns
     * that same object every time, so later setter calls still change it.
     */
    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setExtUid(String extUid) {
            info.extUid = extUid;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setExpireTime(String expireTime) {
            info.expireTime = expireTime;
            return this;
        }

        /**
         * A repeated key overwrites the earlier value in extraMap.
         */
        public Builder appendExtParams(String key, String value) {
            info.extraMap.put(key, value);
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            info.extInfo = extInfo;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
