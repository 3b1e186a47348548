/*
 * Holds one code entry as typed fields alongside a string-keyed map that mirrors them, and
 * toString serialises that map as JSON. One constructor takes every field and writes each into the
 * map; the other reads every field back out of a supplied map. Both end with buildDisplayText,
 * which derives displayText only when status is 0 and then always stores it in the map. Fields and
 * map agree only after these calls, because assigning a public field later leaves the map
 * unchanged.
 */
package app.cdkey.dialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import ad.manager.AdInfo;

public class CDKeyItem {
    public String code;
    public int amount;
    public String title;
    public String description;
    public String imageUrl;
    public String type;
    public int status;
    public int count;
    public int kind;
    public String remark;
    /**
     * The default of 1 is always replaced, since both constructors assign state.
     */
    public int state = 1;
    public String displayText;

    /**
     * The map constructor replaces this fresh map with the caller's own instance.
     */
    public Map<String, Object> values = new HashMap<>();

    public CDKeyItem(String code, int amount, String title, String description, String imageUrl, String type, int status, int count, int kind, String remark, boolean b) {
        this.code = code;
        this.amount = amount;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.type = type;
        this.status = status;
        this.count = count;
        this.kind = kind;
        this.remark = remark;
        // A true flag gives state 0 and false gives 1.
        this.state = b ? 0 : 1;

        values.put(ByteXorDecoder.decode(new byte[]{}, 94), this.code);
        values.put(ByteXorDecoder.decode(new byte[]{}, 7), this.amount);
        values.put(StringDecoder.decode(new byte[]{}, 125), this.title);
        values.put(StringDecoder.decode(new byte[]{}, 209), this.description);
        values.put(StringDecoder.decode(new byte[]{}, 28), this.imageUrl);
        values.put(ByteXorDecoder.decode(new byte[]{}, 174), this.type);
        values.put(ByteXorDecoder.decode(new byte[]{}, 1), this.status);
        values.put(ByteXorDecoder.decode(new byte[]{}, 113), this.count);
        values.put(ByteXorDecoder.decode(new byte[]{}, 34), this.kind);
        values.put(StringDecoder.decode(new byte[]{}, 162), this.remark);
        values.put(ByteXorDecoder.decode(new byte[]{}, 97), this.state);
        buildDisplayText();
    }

    public CDKeyItem(Map<String, Object> values) {
        // The caller's map is kept by reference, so the display text written by buildDisplayText
        // also appears in that map.
        this.values = values;
        code = (String) values.get(ByteXorDecoder.decode(new byte[]{}, 22));
        // Casting to int unboxes the value, so a missing key throws NullPointerException and a
        // value stored as anything other than Integer throws ClassCastException; the same holds
        // for the status, count, kind and state reads below.
        amount = (int) values.get(ByteXorDecoder.decode(new byte[]{}, 9));
        title = (String) values.get(ByteXorDecoder.decode(new byte[]{}, 248));
        description = (String) values.get(StringDecoder.decode(new byte[]{}, 143));
        imageUrl = (String) values.get(StringDecoder.decode(new byte[]{}, 2));
        type = (String) values.get(StringDecoder.decode(new byte[]{}, 147));
        status = (int) values.get(StringDecoder.decode(new byte[]{}, 131));
        count = (int) values.get(StringDecoder.decode(new byte[]{}, 101));
        kind = (int) values.get(StringDecoder.decode(new byte[]{}, 8));
        remark = (String) values.get(ByteXorDecoder.decode(new byte[]{}, 189));
        state = (int) values.get(StringDecoder.decode(new byte[]{}, 57));
        buildDisplayText();
    }


    /**
     * Updates only the field; the map and toString keep the old text until buildDisplayText runs
     * again, and that call replaces the field whenever status is 0.
     */
    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public int getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    // Derives the display text from kind and type and stores it in the values map.
    public void buildDisplayText() {
        // For any non-zero status nothing is derived, and the current displayText is written to
        // the map as is, which right after construction is null.
        if (status == 0) {
            // The base text depends only on whether kind equals AdInfo.PRIMARY_KIND; the type
            // checks below can then wrap it.
            if (kind == AdInfo.PRIMARY_KIND) {
                displayText = StringDecoder.decode(new byte[]{}, 6);
            } else {
                displayText = ByteXorDecoder.decode(new byte[]{}, 44);
            }
            // With status 0 a null type throws NullPointerException here. The first matching type
            // wraps the base text in its own prefix and suffix, and a type matching none of the
            // branches keeps the unwrapped base text.
            if (type.equals(StringDecoder.decode(new byte[]{}, 112))) {
                displayText = StringDecoder.decode(new byte[]{}, 86) + displayText + ByteXorDecoder.decode(new byte[]{}, 93);
            } else if (type.equals(StringDecoder.decode(new byte[]{}, 212))) {
                displayText = StringDecoder.decode(new byte[]{}, 204) + displayText + ByteXorDecoder.decode(new byte[]{}, 53);
            } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 82))) {
                displayText = ByteXorDecoder.decode(new byte[]{}, 252) + displayText + ByteXorDecoder.decode(new byte[]{}, 67);
            } else if (type.equals(StringDecoder.decode(new byte[]{}, 99))) {
                displayText = ByteXorDecoder.decode(new byte[]{}, 254) + displayText + ByteXorDecoder.decode(new byte[]{}, 242);
            } else if (type.equals(StringDecoder.decode(new byte[]{}, 101))) {
                displayText = StringDecoder.decode(new byte[]{}, 156) + displayText + ByteXorDecoder.decode(new byte[]{}, 210);
            } else if (type.equals(StringDecoder.decode(new byte[]{}, 32))) {
                displayText = ByteXorDecoder.decode(new byte[]{}, 47) + displayText + StringDecoder.decode(new byte[]{}, 200);
            } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 250))) {
                displayText = ByteXorDecoder.decode(new byte[]{}, 49) + displayText + ByteXorDecoder.decode(new byte[]{}, 16);
            } else if (type.equals(StringDecoder.decode(new byte[]{}, 228))) {
                displayText = StringDecoder.decode(new byte[]{}, 27) + displayText + ByteXorDecoder.decode(new byte[]{}, 64);
            } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 28))) {
                displayText = StringDecoder.decode(new byte[]{}, 178) + displayText + StringDecoder.decode(new byte[]{}, 61);
            } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 143))) {
                displayText = StringDecoder.decode(new byte[]{}, 42) + displayText + StringDecoder.decode(new byte[]{}, 62);
            } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 141))) {
                displayText = StringDecoder.decode(new byte[]{}, 223) + displayText + StringDecoder.decode(new byte[]{}, 114);
            }
        }
        // Runs whether or not the status branch was taken, so the map entry always reflects the
        // field after this call.
        values.put(StringDecoder.decode(new byte[]{}, 7), displayText);
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }

    public int getAmount() {
        return amount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        // Only the map is serialised, so fields assigned after construction without updating the
        // map do not appear in the JSON.
        JSONObject jsonObject = new JSONObject(values);
        return jsonObject.toString();
    }
}
