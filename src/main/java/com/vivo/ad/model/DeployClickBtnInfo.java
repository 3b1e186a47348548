/*
 * Holds the look of a button parsed from a JSON object: its size, a tap hot area, font size and
 * colors, and labels for the installed, uninstalled and default states. The nested DeployBtnInfo
 * reads all of its fields once in its constructor. Callers can then check isMiss or
 * isHotAreaComplete, fill gaps with setDefault, and read sizes through the Context-taking getters.
 * Those getters turn positive dp values into pixels with DensityUtils and pass zero or negative
 * values through unchanged.
 */
package com.vivo.ad.model;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.util.DensityUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 控制按钮信息
 */
public class DeployClickBtnInfo implements Serializable {
   /**
    * Sizes are stored as raw numbers from the JSON, so 0 stands for unset and a negative value is
    * kept exactly as given.
    */
   public static class DeployBtnInfo implements Serializable {
       private float width;

       private float height;

       private float fontSize;

       private float hotAreaWidth;

       private float hotAreaHeight;

       private String fontColor;

       private String bgColor;

       private String text;

       private String uninstalledText;

       private String installedText;

       /**
        * Each field is read from the JSON object by its own key; the numeric reads pass 0 as the
        * default, and the string reads pass none.
        */
       public DeployBtnInfo(JSONObject jsonObject) {
           this.bgColor = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 241), jsonObject);
           this.fontColor = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 81), jsonObject);
           // fontSize comes from getInt, so the stored size is always a whole number even though
           // the field is a float.
           this.fontSize = JsonParserUtil.getInt(ByteXorDecoder.decode(new byte[]{}, 91), jsonObject, 0);
           this.height = JsonParserUtil.getFloat(ByteXorDecoder.decode(new byte[]{}, 235), jsonObject, 0.0F);
           this.width = JsonParserUtil.getFloat(ByteXorDecoder.decode(new byte[]{}, 34), jsonObject, 0.0F);
           this.hotAreaHeight = JsonParserUtil.getFloat(ByteXorDecoder.decode(new byte[]{}, 248), jsonObject, 0.0F);
           this.hotAreaWidth = JsonParserUtil.getFloat(ByteXorDecoder.decode(new byte[]{}, 157), jsonObject, 0.0F);
           this.installedText = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 76), jsonObject);
           this.uninstalledText = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[]{}, 225), jsonObject);
           this.text = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[]{}, 172), jsonObject);
       }

       public String getBgColor() {
           return bgColor;
       }
       /**
        * Returns {width, height, hotAreaWidth, hotAreaHeight} as ints with no dp conversion, and
        * width and height are raised to at least the given defaults. For example, defaults 20 and
        * 20 with width 0 and height 30.7 give {20, 30, ...}, because Math.max returns the float
        * and the cast truncates it.
        */
       public int[] getCloseRect(int defaultWidth, int defaultHeight) {
           return new int[]{
                   (int) Math.max(defaultWidth, this.width),
                   (int) Math.max(this.height, defaultHeight),
                   (int) hotAreaWidth,
                   (int) hotAreaHeight
           };
       }
       public String getFontColor() {
           return fontColor;
       }

       public float getFontSize() {
           return fontSize;
       }

       /**
        * A positive height is converted from dp to pixels, while 0 or a negative height is
        * returned truncated, so callers can still see 0 as unset.
        */
       public int getHeight(Context context) {
           if (height > 0) {
               return DensityUtils.dip2px(context, height);
           }
           return (int) height;
       }

       public float getHotAreaHeight() {
           return hotAreaHeight;
       }

       /**
        * Uses the same dp rule as getWidth but hands back the pixel value as a float, while
        * getHotAreaHeight returns its raw value with no conversion.
        */
       public float getHotAreaWidth(Context context) {
           if (hotAreaWidth > 0) {
               return DensityUtils.dip2px(context, hotAreaWidth);
           }
           return (int) hotAreaWidth;
       }

       public String getInstalledText() {
           return installedText;
       }

       public String getText() {
           return text;
       }

       public String getUninstalledText() {
           return uninstalledText;
       }

       public int getWidth(Context context) {
           if (width > 0) {
               return DensityUtils.dip2px(context, width);
           }
           return (int) width;
       }

        /**
         * True only when both hot-area sides are non-zero; a negative side still counts as set.
         */
        public boolean isHotAreaComplete() {
           return hotAreaHeight != 0 && hotAreaWidth != 0;
        }

       /**
        * 数据是否缺失
        *
        * @return true/false
        */
       public boolean isMiss() {
           // Data counts as missing when any size or the font size is exactly 0, or when either
           // color is null or empty. Text fields are not checked, and setDefault never fills
           // bgColor, so this can stay true after defaults are applied.
           return width == 0 || height == 0 || fontSize == 0
                   || TextUtils.isEmpty(fontColor) || TextUtils.isEmpty(bgColor);
       }

       public void setBgColor(String s) {
           this.bgColor = s;
       }

       /**
        * 设置默认值
        *
        * @param defaultWidth     默认宽
        * @param defaultHeight    默认高
        * @param defaultFontSize  默认字号
        * @param defaultFontColor 默认字色
        */
       public void setDefault(int defaultWidth, int defaultHeight, float defaultFontSize,
                              String defaultFontColor) {
           // Only zero or empty values are replaced, so a negative width or height from the JSON
           // survives; a default of 0 leaves the field unset.
           setWidth(width == 0 ? defaultWidth : width);
           setHeight(height == 0 ? defaultHeight : height);
           setFontSize(fontSize == 0 ? defaultFontSize : fontSize);
           setFontColor(TextUtils.isEmpty(fontColor) ? defaultFontColor : fontColor);
       }

       public void setFontColor(String s) {
           this.fontColor = s;
       }

       public void setFontSize(float f) {
           this.fontSize = f;
       }

       public void setHeight(float f) {
           this.height = f;
       }

       public void setInstalledText(String s) {
           this.installedText = s;
       }

       public void setText(String s) {
           this.text = s;
       }

       public void setUninstalledText(String s) {
           this.uninstalledText = s;
       }

       public void setWidth(float f) {
           this.width = f;
       }

       @NonNull
       @Override
       public String toString() {
           return ByteXorDecoder.decode(new byte[]{}, 88)
                   + width + ByteXorDecoder.decode(new byte[]{}, 149) + width +
                   StringDecoder.decode(new byte[]{}, 236) + hotAreaWidth +
                   StringDecoder.decode(new byte[]{}, 39)
                   + hotAreaHeight + ByteXorDecoder.decode(new byte[]{}, 115) + fontColor +
                   StringDecoder.decode(new byte[]{}, 25) + fontSize
                   + ByteXorDecoder.decode(new byte[]{}, 202) + bgColor +
                   ByteXorDecoder.decode(new byte[]{}, 105)
                   + installedText + ByteXorDecoder.decode(new byte[]{}, 104) + uninstalledText
                   + ByteXorDecoder.decode(new byte[]{}, 199) + text;
       }

       /**
        * Unlike getHeight(Context), a 0 height falls back to defaultHeight under the same rule:
        * positive values become pixels and others are truncated. For example, height 0 with
        * default 48 gives dip2px(48), while height -1 returns -1 whatever the default is.
        */
       public int getHeight(Context context, float defaultHeight) {
           if (height == 0) {
               //没有设置宽高，返回默认宽高
               if (defaultHeight > 0) {
                   return DensityUtils.dip2px(context, defaultHeight);
               }
               return (int) defaultHeight;
           }
           //小于0时原样返回
           if (height < 0) {
               return (int) height;
           }
           return DensityUtils.dip2px(context, height);
       }

       /**
        * Mirrors getHeight(Context, float) for width: 0 uses defaultWidth, a negative width is
        * returned as is, and a positive width is converted from dp.
        */
       public int getWidth(Context context, float defaultWidth) {
           if (width == 0) {
               //没有设置宽高，返回默认宽高
               if (defaultWidth > 0) {
                   return DensityUtils.dip2px(context, defaultWidth);
               }
               return (int) defaultWidth;
           }
           //小于0时原样返回
           if (width < 0) {
               return (int) width;
           }
           return DensityUtils.dip2px(context, width);
       }

   }

}
