/*
 * Stand-in for the QR code scanner screen (a camera scanner library of the larger app, not in this
 * code) behind the route /scan/CaptureActivity: the code is typed into a field instead of read by
 * the camera. The confirm button returns RESULT_OK with the extras result_type (1 when a code was
 * given, 0 otherwise) and result_string (the code).
 */
package com.example.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sytanix.jz.R;

@Route(path = "/scan/CaptureActivity")
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_scan);
        final EditText codeEt = findViewById(R.id.stubScanCodeEt);
        findViewById(R.id.stubScanConfirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEt.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putInt("result_type", code.isEmpty() ? 0 : 1);
                bundle.putString("result_string", code);
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }
        });
    }
}
