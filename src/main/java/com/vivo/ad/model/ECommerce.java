/*
 * Carries a click target with a type, a target type, a URL and optional replacement colors. It is
 * built either straight from values or from JSON. In the JSON path, colors are parsed only when
 * the target type is 2, and otherwise colors stays null unless set later.
 */
package com.vivo.ad.model;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.util.ColorUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 电商信息
 */
public class ECommerce implements Serializable {

    /**
     * 类型
     */
    private int type;

    /**
     * 目标类型
     */
    private int targetType;

    /**
     * 点击地址
     */
    private String url;

    /**
     * 替换色
     */
    private int[] colors;


    /**
     * Leaves colors null; use setColors or the four-argument constructor when replacement colors
     * are needed.
     */
    public ECommerce(int type, int targetType, String url) {
        this.type = type;
        this.targetType = targetType;
        this.url = url;
    }

    /**
     * 替换颜色
     *
     * @return colors
     */
    public int[] getColors() {
        // May be null: the JSON constructor sets it only for target type 2 with a non-empty list,
        // and the three-argument constructor never sets it. The array itself is returned, so
        // changes to it affect this object.
        return colors;
    }

    /**
     * 目标类型
     *
     * @return targetType
     */
    public int getTargetType() {
        return targetType;
    }

    /**
     * 类型
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * 跳转URL
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ECommerce(int type, int targetType, String url, int[] colors) {
        this.type = type;
        this.targetType = targetType;
        this.url = url;
        this.colors = colors;
    }

    public ECommerce(JSONObject jsonObject) {
        this.type = JsonParserUtil.getInt(ByteXorDecoder.decode(new byte[]{}, 87), jsonObject);
        this.targetType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 229), jsonObject);
        this.url = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[]{}, 103), jsonObject);
        // Only target type 2 carries colors. For example, a list of three color strings yields a
        // three-element int array in the same order, each entry parsed by ColorUtil.parseColor.
        if (targetType == 2) {
            List<String> stringArray = JsonParserUtil.getStringArray(StringDecoder.decode(new byte[]{}, 146), jsonObject);
            // A null or empty list leaves colors null rather than allocating a zero-length array.
            if (stringArray != null && !stringArray.isEmpty()) {
                this.colors = new int[stringArray.size()];
                int index = 0;
                for (String s : stringArray) {
                    colors[index] = ColorUtil.parseColor(s);
                    index++;
                }
            }
        }
    }
}
