package com.vivo.sdkplugin.validation;

import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0oO0O0_2;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入校验 / 格式检查
 * en: Input validation / format checking
 */
public class ValidationUtils {

    /**
     * 输入非空、包含指定子串且整体匹配正则时返回 true
     * en: Returns true if the input is non-empty, contains the required substring and fully matches the pattern
     */
    public static boolean isValidInput(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        if (!input.contains(o0oO0O0_2.o0O0Ooo(new byte[]{}, 23)))
            return false; 
        Matcher matcher = Pattern.compile(o0oO0O0_2.o0O0Ooo(new byte[]{}, 54)).matcher(input);
        return matcher.matches();
    }

    /**
     * 检查整个值是否匹配固定格式
     * en: Checks whether the whole value matches a fixed format
     */
    public static boolean matchesFormat(String value) {
        String regex = o0oO0O0_2.o0O0Ooo(new byte[]{}, 109);
        return Pattern.compile(regex).matcher(value).matches();
    }
}
