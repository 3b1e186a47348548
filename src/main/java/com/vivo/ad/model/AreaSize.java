/*
 * Describes a rectangle by position and size, set through setters or parsed from JSON, plus a
 * scale factor set via setModules. The converted getters multiply by that factor once it is above
 * about 0.01 and otherwise return the raw values. isUsable reports whether all four raw values are
 * non-negative.
 */
package com.vivo.ad.model;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AreaSize implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization accept stored instances after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -3049667683052040491L;
    /**
     * Each position and size field starts at -1, which isUsable treats as not usable. Modulus
     * starts at 0, so the converted getters return raw values until setModules is called.
     */
    private float height = -1.0f;
    private float modulus = 0.0f;
    private float posX = -1.0f;
    private float posY = -1.0f;
    private float width = -1.0f;

    public AreaSize() {
    }

    /**
     * Passes -1.0f, the fields' starting value, as the third argument for each of the four reads.
     */
    public AreaSize(JSONObject object) {
        this.posX = JsonParserUtil.getFloat(StringDecoder.decode(new byte[0], 72), object, -1.0f);
        this.posY = JsonParserUtil.getFloat(ByteXorDecoder.decode(new byte[0], 76), object, -1.0f);
        this.width = JsonParserUtil.getFloat(StringDecoder.decode(new byte[0], 87), object, -1.0f);
        this.height = JsonParserUtil.getFloat(StringDecoder.decode(new byte[0], 170), object, -1.0f);
    }

    public float getConvertedHeight() {
        float modulus = this.modulus;
        return ((double) modulus) < 0.01d ? this.height : this.height * modulus;
    }

    public float getConvertedPosX() {
        float modulus = this.modulus;
        return ((double) modulus) <= 0.01d ? this.posX : this.posX * modulus;
    }

    public float getConvertedPosY() {
        float modulus = this.modulus;
        return ((double) modulus) <= 0.01d ? this.posY : this.posY * modulus;
    }

    public float getConvertedWidth() {
        float modulus = this.modulus;
        // With modulus 2.0 and width 150, this returns 300; with modulus 0 it returns 150.
        return ((double) modulus) <= 0.01d ? this.width : this.width * modulus;
    }

    public float getHeight() {
        return this.height;
    }

    public float getPosX() {
        return this.posX;
    }

    public float getPosY() {
        return this.posY;
    }

    public float getWidth() {
        return this.width;
    }

    public boolean isUsable() {
        // Any negative value, including the -1 defaults, makes this false. Zero counts as usable,
        // so posX 0 with positive sizes passes.
        return (this.posX < 0.0f || this.posY < 0.0f || this.height < 0.0f || this.width < 0.0f) ? false : true;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setModules(float modulus) {
        this.modulus = modulus;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
