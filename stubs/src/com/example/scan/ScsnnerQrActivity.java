/* Stand-in for the QR code scanner screen behind the route /scan/ScsnnerQrActivity: the same screen as CaptureActivity. */
package com.example.scan;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/scan/ScsnnerQrActivity")
public class ScsnnerQrActivity extends CaptureActivity {
}
