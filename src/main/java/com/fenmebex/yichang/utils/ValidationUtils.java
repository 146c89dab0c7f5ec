/*
 * Static checks on password, verification code and phone number text; each returns false for null
 * or empty input before testing anything else.
 */
package com.fenmebex.yichang.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 数据校验
 */
public class ValidationUtils {

    /**
     * Anchored with ^ and $, so find() must match the whole input: "abc123" passes, while "abc
     * 123" or a 19-character string fails.
     */
    private static final Pattern PATTERN_PASSWORD = Pattern.compile("^[0-9a-zA-Z]{6,18}$"); // 密码为6-18位字母或者数字

    /**
     * 密码是否合法
     */
    public static boolean isPasswordValid(CharSequence password) {
        return !TextUtils.isEmpty(password) && PATTERN_PASSWORD.matcher(password).find();
    }

    /**
     * 密码长度是否合法
     */
    public static boolean isPasswordLengthValid(CharSequence password) {
        // Only the length is checked, so "!!!!!!" passes here but fails isPasswordValid.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 18;
    }

    /**
     * 验证码是否合法
     */
    public static boolean isVerifyCodeValid(CharSequence verifyCode) {
        return !TextUtils.isEmpty(verifyCode) && verifyCode.length() == 6;
    }

    /**
     * 手机号码是否合法
     */
    public static boolean isPhoneNumberValid(CharSequence phoneNumber) {
        // Only the length is checked; any 11 characters pass, digits or not.
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11;
    }

}
