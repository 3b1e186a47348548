/*
 * Reads a button animation code and a color string from a JSON object under decoded keys. getInt
 * is given -1 as its third argument for the animation value, while the color is read with no such
 * argument.
 */
package com.vivo.ad.model;

import app.text.bytes.StringDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ButtonStyle implements Serializable {
    private int btnAnim;
    private String btnColor;

    public ButtonStyle(JSONObject object) {
        this.btnAnim = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 236), object, -1);
        this.btnColor = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 51), object);
    }

    public int getBtnAnim() {
        return this.btnAnim;
    }

    public String getBtnColor() {
        return this.btnColor;
    }
}
