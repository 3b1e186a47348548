/*
 * Truncates a string to a display width in which each character counts 1 or 0.5, and measures
 * strings in that width. getSubString first compares the input with length() and walks the
 * characters only when the input is too wide; if anything throws, it falls back to a plain cut of
 * at most len chars.
 */
package com.vivo.mobilead.util;

import app.text.bytes.codec.decode.ByteStringDecoder;

import android.text.TextUtils;

/**
 * 字符集工具类
 */
public class SubString {

    private static final String ENCODE = null;

    /**
     * @param sourceStr 原始字符串
     * @param len 指定是str的最大显示长度
     */
    public static String getSubString(String sourceStr, int len) {

        try {
            // Null or empty input, or a limit below 1, gives an empty string.
            if (TextUtils.isEmpty(sourceStr) || len < 1) {
                return "";
            }
            // 词条字数少于字数限制
            if (len > length(sourceStr)) {
                return sourceStr;
            }

            StringBuffer resultStr = new StringBuffer("");
            double minus = 0;
            for (char c : sourceStr.toCharArray()) {
                String tempStr = String.valueOf(c);
                // 显示需要，中文以两个字符计算
                minus += (tempStr.getBytes(ByteStringDecoder.decode(new byte[]{}, 148)).length == 3 ? 1 : 0.5);
                if (minus <= len) {
                    resultStr.append(tempStr);
                } else {
                    break;
                }
            }

            return resultStr.toString();
        } catch (Exception e) {

            e.printStackTrace();
            if(sourceStr.length() > len){
                sourceStr = sourceStr.substring(0, len);
            }

        }
        return sourceStr;
    }

    /**
     * 判断是否为ASCII字符
     *
     * @param c 字符
     * @return true为ASCII字符，false为非ASCII字符
     */
    private static boolean isLetter(char c) {
        final int number128 = 128;
        // Integer division by 128 is zero only for chars 0 to 127, e.g. 65 gives 0 (true) and 200
        // gives 1 (false).
        return ((c / number128) == 0);
    }

    /**
     * 获取字符长度，一个中文为1，一个英文为0.5
     *
     * @param str 要获取长度的字符
     * @return 字符长度
     */
    public static double length(String str) {
        if (str == null) {
            return 0;
        }
        double len = 0;
        char[] c = str.toCharArray();
        for (char e : c) {
            len += (isLetter(e) ? 0.5 : 1);
        }
        // Rounds up, so "abc" sums to 1.5 and returns 2.0; null returns 0.
        return Math.ceil(len);
    }
}
