/*
 * Checks a remote version text and, when it names a newer version than the installed one, offers
 * an update that is downloaded under a progress notification and then installed. startCheck
 * fetches the text on a background thread, sendMsg posts it to the handler, and the handler splits
 * out version and APK URL, compares versions and opens showDialog. The update button starts an
 * InstallUtils download whose callback updates the notification built in the constructor and
 * installs on completion. The handler, mNotifyManager, mBuilder and NotificationID are shared by
 * all these steps, so the constructor must run before startCheck.
 */
package com.example.module.main.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.module.common.apkupdate.InstallUtils;
import com.example.module.common.apkupdate.PermissionUtils;
import com.example.module.main.Constants;
import com.example.module.main.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CheckVersion {
    private Handler handler;
    private InstallUtils.DownloadCallBack downloadCallBack;
    private Activity context;
    private int fileSize;

    public CheckVersion(Activity context) {
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // construct on the main thread; handleMessage then runs there and may show the dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // The text is read as version;apkUrl, so index 0 holds the version and index 1
                    // the URL, trimmed before use.
                    String[] strarray = msg.getData().getString("ver").split(";");
                    // Text without a semicolon is still compared but never shown. If systemVerName
                    // returned an empty string, compareVersion falls back to string order where
                    // "2" beats "", so any version opens the dialog.
                    if ((compareVersion(strarray[0], systemVerName()) > 0) && strarray.length > 1) {
                        showDialog(strarray[0], strarray[1].trim(), CheckVersion.this.context);
                    }
                }
            }
        };

        // Passed to InstallUtils by the update button; it reuses the notification ID and builder
        // that the button already posted, so progress replaces that notification.
        downloadCallBack = new InstallUtils.DownloadCallBack() {

            @Override
            public void onStart() {
                Log.e("onStart", "开始下载");
            }

            @Override
            public void onComplete(final String path) {

                mNotifyManager.cancel(NotificationID);
                Log.e("onComplete", "下载完成" + path);


                InstallUtils.checkInstallPermission(context, new InstallUtils.InstallPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        installApk(context, path);
                    }

                    // On denial a dialog leads to the system setting; granting there installs the
                    // same path, refusing again only shows a toast.
                    @Override
                    public void onDenied() {
                        //弹出弹框提醒用户手动打开
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle("温馨提示")
                                .setMessage("必须授权才能安装APK，请设置允许安装")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        InstallUtils.openInstallPermissionSetting(context, new InstallUtils.InstallPermissionCallBack() {
                                            @Override
                                            public void onGranted() {
                                                installApk(context, path);
                                            }

                                            @Override
                                            public void onDenied() {
                                                //还是不允许咋搞？
                                                Toast.makeText(context, "不允许安装咋搞？强制更新就退出应用程序吧！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                })
                                .create();
                        dialog.show();
                    }
                });
            }

            @Override
            public void onLoading(long total, long current) {

                // Whole-number percent: current 750000 of total 3000000 gives 75000000 / 3000000 =
                // 25, shown as 25%. Both are long, so the multiply does not overflow; a total of
                // zero throws ArithmeticException.
                int pro = (int) ((current * 100) / total);
                String p = pro + "%";

                mBuilder.setContentText(p); //设置下载进度,内容文本

                // Determinate bar out of 100; notifying under the same ID replaces the
                // notification, and setOnlyAlertOnce stops later updates from vibrating again.
                mBuilder.setProgress(100, pro, false);
                mNotification = mBuilder.build();
                mNotifyManager.notify(NotificationID, mNotification);
            }

            @Override
            public void onFail(Exception e) {
                mNotifyManager.cancel(NotificationID);
            }

            @Override
            public void cancle() {

            }
        };


        this.context = context;

        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; name and PRIMARY_CHANNEL are field
        // initializers, which Java runs before this constructor body, so both are set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             NotificationChannel chan1 = new NotificationChannel(PRIMARY_CHANNEL,
                    name, NotificationManager.IMPORTANCE_DEFAULT);
            chan1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotifyManager.createNotificationChannel(chan1);
            mBuilder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL);
        } else {
            mBuilder = new NotificationCompat.Builder(context, null);
        }
        mBuilder
                .setTicker("正在下载")
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.logo);
    }


    /**
     * 获取版本文件用来检查更新
     */
    public void startCheck() {
        // Android forbids network access on the main thread, so the fetch runs on a new thread; a
        // failure is only printed and no dialog appears.
        new Thread() {
            @Override
            public void run() {
                try {
                    down_file("https://updates.example:8080/update/jizhun/androidupdate.ini", "/sdcard/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 安装app
     */
    public void installApk(Activity context, String apkPath) {
        Log.e("installApk", apkPath + "       installApk");
        InstallUtils.installAPK(context, apkPath, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "正在安装程序", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFail(Exception e) {
                Log.e("installApk   错误", e.getLocalizedMessage());
            }
        });
    }

    /**
     * One ID for the download notification, so notify replaces it and cancel removes it;
     * NotifyHandler uses the same value 100.
     */
    private final int NotificationID = 100;
    private NotificationManager mNotifyManager;
    private Notification mNotification;

    NotificationCompat.Builder mBuilder;

    /**
     * 下载文件
     */
    public void down_file(final String urlStr, String path) throws IOException {
        URL myURL = new URL(urlStr);

        URLConnection conn = myURL.openConnection();
        conn.connect();
        InputStream is;
        try {
            is = conn.getInputStream();
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
            return;
        }
        // URLConnection reports -1 for an unknown length; a non-positive length posts a what 1
        // message, yet reading continues.
        this.fileSize = conn.getContentLength();
        if (fileSize <= 0) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
        if (is == null) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        // Reads 1024-byte chunks until read returns -1; the finally block closes the stream even
        // when a read throws, ignoring a failed close.
        byte[] buf = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } finally {
            try {
                is.close();
            } catch (Exception ee) {

            }
        }

        sendMsg(out.toString());
    }

    /**
     * 按点分的各段数值比较版本号，1.10 高于 1.9
     */
    static int compareVersion(String a, String b) {
        // Compares dot-separated segments in order; a missing segment counts as 0, so 1.2 equals
        // 1.2.0, and the first unequal segment decides the sign.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0", q = i < y.length ? y[i].trim() : "0";
            // Two all-digit segments compare as numbers, so 1.10 is newer than 1.9; otherwise
            // String.compareTo applies, so 2a against 10 is positive because '2' sorts after '1'.
            // A digit run too long for a long makes parseLong throw NumberFormatException.
            int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void sendMsg(String str) {
        // Removes every NUL character; if nothing remains, no message is posted and no check
        // happens.
        String ver = str.replaceAll("" + (char) 0, "");
        if (ver.equals("")) {
            return;
        }
        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString("ver", ver);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String systemVerName() {
        // Stays empty if the package lookup fails, which compareVersion treats as older than any
        // version with a non-empty first segment.
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void showDialog(String ver, final String apkURL, final Activity context) {
        AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
        // Not cancelable, so only the update button closes it; the custom layout is set on the
        // window after show(), replacing the dialog's own content.
        alertDialog1.setCancelable(false);
        alertDialog1.show();
        Window window = alertDialog1.getWindow();
        window.setContentView(R.layout.dialog_playnextnode);

        TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
        dialog_title.setText("版本更新提示");

        TextView content = (TextView) window.findViewById(R.id.dialog_content);
        content.setText("有新版本" + ver + "(当前系统版本是" + systemVerName() + ")");
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setText("更新");
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNotification = mBuilder.build();
                mNotifyManager.notify(NotificationID, mNotification);


                alertDialog1.dismiss();

                // Without storage read permission only the request with code 100 is made, and
                // since the dialog is already dismissed no download starts from this click.
                if (!PermissionUtils.isGrantSDCardReadPermission(context)) {
                    PermissionUtils.requestSDCardReadPermission(context, 100);
                } else {
                    //说明已经获取到读写sdcard权限
                    InstallUtils.with(context)
                            .setApkUrl(apkURL)
                            .setApkPath(Constants.APK_SAVE_PATH)
                            .setCallBack(downloadCallBack)
                            .startDownload();
                }


            }
        });
    }

    public static final String PRIMARY_CHANNEL = "default";
    String name = "示例课堂";
}
