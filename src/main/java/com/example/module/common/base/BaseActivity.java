package com.example.module.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.Toast;

import com.example.module.common.R;

/**
 * Base of the app's screens: a loading dialog for requests and a short toast.
 */
public class BaseActivity extends AppCompatActivity {
    /** The loading dialog; screens show it while a request runs. */
    protected Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog exists only after this runs, so subclasses must call super.onCreate before
        // using it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_dialog_loading);
        // A touch outside does not close the loading dialog, so a running request keeps its
        // indicator.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed would leak its window.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
