/*
 * Provides static helpers for dynamic ad templates: reading a click-area value from a view's
 * action JSON, computing how wide a native express ad is relative to the portrait screen, and
 * parsing a four-value area string into an AreaSize. getExpressScaleRatio relies on getMinSize for
 * its lower width bound. toAreaSize relies on rp2px for one unit kind. The class keeps no mutable
 * state, so the methods can be called in any order.
 */
package com.vivo.mobilead.unified.base.dynamic.util;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.AreaSize;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.util.VVLog;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;

import org.json.JSONObject;

public final class DynamicStyleUtil {
    public static final String TAG = null;

    private DynamicStyleUtil() {
    }

    /**
     * Returns the click-area string read from the view's action-param JSON. A null view, an empty
     * param or a param that fails to parse as JSON all give an empty string instead of null.
     */
    public static String getClickArea(ViewBase view) {
        if (view != null) {
            String param = view.getActionParam();
            if (!TextUtils.isEmpty(param) && !com.vivo.advv.TextUtils.isEmpty(param)) {
                try {
                    JSONObject json = new JSONObject(param);
                    // The lookup key is decoded at run time, and the value is read through
                    // JsonParserUtil rather than JSONObject directly.
                    String result = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[]{}, 118), json);
                    return result;
                } catch (Exception e) {
                    return "";
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Gives the ad width as a fraction of the portrait screen width in dp. It starts at 360 unless
     * the params set a native express width other than -1. For example, on a 400 dp screen with no
     * width set, it returns 360 / 400 = 0.9.
     */
    public static float getExpressScaleRatio(AdParams adParams, Context context, int style) {
        if (adParams != null && context != null) {
            int screenWidth = DensityUtils.px2dip(context, DeviceInfo.getPortraitScreenWidth(context));
            // A zero screen width would divide by zero below, so it falls back to 1.0 instead.
            if (screenWidth == 0) {
                return 1.0f;
            }
            int[] minSize = getMinSize(style);
            int w = 360;
            if (adParams != null && adParams.getNativeExpressWidth() != -1) {
                w = adParams.getNativeExpressWidth();
            }
            // The width is clamped to the screen width first and only otherwise raised to the
            // style minimum. With width 100, style 7 and a 400 dp screen, this gives 131 / 400 =
            // 0.3275.
            if (w > screenWidth) {
                w = screenWidth;
            } else if (w < minSize[0]) {
                w = minSize[0];
            }
            return (float) w / screenWidth;
        }
        return 1.0f;
    }

    /**
     * Returns a new two-element array for the style. Styles 1 to 7 have their own pairs and any
     * other style gets {240, 210}. getExpressScaleRatio reads only index 0, as the minimum width.
     */
    public static int[] getMinSize(int style) {
        int[] minSize = {240, 210};
        switch (style) {
            case 1:
                int[] minSize2 = {240, 173};
                return minSize2;
            case 2:
                int[] minSize3 = {240, 125};
                return minSize3;
            case 3:
                int[] minSize4 = {240, 100};
                return minSize4;
            case 4:
                int[] minSize5 = {240, 100};
                return minSize5;
            case 5:
                int[] minSize6 = {240, 210};
                return minSize6;
            case 6:
                int[] minSize7 = {240, 210};
                return minSize7;
            case 7:
                int[] minSize8 = {131, 292};
                return minSize8;
            default:
                return minSize;
        }
    }

    /**
     * Converts an rp value through the context's ViewManager. With no context or no manager, the
     * value is truncated with a plain cast, so 12.7 becomes 12.
     */
    public static int rp2px(VafContext context, double rpValue) {
        if (context == null) {
            return (int) rpValue;
        }
        ViewManager viewManager = context.getViewManager();
        return viewManager != null ? viewManager.rp2px(rpValue) : (int) rpValue;
    }

    /**
     * Parses a delimited list of exactly four values into posX, posY, width and height, in that
     * order. It returns null on null input, wrong delimiters, a wrong count or any value that
     * fails to parse.
     */
    public static AreaSize toAreaSize(VafContext context, String param) {
        if (param != null) {
            String param2 = param.trim();
            if (param2.startsWith(StringDecoder.decode(new byte[]{}, 96)) && param2.endsWith(StringDecoder.decode(new byte[]{}, 207))) {
                // Drops the one-character opening and closing delimiters before the text is split.
                String str = param2.substring(1, param2.length() - 1);
                String[] v2 = str.split(StringDecoder.decode(new byte[]{}, 73));
                if (v2.length == 4) {
                    float[] values = new float[v2.length];
                    int i = 0;
                    while (true) {
                        try {
                            if (i >= v2.length) {
                                break;
                            }
                            // Each value takes one of two two-character suffixes. The first keeps
                            // the number as is, the second converts it through rp2px, and a value
                            // with no suffix is treated as dp.
                            if (v2[i].endsWith(StringDecoder.decode(new byte[]{}, 184))) {
                                values[i] = Float.parseFloat(v2[i].substring(0, v2[i].length() - 2));
                            } else if (v2[i].endsWith(StringDecoder.decode(new byte[]{}, 83))) {
                                values[i] = rp2px(context, Float.parseFloat(v2[i].substring(0, v2[i].length() - 2)));
                            } else {
                                values[i] = Utils.dp2px(Float.parseFloat(v2[i]));
                            }
                            i++;
                        } catch (Exception e) {
                            break;
                        }
                    }
                    if (i != v2.length) {
                        return null;
                    }
                    AreaSize size = new AreaSize();
                    size.setPosX(values[0]);
                    size.setPosY(values[1]);
                    size.setWidth(values[2]);
                    size.setHeight(values[3]);
                    return size;
                }
                // A list that does not hold four parts is logged with its actual part count.
                VVLog.e(StringDecoder.decode(new byte[]{}, 7), StringDecoder.decode(new byte[]{}, 145) + v2.length);
            } else {
                VVLog.e(StringDecoder.decode(new byte[]{}, 244), ByteXorDecoder.decode(new byte[]{}, 188));
            }
        }
        return null;
    }
}
