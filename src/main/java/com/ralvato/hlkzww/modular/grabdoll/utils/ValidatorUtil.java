package com.ralvato.hlkzww.modular.grabdoll.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidatorUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
