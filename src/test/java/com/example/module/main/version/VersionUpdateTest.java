/*
 * Covers the version check and the APK download. CheckVersion.down_file fetches the version file,
 * whose Version the server takes from its "push" seed, and compares it with the installed
 * versionName. When the server's version is newer, it shows an update dialog. Confirming with the
 * storage permissions granted starts the download. NotifyThread and NotifyHandler then keep
 * notification 100 in step with the bytes received, start the install intent at completion and
 * cancel the notification. Missing permissions lead to a permission request or a further dialog
 * instead.
 */
package com.example.module.main.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.module.main.Constants;
import com.example.module.main.MainActivity;
import com.example.module.main.R;
import com.sytanix.jz.testing.Server;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * The version file URL passed straight to down_file in the second test.
     */
    private static final String INI = "https://updates.example:8080/update/jizhun/androidupdate.ini";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Server.start();
        app = RuntimeEnvironment.getApplication();
        // Constants.APK_SAVE_PATH is fixed at the first test's storage folder: keep it this test's.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.APK_SAVE_PATH).getParentFile().getParentFile().toPath());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsAndInstallsTheApk() {
        // 1.0.1 is newer than the installed 1.0, which appears in the dialog text below.
        server.state.seed("push").addProperty("Version", "1.0.1");
        // Building MainActivity runs the version check by itself; no direct call is needed.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("版本更新提示", text(dialog, R.id.dialog_title));
        assertEquals("有新版本1.0.1(当前系统版本是1.0)", text(dialog, R.id.dialog_content));
        // Offering the update also creates the notification channel.
        assertNotNull(notifications().getNotificationChannel(CheckVersion.PRIMARY_CHANNEL));

        // With storage granted and package installs allowed, confirming goes straight to the
        // download.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        dialog.findViewById(R.id.btn_confim).performClick();
        // Notification 100 is posted at the moment of the click, before any bytes arrive.
        assertNotNull(shadowOf(notifications()).getNotification(100));
        Server.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved APK holds the 20480 bytes the server sent.
        assertEquals(20480, new File(Constants.APK_SAVE_PATH).length());
        assertNull(shadowOf(notifications()).getNotification(100));
    }

    @Test
    public void theSameOrAnOlderVersionShowsNothingAndUpdatingAsksForWhatIsMissing() throws Exception {
        // A plain Activity is enough as host for CheckVersion.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckVersion check = new CheckVersion(activity);
        // An equal version and an older one both end without any dialog.
        for (String version : new String[]{"1.0", "0.9"}) {
            server.state.seed("push").addProperty("Version", version);
            check.down_file(INI, "/sdcard/");
            Server.await(() -> true);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        installed.versionName = "1.9";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Installed 1.9 against 1.10 is offered as an update. In plain string order "1.10" sorts
        // before "1.9", so the comparison does not rely on string order.
        server.state.seed("push").addProperty("Version", "1.10");
        check.down_file(INI, "/sdcard/");
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("有新版本1.10(当前系统版本是1.9)", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.dialog_content));

        server.state.seed("push").addProperty("Version", "2.0");
        check.down_file(INI, "/sdcard/");
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The storage permissions are not granted yet, so confirming requests them with request
        // code 100.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_confim).performClick();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Package installs were not allowed in this test, unlike the first. With storage granted,
        // confirming replaces the update dialog with a different, titled dialog.
        check.showDialog("2.0", "http://updates.example:8080/update/jizhun/jzxx.apk", activity);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getWindow().findViewById(R.id.btn_confim).performClick();
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
        assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private String progress(Notification n) {
        // Inflates the notification's RemoteViews into a throwaway FrameLayout and reads the
        // progress label.
        return text(n.contentView.apply(app, new FrameLayout(app)), R.id.progresscounttv);
    }

    @Test
    public void theDownloadNotificationFollowsTheProgressToTheInstallOrTheError() {
        NotifyHandler handler = new NotifyHandler(app);
        // A total of 40,000,000 bytes against the running count set below gives the percentage.
        handler.setFilelength(40000000);
        handler.setLocalFilePath(Constants.APK_SAVE_PATH);
        new NotifyThread(app, handler).start();
        Server.await(() -> shadowOf(notifications()).getNotification(100) != null);
        // With nothing downloaded yet, the label starts at 0%.
        assertEquals("0%", progress(shadowOf(notifications()).getNotification(100)));

        handler.setDownloadFileLength(30000000);
        // 30,000,000 of 40,000,000 is 75%.
        Server.await(() -> "75%".equals(progress(shadowOf(notifications()).getNotification(100))));
        // Reaching the total starts an install intent for APK_SAVE_PATH from the application and
        // removes the notification.
        handler.setDownloadFileLength(40000000);
        Server.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Constants.APK_SAVE_PATH, install.getData().getPath());
        assertNull(shadowOf(notifications()).getNotification(100));

        NotifyHandler failing = new NotifyHandler(app);
        // A length of -1 makes the notification show the error text instead of a percentage.
        failing.setDownloadFileLength(-1);
        new NotifyThread(app, failing).start();
        Server.await(() -> shadowOf(notifications()).getNotification(100) != null);
        assertEquals("下载失败", progress(shadowOf(notifications()).getNotification(100)));
    }
}
