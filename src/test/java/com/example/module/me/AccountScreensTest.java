/*
 * Walks the me tab's account screens for a signed-in user: feedback, settings, logout, changing
 * phone and password, and editing the profile. For each screen it checks the local validation
 * toasts first and then the server-side effect. openTab signs a user in and opens the main screen
 * on the me tab through MeTabs, and settings() goes one level deeper through SetActivity. Results
 * from the server are awaited, and user() reads the stored user record to confirm that a change
 * reached it.
 */
package com.example.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.module.common.activity.WebActivity;
import com.example.module.common.bean.User;
import com.example.module.me.activity.ChangeUserInfoActivity;
import com.example.module.me.activity.FeedbackActivity;
import com.example.module.me.activity.ModifyPasswordActivity;
import com.example.module.me.activity.ModifyPhoneActivity;
import com.example.module.me.activity.SetActivity;
import com.google.gson.JsonObject;
import com.sytanix.jz.testing.Server;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private StubServer server;
    private Activity main;
    /**
     * The token from signIn, kept so the logout test can check that the server dropped it.
     */
    private String token;

    @Before
    public void setUp() {
        server = Server.start();
    }

    /**
     * Must run before any helper that uses main.
     */
    private void openTab(String userId) {
        token = Server.signIn(server, userId);
        main = MeTabs.open().getActivity();
    }

    /** 设置 on the me tab, then a row of the settings screen. */
    private <T extends Activity> T settings(int row, Class<T> cls) {
        // The row id must belong to SetActivity's layout; MeTabs.next returns the activity of the
        // given class started from the previous one.
        main.findViewById(R.id.personalSetLL).performClick();
        SetActivity set = MeTabs.next(main, SetActivity.class);
        set.findViewById(row).performClick();
        return MeTabs.next(set, cls);
    }

    private JsonObject user(String id) {
        // Returns the user's JSON object from the "users" seed, matched on UserId.
        return server.state.find("users", "Users", "UserId", id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper so work posted by the click, such as toasts, has run before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike click(), this does not idle the looper; setting text needs no posted work.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackRefusesEmptyTextAndSubmitsToAddMessage() {
        openTab("1001");
        click(main, R.id.personalFeedbackLL);
        FeedbackActivity feedback = MeTabs.next(main, FeedbackActivity.class);
        click(feedback, R.id.feedbackSubmitBtn);
        // An empty text is refused locally with a toast.
        assertEquals("请输入反馈内容", toast());
        type(feedback, R.id.feedbackEt, "希望增加离线下载");
        click(feedback, R.id.feedbackSubmitBtn);
        Server.await(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        // The submitted text is the first entry in the server's Messages list.
        assertEquals("希望增加离线下载", server.state.list("me", "Messages").get(0).getAsJsonObject().get("Content").getAsString());
    }

    @Test
    public void settingsClearTheCacheAndOpenThePrivacyPage() {
        openTab("1001");
        click(main, R.id.personalSetLL);
        SetActivity set = MeTabs.next(main, SetActivity.class);
        click(set, R.id.setClearCacheRat);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Advances looper time by 1.5 s; the progress dialog closes on that timeline and the
        // cache-cleared toast follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(progress.isShowing());
        assertEquals("缓存已清除", toast());

        click(set, R.id.privacyRat);
        Intent web = shadowOf(set).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/user_privacy_agreement.html", web.getStringExtra("URL"));
    }

    @Test
    public void settingsLogoutConfirmedLogsOutWithTheServer() {
        openTab("1001");
        click(main, R.id.personalSetLL);
        SetActivity set = MeTabs.next(main, SetActivity.class);
        click(set, R.id.setLoginOutRat);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with tv_yes logs out on the server and locally, opens the login and finishes
        // settings.
        dialog.getWindow().findViewById(R.id.tv_yes).performClick();
        Server.await(set::isFinishing);
        assertNull(server.state.userByToken(token));
        assertFalse(User.getInstance().isLogin());
        assertEquals("com.example.module.main.Login.view.LoginActivity",
                shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modifyPhoneSendsACodeToTheNewNumberAndUpdatesWithIt() {
        openTab("1001");
        ModifyPhoneActivity phone = settings(R.id.modifyphone, ModifyPhoneActivity.class);
        EditText old = phone.findViewById(R.id.oldphone);
        // The old number is loaded from the server for user 1001, so it is awaited before the
        // field is cleared.
        Server.await(() -> "13800138000".equals(old.getText().toString()));
        type(phone, R.id.oldphone, "");
        click(phone, R.id.Codebt);
        assertEquals("请输入原始手机号", toast());
        // Seven digits are rejected as a bad format before any request is made.
        type(phone, R.id.oldphone, "1380013");
        click(phone, R.id.Codebt);
        assertEquals("手机号格式不正确", toast());

        type(phone, R.id.oldphone, "13800138000");
        type(phone, R.id.newphone, "13912345678");
        // With a valid old and new number, the code request succeeds and the button starts its
        // countdown.
        click(phone, R.id.Codebt);
        Server.await(() -> "验证码已发送".equals(toast()));
        assertTrue(((TextView) phone.findViewById(R.id.Codebt)).getText().toString().endsWith("秒后重新获取"));
        click(phone, R.id.modify_bt);
        assertEquals("请输入验证码", toast());

        // A wrong code is rejected by the server's reply; the screen stays open so the user can
        // retry.
        type(phone, R.id.VerificationCode, "abc");
        click(phone, R.id.modify_bt);
        Server.await(() -> "验证码错误".equals(toast()));
        assertFalse(phone.isFinishing());
        // The server stored the code under the new number, so that is the number it was sent to.
        String code = server.state.seed("home").getAsJsonObject("SmsCodes").get("13912345678").getAsString();
        type(phone, R.id.VerificationCode, code);
        click(phone, R.id.modify_bt);
        Server.await(phone::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("13912345678", user("1001").get("Mobile").getAsString());
    }

    @Test
    public void modifyPhoneHidesABlankOldNumberAndChecksOnlyTheNewOne() {
        // User 1002 has no mobile number, so once loaded the old-number row is hidden and only the
        // new number is checked.
        openTab("1002");
        ModifyPhoneActivity phone = settings(R.id.modifyphone, ModifyPhoneActivity.class);
        View old = phone.findViewById(R.id.oldmobile_layout);
        Server.await(() -> old.getVisibility() == View.GONE);
        click(phone, R.id.Codebt);
        assertEquals("请输入手机号", toast());
        // A ten-digit number starting with 2 fails the format check.
        type(phone, R.id.newphone, "2391234567");
        click(phone, R.id.Codebt);
        assertEquals("手机号格式不正确", toast());
    }

    @Test
    public void modifyPasswordRefusesEmptyFieldsAndShowsTheServerMessage() {
        openTab("1001");
        ModifyPasswordActivity password = settings(R.id.modifypassword, ModifyPasswordActivity.class);
        click(password, R.id.modifyPasswordBtn);
        assertEquals("请输入原密码", toast());
        // Checks run in order: empty old password, then empty new password, both refused locally.
        type(password, R.id.oldPasswordEt, "12345");
        click(password, R.id.modifyPasswordBtn);
        assertEquals("请输入新密码", toast());
        type(password, R.id.newPasswordEt, "654321");
        click(password, R.id.modifyPasswordBtn);
        // The wrong old password reaches the server, whose message is shown.
        Server.await(() -> "原密码不正确".equals(toast()));
        assertFalse(password.isFinishing());
        type(password, R.id.oldPasswordEt, "123456");
        click(password, R.id.modifyPasswordBtn);
        Server.await(password::isFinishing);
        assertEquals("密码修改成功", toast());
        // The stored Password field now holds the new value.
        assertEquals("654321", user("1001").get("Password").getAsString());
    }

    @Test
    public void changeUserInfoShowsTheEditableFieldsAndSavesThem() {
        openTab("1001");
        click(main, R.id.editDataLat);
        ChangeUserInfoActivity info = MeTabs.next(main, ChangeUserInfoActivity.class);
        EditText name = info.findViewById(R.id.userNameEt);
        // Name and position are filled from the server, so the name is awaited first.
        Server.await(() -> "张三".equals(name.getText().toString()));
        assertEquals("科员", ((EditText) info.findViewById(R.id.userZwEt)).getText().toString());
        // A name made of one space is refused.
        type(info, R.id.userNameEt, " ");
        click(info, R.id.saveUserInfoBtn);
        assertEquals("请输入姓名", toast());
        type(info, R.id.userNameEt, "张三丰");
        type(info, R.id.userZwEt, "副科长");
        click(info, R.id.saveUserInfoBtn);
        Server.await(info::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals("张三丰", user("1001").get("UserName").getAsString());
        // Both edited fields reach the server's user record.
        assertEquals("副科长", user("1001").get("UserZW").getAsString());
    }
}
