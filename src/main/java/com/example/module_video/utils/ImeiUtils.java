package com.example.module_video.utils;

import android.content.Context;
import android.provider.Settings;

public class ImeiUtils {

    /** The device's id, sent as Mac with CheckLoginStatus (Android's id; reading the IMEI needs a permission this app does not ask). */
    public static String getImei(Context context) {
        // Since Android 8 this value differs per signing key, user and device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
