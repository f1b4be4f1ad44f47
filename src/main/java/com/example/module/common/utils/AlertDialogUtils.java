package com.example.module.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.R;
import com.example.module.common.bean.User;

public class AlertDialogUtils {

    /**
     * Asks whether to log out. The confirm button (tv_yes) goes to the context when it listens for
     * clicks (the screen then logs out with the server); otherwise the user is logged out here and
     * sent to the login screen.
     */
    public static void showExitLogin(AlertDialog alertDialog, final Context context) {
        // A dialog passed in is reused instead of a new one being created.
        final AlertDialog dialog = alertDialog != null ? alertDialog : new AlertDialog.Builder(context).create();
        Window window = show(dialog, "确定要退出登录吗？");
        window.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (context instanceof View.OnClickListener) {
                    ((View.OnClickListener) context).onClick(v);
                } else {
                    toLogin(context);
                }
            }
        });
    }

    /**
     * The server answered 401: the login is no longer valid. Confirming forgets the user and opens
     * the login screen; with finish the current screen closes too. Returns the dialog shown, so
     * that the caller can dismiss it when it is destroyed.
     */
    public static AlertDialog show401Dialog(AlertDialog alertDialog, final Context context, final boolean finish) {
        final AlertDialog dialog = alertDialog != null ? alertDialog : new AlertDialog.Builder(context).create();
        // Back and outside touches can't dismiss it, so the only way on is to log in again.
        dialog.setCancelable(false);
        Window window = show(dialog, "登录已失效，请重新登录");
        window.findViewById(R.id.tv_no).setVisibility(View.GONE);
        TextView yes = window.findViewById(R.id.tv_yes);
        yes.setText("重新登录");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toLogin(context);
                if (finish && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        return dialog;
    }

    /**
     * setContentView has to follow show(): only then does the dialog's window exist, and this
     * replaces the AlertDialog's own layout.
     */
    private static Window show(AlertDialog dialog, String content) {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common_dialog_tip);
        ((TextView) window.findViewById(R.id.common_tip_content)).setText(content);
        return window;
    }

    private static void toLogin(Context context) {
        // The saved user is cleared before the login screen opens.
        User.getInstance().reset();
        User.getInstance().save();
        ARouter.getInstance().build("/main/LoginActivity").navigation(context);
    }
}
