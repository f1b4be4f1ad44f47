package com.example.module.common.utils;

import java.util.regex.Pattern;

public class Validator {
    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    public static boolean isMobile(String mobile) {
        // Null gives false. The whole string must match, so spaces or a "+86" prefix fail.
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }
}
