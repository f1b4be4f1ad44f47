/*
 * Shows short toasts on the application context, so callers need no Activity; show simply forwards
 * to showToast.
 */
package com.example.module_video.utils;

import android.widget.Toast;

import com.example.module.common.base.BaseApplication;

public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(BaseApplication.getIns(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        showToast(text);
    }
}
