package com.example.module.common.utils;

import android.content.Context;

public class DialogShowUtils {
    /** The login has expired (401): the user confirms and is sent to log in again. */
    public static void showLoginOutDialog(Context context) {
        // finish is false, so the current screen stays open; the dialog is not returned to the
        // caller.
        AlertDialogUtils.show401Dialog(null, context, false);
    }
}
