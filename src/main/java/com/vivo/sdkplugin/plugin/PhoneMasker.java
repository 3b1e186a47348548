/*
 * Builds a masked copy of a string by keeping a few characters at each end and inserting decoded
 * text between them; null or empty input gives an empty string. Input accepted by
 * ValidationUtils.isValidInput is split, and only its first piece is shortened. Other input uses a
 * fixed-offset rule when ValidationUtils.matchesFormat accepts it, or a length-based rule
 * otherwise.
 */
package com.vivo.sdkplugin.plugin;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.vivo.sdkplugin.validation.ValidationUtils;

public class PhoneMasker {
    // Hides the middle part of the value, keeping at most four leading characters and the last one
    public static String mask(String data) {
        if(TextUtils.isEmpty(data)) return "";
        if(ValidationUtils.isValidInput(data)) {
            String[] items = data.split(ByteXorDecoder.decode(new byte[]{}, 124));
            int defaultLen = 4;
            int len = items[0].length();
            // Keeps min(4, length - 3) leading characters plus the last one: a 5-character piece
            // keeps 2 and a 10-character piece keeps 4, while a piece under 4 characters leaves
            // data unchanged.
            if(len > defaultLen - 1) {
                len -= 3;
                if(len <= defaultLen) {
                    defaultLen = len;
                }
                String showData = items[0].substring(0, defaultLen)+ByteXorDecoder.decode(new byte[]{}, 187)+items[0].substring(items[0].length()-1);
                // Only the first two split pieces are rejoined, and any further pieces are
                // dropped.
                data = showData+ByteXorDecoder.decode(new byte[]{}, 77)+items[1];
            }
        } else {
            if(ValidationUtils.matchesFormat(data)) {
                // Keeps the first three characters and everything from index 7, so an 11-character
                // value keeps 3 leading and 4 trailing characters.
                data = data.substring(0,3)+ByteXorDecoder.decode(new byte[]{}, 187)+data.substring(7);
            } else {
                int len = data.length();
                int defaultLen = 4;
                if(len > 3) {
                    len -= 3;
                    if(len <= defaultLen) {
                        defaultLen = len;
                    }
                    data = data.substring(0, defaultLen)+ByteXorDecoder.decode(new byte[]{}, 190)+data.substring(data.length()-1);
                } else if(len == 3) {
                    data = data.substring(0,1)+StringDecoder.decode(new byte[]{}, 48)+data.substring(data.length()-1);
                } else if(len == 2) {
                    data = data.substring(0, 1)+ByteXorDecoder.decode(new byte[]{}, 123);
                }
            }
        }
        return data;
    }
}
