/*
 * Shows short or long toasts, using what BaseApplication.getIns() returns as the context, so
 * callers need no Context of their own.
 */
package com.example.module.common.utils;

import android.widget.Toast;

import com.example.module.common.base.BaseApplication;

public class ToastUtils {
    public static void showShortToast(String msg) {
        Toast.makeText(BaseApplication.getIns(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(BaseApplication.getIns(), msg, Toast.LENGTH_LONG).show();
    }
}
