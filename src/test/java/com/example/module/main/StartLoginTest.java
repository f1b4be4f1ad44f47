/*
 * Drives the welcome screen, the login screen and the screens it opens under Robolectric, with
 * each user action checked against what follows from it: toasts, dialogs, the next started intent,
 * saved credentials and the User singleton. Before every test, setUp starts the server and calls
 * HomeTesting.fresh(). A test builds LoginActivity with open(), then fills and submits the form
 * with enter(). Validation results can be read right after the click. Replies from the server
 * arrive asynchronously, so those tests wait on them with Server.await before asserting.
 */
package com.example.module.main;

import static com.example.module.home.HomeTesting.next;
import static com.example.module.home.HomeTesting.nextClass;
import static com.example.module.main.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.module.common.activity.WebActivity;
import com.example.module.common.bean.User;
import com.example.module.common.utils.SaveDataUtil;
import com.example.module.home.HomeTesting;
import com.example.module.main.Login.view.LoginActivity;
import com.sytanix.jz.testing.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The welcome screen, the login screen and the screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    /**
     * Kept so assertions can read the server's state, such as userByToken and seed data, after the
     * activity's requests.
     */
    private StubServer server;
    /**
     * Replaced by every open() call; text() and enter() always act on the most recently built
     * activity.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = Server.start();
        HomeTesting.fresh();
    }

    /**
     * setup() runs the activity through create, start and resume, so onCreate's startup work has
     * already run when this returns. That work includes filling saved credentials and showing the
     * fingerprint tip. A null intent is allowed and is what most tests pass.
     */
    private void open(Intent intent) {
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * The id must name a TextView in the current login activity, otherwise the cast or the lookup
     * fails.
     */
    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /**
     * The click runs synchronously, so a validation toast can be read as soon as this returns;
     * anything that depends on the server must be awaited.
     */
    private void enter(String name, String password) {
        ((TextView) login.findViewById(login_userName_Et)).setText(name);
        ((TextView) login.findViewById(login_password_Et)).setText(password);
        login.findViewById(login_Btn).performClick();
    }

    @Test
    public void welcomeOpensMainAfterFiveSecondsAndFinishes() {
        Activity welcome = Robolectric.buildActivity(LaunchingActivity.class).setup().get();
        // The status bar colour is already set once setup() returns, before any timer fires.
        assertEquals(Color.WHITE, welcome.getWindow().getStatusBarColor());
        // Nothing is started during setup; MainActivity only follows from the timer.
        assertNull(next());
        Intent main = null;
        // the timer's thread starts MainActivity, then finishes the welcome
        for (long end = System.currentTimeMillis() + 6000; (main == null || !welcome.isFinishing()) && System.currentTimeMillis() < end; ) {
            // Keeps the first non-null intent, so a later null from next() cannot overwrite it
            // while the loop waits for isFinishing.
            main = main == null ? next() : main;
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        open(null);
        enter("", "123456");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // A password made of one space is refused like an empty one, so the check treats
        // whitespace-only input as empty.
        enter("zhangsan", " ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt showed a dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void rightAccountFromHomeLogsInAndOpensMain() {
        // Tapping the name on the home screen opens the login; next() passes that exact intent on,
        // so the login runs as it would when launched from home.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(homeNameTv).performClick();
        open(next());
        enter("zhangsan", "123456");
        // The dialog is already showing right after the click, before the reply arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Server.await(() -> User.getInstance().isLogin());
        // The sign stored on the User singleton is the token the server issued, and it resolves to
        // user 1001.
        assertEquals("1001", server.state.userByToken(User.getInstance().getSign()).get("UserId").getAsString());
        assertEquals("张三", User.getInstance().getUsername());
        SaveDataUtil saved = new SaveDataUtil(login);
        // SaveDataUtil holds the name and password that were typed, read back through a fresh
        // instance.
        assertEquals("zhangsan/123456", saved.getUserName() + "/" + saved.getPassWord());
        assertEquals(MainActivity.class.getName(), nextClass());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageThenCallbackLoginReturnsOk() {
        // With login_callback set, a successful login finishes with RESULT_OK (checked at the end)
        // instead of the path the home-launched test takes.
        open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_callback", true));
        enter("zhangsan", "654321");
        // The toast text comes from the server's reply, so the test waits for it rather than
        // reading it at once.
        Server.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed login the activity stays open and the user is still logged out, so a
        // second attempt runs in the same activity.
        assertFalse(User.getInstance().isLogin() || login.isFinishing());
        enter("zhangsan", "123456");
        Server.await(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void rememberedPasswordFillsTheNextStart() {
        open(null);
        // Ticks the remember box before logging in.
        login.findViewById(checkbox).performClick();
        enter("lisi", "abc123");
        Server.await(() -> User.getInstance().isLogin());
        open(null);
        // A fresh open fills both fields from what was saved and shows the box ticked.
        assertEquals("lisi/abc123", text(login_userName_Et) + "/" + text(login_password_Et));
        assertTrue(((CheckBox) login.findViewById(checkbox)).isChecked());
        // Unticking the box, without logging in again, is enough to drop the stored password. The
        // next open keeps only the name, giving "lisi/".
        login.findViewById(checkbox).performClick();
        open(null);
        assertEquals("lisi/", text(login_userName_Et) + "/" + text(login_password_Et));
    }

    @Test
    public void fingerprintStepsShowInTheTipAndSuccessLogsIn() {
        Context app = RuntimeEnvironment.getApplication();
        // Credentials and the per-user fingerprint flag are written before open(), because the
        // activity reads them when it is created.
        SaveDataUtil saved = new SaveDataUtil(app);
        saved.setUserAndPw("zhangsan", "123456");
        saved.setIsFingerprint("zhangsan", true);
        open(null);
        // Robolectric's default device lacks the fingerprint feature, so the tip reports that
        // fingerprints are unsupported. The activity also clears the user's stored fingerprint
        // flag.
        assertEquals("本机系统不支持指纹识别", tip(ShadowDialog.getLatestDialog()));
        assertFalse(saved.getIsFingerprint("zhangsan"));

        // Set again because the previous open turned it off.
        saved.setIsFingerprint("zhangsan", true);
        // Four conditions are set up: the system feature, detected hardware, one enrolled
        // fingerprint and a secure keyguard. With all of them in place, the activity asks for a
        // touch.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.fingerprint", true);
        ShadowFingerprintManager fingers = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        open(null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("请触摸指纹，进行登录", tip(tip));
        // The shadow calls the authentication callback that the activity registered; tip() then
        // idles the looper so the new text is shown.
        fingers.authenticationFails();
        assertEquals("验证失败,请重新触摸指纹", tip(tip));
        fingers.authenticationSucceeds();
        assertEquals("指纹验证成功,正在登录，请稍后", tip(tip));
        // Success logs in with the name and password saved at the start and then opens
        // MainActivity.
        Server.await(() -> User.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), nextClass());
    }

    private String tip(Dialog d) {
        // Callbacks update the tip through posted work, so the main looper is idled before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) d.findViewById(common_tip_content)).getText().toString();
    }

    @Test
    public void registerNoticePrivacyLinkAndForgotPasswordCode() {
        Server.signIn(server, "1001");
        open(null);
        login.findViewById(login_bt_regin).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("此APP是示例科技公司演示版APP,请勿下载学习", ((TextView) notice.findViewById(dialog_content)).getText().toString());
        // The notice hides its cancel button, so confirming is the only way out, and confirming
        // dismisses it.
        assertEquals(View.GONE, notice.findViewById(btn_cancel).getVisibility());
        notice.findViewById(btn_confim).performClick();
        assertFalse(notice.isShowing());

        TextView privacy = login.findViewById(user_privacy_agreement);
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/user_privacy_agreement.html", web.getStringExtra("URL"));
        assertEquals("用户隐私政策协议", web.getStringExtra("Title"));

        login.findViewById(Forgotpassword).performClick();
        // The forgot-password button starts ModifythePasswordActivity, which is built here from
        // the intent it was given.
        TextView codeBt = Robolectric.buildActivity(ModifythePasswordActivity.class, next()).setup().get().findViewById(Codebt);
        View codeRow = (View) codeBt.getParent();
        // Both the code button and the Code field end within the height of their parent row, so
        // neither is cut off.
        assertTrue(codeBt.getBottom() <= codeRow.getHeight() && codeRow.findViewById(Code).getBottom() <= codeRow.getHeight());
        codeBt.performClick();
        // After a tap, the button text switches to a countdown ending in the seconds suffix once
        // the send request returns.
        Server.await(() -> codeBt.getText().toString().endsWith("秒后重新获取"));
        // The code was recorded for 13800138000, the mobile number that user 1001 is loaded with
        // in the account tests.
        assertTrue(server.state.seed("home").getAsJsonObject("SmsCodes").has("13800138000"));
    }

    @Test
    public void backGoesHomeWhenLoggedOutAndExitsOnASecondPressWhenLoggedIn() {
        open(null);
        // A single ACTION_DOWN event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While logged out, one back press opens MainActivity.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(MainActivity.class.getName(), nextClass());
        Server.signIn(server, "1001");
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Once logged in, the first press only shows the exit hint and keeps the activity; the
        // second press, made right away, finishes it.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
    }
}
