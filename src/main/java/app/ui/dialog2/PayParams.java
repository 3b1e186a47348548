/*
 * Holds the parameters of one payment request as public fields with defaults, and converts between
 * that object and a flat string map. The map constructor walks each entry, compares its key with
 * decoded constants and parses the value into the matching field, and keeps unmatched entries in
 * params. toMap goes the other way: it writes each field under decoded keys and then copies params
 * on top. applyPayInfo fills payType and payAttribute from a channel, and setErrorCode also
 * presets message for a few codes.
 */
package app.ui.dialog2;

import com.pay.sdk.channel.BasePayChannel;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayParams {

    public PayParams() {
    }

    // Known keys are applied to their fields, any other entry is kept as an extra param.
    public PayParams(HashMap<String, String> pms) {

        // The raw Iterator and Map.Entry give keys and values as Object, so they are matched with
        // equals and read through toString.
        Iterator iterator = pms.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            // Entries with a null key or value are skipped, so a null never reaches a setter or
            // params.
            if (key == null || val == null) continue;
            // Keys are tested in this fixed order against constants decoded again for every entry,
            // and the first match ends the chain.
            if (key.equals(ByteXorDecoder.decode(new byte[]{}, 209))) {
                // Integer.parseInt throws NumberFormatException on a value such as "1.5" or "",
                // and that exception leaves the constructor, so no object is produced.
                setMode(Integer.parseInt(val.toString()));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 240))) {
                setPayType(Integer.parseInt(val.toString()));
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 100))) {
                setName(val.toString());
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 98))) {
                setExtra(val.toString());
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 130))) {
                setAmount(Integer.parseInt(val.toString()));
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 228))) {
                setSubtitle(val.toString());
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 104))) {
                setUrl(val.toString());
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 56))) {
                setToken(val.toString());
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 199))) {
                setMessage(val.toString());
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 236))) {
                setLabel(val.toString());
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 220))) {
                setTag(val.toString());
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 0))) {
                // setErrorCode can overwrite message, and HashMap iteration order is not fixed, so
                // a message entry in the same map may be applied before or after that preset.
                setErrorCode(Integer.parseInt(val.toString()));
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 165))) {
                setRetryCount(Integer.parseInt(val.toString()));
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 2))) {
                // Float.parseFloat accepts "1.5" but still throws on non-numeric text.
                setSpeed(Float.parseFloat(val.toString()));
            } else if (key.equals(ByteXorDecoder.decode(new byte[]{}, 227))) {
                setRatio(Float.parseFloat(val.toString()));
            } else {
                // Any key that matched nothing is stored as an extra, both sides converted with
                // String.valueOf.
                putParam(String.valueOf(key), String.valueOf(val));
            }
        }
    }

    public static HashMap<String, String> toMap(final PayParams pms) {
        // An anonymous HashMap subclass fills the fixed keys in its initializer, which is why pms
        // must be final.
        HashMap<String, String> maps = new HashMap<String, String>() {
            {
                put(StringDecoder.decode(new byte[]{}, 172), String.valueOf(pms.getMode()));
                put(StringDecoder.decode(new byte[]{}, 53), String.valueOf(pms.getPayType()));
                // The constructor never sets payAttribute, so it stays -1 unless applyPayInfo or a
                // direct field write changed it.
                put(StringDecoder.decode(new byte[]{}, 246), String.valueOf(pms.getPayAttribute()));
                // String.valueOf turns a null name into the text "null", whereas subtitle, extra,
                // url, label and token are put as is and can be null.
                put(ByteXorDecoder.decode(new byte[]{}, 5), String.valueOf(pms.getName()));
                put(ByteXorDecoder.decode(new byte[]{}, 176), String.valueOf(pms.getAmount()));
                put(StringDecoder.decode(new byte[]{}, 15), pms.getSubtitle());
                put(ByteXorDecoder.decode(new byte[]{}, 26), pms.getExtra());
                put(ByteXorDecoder.decode(new byte[]{}, 116), pms.getUrl());
                put(StringDecoder.decode(new byte[]{}, 198), String.valueOf(pms.getErrorCode()));
                put(ByteXorDecoder.decode(new byte[]{}, 143), pms.getLabel());
                put(StringDecoder.decode(new byte[]{}, 151), String.valueOf(pms.getMessage()));
                put(StringDecoder.decode(new byte[]{}, 156), String.valueOf(pms.getTag()));
                put(ByteXorDecoder.decode(new byte[]{}, 101), String.valueOf(pms.getRetryCount()));
                put(ByteXorDecoder.decode(new byte[]{}, 8), pms.getToken());
                put(ByteXorDecoder.decode(new byte[]{}, 11), String.valueOf(pms.getSpeed()));
                put(ByteXorDecoder.decode(new byte[]{}, 22), String.valueOf(pms.getRatio()));
            }
        };

        // Extras are copied after the fixed keys, so an extra with the same key replaces the field
        // value.
        for (Map.Entry<String, String> entry : pms.getParams().entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            // Extras with a null or empty key or a null value are left out of the result.
            if (key == null || key.equals("") || val == null) continue;
            maps.put(key, val);
        }
        return maps;
    }

    /**
     * With these defaults errorCode -4 triggers no preset, so message stays "" until set.
     */
    public int mode = 1;
    public int payType = 0;
    public int payAttribute = -1;
    public String name = "";
    public int amount = 0;
    public String extra = "";
    public String url = "";
    public int errorCode = -4;
    public String label = "";
    public String message = "";
    public String subtitle = "";
    public int retryCount = 0;
    public float ratio = 0;
    public float speed = 1f;
    public String tag = "";
    public String token = "";

    public int getMode() {
        return mode;
    }

    public int getPayType() {
        return payType;
    }

    public int getPayAttribute() {
        return payAttribute;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }

    public String getLabel() {
        return label;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public int getAmount() {
        return amount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getTag() {
        return tag;
    }

    public String getToken() {
        return token;
    }

    /**
     * Holds the entries the map constructor did not recognise, plus anything added through
     * putParam.
     */
    public HashMap<String, String> params = new HashMap<>();


    public HashMap<String, String> getParams() {
        return params;
    }

    public float getRatio() {
        return ratio;
    }

    public float getSpeed() {
        return speed;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * payType goes through its setter, and payAttribute is written directly because it has no
     * setter.
     */
    public void applyPayInfo(BasePayChannel channel) {
        setPayType(channel.getPayType());
        payAttribute = channel.getPayAttribute();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMessage(String message) {
        // A null is stored as "", so this setter never leaves message null.
        if (message == null) this.message = "";
        else this.message = message;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setLabel(String label) {
        if (label == null) this.label = "";
        else this.label = label;
    }

    public void setSubtitle(String subtitle) {
        if (subtitle == null) this.subtitle = "";
        else this.subtitle = subtitle;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * An existing key is replaced. toMap later drops a null or empty key and a null value.
     */
    public void putParam(String key, String val) {
        this.params.put(key, val);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        // Error codes -1, -2 and -3 come with a preset message
        switch (errorCode) {
            case -1 -> message = ByteXorDecoder.decode(new byte[]{}, 186);
            case -2 -> message = ByteXorDecoder.decode(new byte[]{}, 37);
            case -3 -> message = ByteXorDecoder.decode(new byte[]{}, 133);
        }
    }
}
