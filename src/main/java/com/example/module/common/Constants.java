package com.example.module.common;

public class Constants {

    /** The client's signing settings for the signed requests (scan login, study time). */
    public static class SignInfo {
        /**
         * These values are compile-time constants, so any module that reads them gets them inlined
         * and must be rebuilt after a change.
         */
        public static final String privateKey = "jz-android-private-key";
        public static final String appid = "jz-android";
        public static final String version = "1.0";
    }
}
