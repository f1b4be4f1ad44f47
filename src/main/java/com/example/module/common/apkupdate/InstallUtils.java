/*
 * Handles app updates in two halves. The instance half works as a builder: set the apk address,
 * the target path and a DownloadCallBack, then startDownload streams the file on a background
 * thread and posts progress, completion or failure to the main thread. The static half handles
 * installing: checkInstallPermission answers at once, openInstallPermissionSetting sends the user
 * to the system setting and answers when they come back, and installAPK hands a saved file to the
 * system installer. onComplete receives the same path that was given to setApkPath.
 */
package com.example.module.common.apkupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the update apk (callbacks on the main thread), checks the install permission and
 * starts the installer.
 */
public class InstallUtils {

    /**
     * startDownload uses callBack at once, so it must be set first; apkUrl and apkPath are read
     * later on the worker thread.
     */
    private String apkUrl;
    private String apkPath;
    private DownloadCallBack callBack;

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancle();
    }

    public interface InstallPermissionCallBack {
        void onGranted();

        void onDenied();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    public static InstallUtils with(Activity activity) {
        return new InstallUtils();
    }

    public InstallUtils setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public InstallUtils setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void startDownload() {
        // onStart runs on the calling thread before the worker starts; every later callback is
        // posted to the main thread.
        callBack.onStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    // A blocking execute() is acceptable here because it runs on this worker
                    // thread, not on the main thread.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute();
                    // An HTTP error status closes the response and becomes an IOException, which
                    // the catch below turns into onFail.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("下载失败: " + response.code());
                    }
                    File file = new File(apkPath);
                    // Creates any missing parent folders so that FileOutputStream can open the
                    // file.
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length; then total > 0 fails,
                    // so no progress is reported, only completion.
                    final long total = response.body().contentLength();
                    long current = 0;
                    long lastReport = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            // Reports about every 1% plus the last chunk. With a total of
                            // 1,000,000, a report goes out after each step of at least 10,000
                            // bytes and once more when current reaches 1,000,000. For a total
                            // under 100, total / 100 is 0, so every chunk reports.
                            if (total > 0 && (current - lastReport >= total / 100 || current == total)) {
                                lastReport = current;
                                // Copied into a final local because the posted Runnable runs
                                // later, after current has moved on.
                                final long loaded = current;
                                onMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onLoading(total, loaded);
                                    }
                                });
                            }
                        }
                    }
                    // Reached only after try-with-resources has closed both streams, so the file
                    // is fully written when onComplete fires.
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onComplete(apkPath);
                        }
                    });
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(e);
                        }
                    });
                }
            }
        }.start();
    }

    /** Whether this app may install packages (always before Android 8). */
    public static void checkInstallPermission(Activity activity, InstallPermissionCallBack callBack) {
        // Below Android 8 installs need no per-app grant, so the check passes without asking the
        // package manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || activity.getPackageManager().canRequestPackageInstalls()) {
            callBack.onGranted();
        } else {
            callBack.onDenied();
        }
    }

    /** Opens the "install unknown apps" setting and tells the result when the user comes back. */
    public static void openInstallPermissionSetting(final Activity activity, final InstallPermissionCallBack callBack) {
        // The unknown-sources setting screen does not exist before Android 8, so the answer there
        // is granted at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callBack.onGranted();
            return;
        }
        final Application app = activity.getApplication();
        // Registered before the setting opens so the return is caught: the next onActivityResumed
        // for this same activity runs the check again and reports the user's choice.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    // Unregisters first, so the check runs only once and the callback stops
                    // holding the activity.
                    app.unregisterActivityLifecycleCallbacks(this);
                    checkInstallPermission(activity, callBack);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Also unregisters if the activity is destroyed before it resumes, so the callback
                // does not outlive it.
                if (a == activity) app.unregisterActivityLifecycleCallbacks(this);
            }
        });
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /** Starts the system installer for the apk. */
    public static void installAPK(Activity activity, String filePath, InstallCallBack callBack) {
        try {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                // Lets the installer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
            // Success means only that the installer screen was started, not that the app was
            // installed.
            callBack.onSuccess();
        } catch (Exception e) {
            callBack.onFail(e);
        }
    }

    private static void onMain(Runnable task) {
        // Posts to the main looper so callbacks can touch views, whatever thread makes the call.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
