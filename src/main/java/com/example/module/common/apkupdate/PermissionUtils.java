/*
 * Checks and requests both external storage permissions together as one pair.
 */
package com.example.module.common.apkupdate;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/** The storage permission the apk download needs. */
public class PermissionUtils {
    private static final String[] SDCARD = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns true only when every permission in SDCARD is granted; a single missing one returns
     * false.
     */
    public static boolean isGrantSDCardReadPermission(Activity activity) {
        for (String permission : SDCARD) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestSDCardReadPermission(Activity activity, int requestCode) {
        // The result reaches the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, SDCARD, requestCode);
    }
}
