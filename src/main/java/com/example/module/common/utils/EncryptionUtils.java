package com.example.module.common.utils;

import com.example.module.common.Constants;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of the signed requests: an HMAC-SHA1 of the request's fields keyed with the client's
 * private key, and the token sent as hex.
 */
public class EncryptionUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** HMAC-SHA1 of the text keyed with SignInfo.privateKey, as lower-case hex. */
    public static String encodeHmacSHA1(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key is built on every call from the UTF-8 bytes of SignInfo.privateKey; any
            // failure becomes an unchecked IllegalStateException.
            mac.init(new SecretKeySpec(Constants.SignInfo.privateKey.getBytes(UTF8), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(UTF8))) {
                // Two digits per byte, so the 20-byte SHA-1 tag is always 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text's UTF-8 bytes as upper-case hex. */
    public static String str2HexStr(String str) {
        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(UTF8)) {
            // Upper case, unlike encodeHmacSHA1: "Ab" gives 4162.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static String getSystemDateTime() {
        // 14 digits in the device's default time zone; HH is the 24-hour clock.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
