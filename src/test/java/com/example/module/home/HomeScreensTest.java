/*
 * Checks the screens reached from the home tab: the pop-up menu's history, messages and scan
 * entries, and the discussion screen. setUp starts a test server, replaces the default EventBus
 * and builds MainActivity once per test. popItem opens the menu and returns one of its entries.
 * The open helper takes the next started intent, asserts its target class and builds that activity
 * from it, so the test then drives a real second screen whose requests go to the same server.
 * Logged-out taps are expected to start LoginActivity instead.
 */
package com.example.module.home;

import static com.example.module.home.HomeTesting.next;
import static com.example.module.home.HomeTesting.nextClass;
import static com.example.module.home.HomeTesting.withText;
import static com.example.module.home.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.home.activity.CommentActivity;
import com.example.module.home.activity.MessageActivity;
import com.example.module.home.activity.PlayHistoryActivity;
import com.example.module.main.Login.view.LoginActivity;
import com.example.module.main.MainActivity;
import com.example.scan.CaptureActivity;
import com.google.gson.JsonObject;
import com.sytanix.jz.testing.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The screens the home tab opens: pop-up menu (history, messages, scan) and the discussion. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Server.start();
        HomeTesting.fresh();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call taps the more button again, so the popup shown last holds the item, which is found
     * in the popup's content view rather than in the activity.
     */
    private View popItem(int id) {
        main.findViewById(moreRL).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }

    /**
     * Fails the test if the next started activity is not cls; the intent is passed on, so the
     * screen receives the same extras the app sent.
     */
    private <T extends Activity> T open(Class<T> cls) {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void menuOpensLoginWhenLoggedOut() {
        for (int id : new int[]{popHistoryTv, popMessageTv, popScanTv}) {
            popItem(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextClass());
        }
    }

    @Test
    public void historyShowsTheUsersCourses() {
        Server.signIn(server, "1001");
        popItem(popHistoryTv).performClick();
        PlayHistoryActivity history = open(PlayHistoryActivity.class);
        // History loads asynchronously; once one course appears, the second is checked without
        // waiting.
        Server.await(() -> withText(history.findViewById(homeListErv), "安全生产法解读") != null);
        assertNotNull(withText(history.findViewById(homeListErv), "危险化学品安全管理"));
    }

    @Test
    public void messagesListRefreshesAndLoadsMore() {
        Server.signIn(server, "1001");
        // Adds ten copies of message 901 under new titles, giving eleven messages together with
        // the original.
        for (int i = 0; i < 10; i++) {
            JsonObject m = server.state.find("home", "Messages", "Id", "901").deepCopy();
            m.addProperty("Title", "提醒" + i);
            server.state.list("home", "Messages").add(m);
        }
        popItem(popMessageTv).performClick();
        MessageActivity messages = open(MessageActivity.class);
        RecyclerView rv = ((EasyRecyclerView) messages.findViewById(homeListErv)).getRecyclerView();
        // The first page must be in the adapter before the test scrolls to its end.
        Server.await(() -> rv.getAdapter().getItemCount() == 11);
        // the footer at the end asks for page 2, which brings the last two and no more
        rv.scrollToPosition(10);
        // awaitDrawn lets the main looper run, so the item bound at position 10 can start the next
        // request and the list can lay out what arrives.
        HomeTesting.awaitDrawn(() -> rv.getAdapter().getItemCount() == 13);
        rv.scrollToPosition(12);
        // Both the last added title and the no-more text must be shown, which proves page 2
        // arrived and paging stopped.
        HomeTesting.awaitDrawn(() -> withText(rv, "提醒9") != null && withText(rv, "没有更多了") != null);
    }

    @Test
    public void scanResultLogsTheWebInAndResetsTheUser() {
        Server.signIn(server, "1001");
        popItem(popScanTv).performClick();
        // The intent names ScsnnerQrActivity; the test builds CaptureActivity from it and types a
        // code into its field instead of scanning.
        Intent scan = next();
        assertEquals("com.example.scan.ScsnnerQrActivity", scan.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ((EditText) scanner.findViewById(stubScanCodeEt)).setText("QR-7781");
        scanner.findViewById(stubScanConfirmBtn).performClick();
        // Robolectric does not deliver results by itself, so the scanner's result code and intent
        // are handed to MainActivity as the answer to the scan intent.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Server.await(() -> "扫码登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server records code QR-7781 against user 1001, and after that the app's own user is
        // no longer logged in.
        assertEquals("1001", server.state.seed("home").getAsJsonObject("QrLogins").get("QR-7781").getAsString());
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void discussionListsRepliesAddsOneAndAsksToLogInOn401() {
        // While logged out, the discussion entry leads to LoginActivity; once signed in, it opens
        // CommentActivity.
        main.findViewById(discussLl).performClick();
        assertEquals(LoginActivity.class.getName(), nextClass());
        Server.signIn(server, "1001");
        main.findViewById(discussLl).performClick();
        CommentActivity comments = open(CommentActivity.class);
        View list = comments.findViewById(homeListErv);
        // The wait ends only when the reply text appears with the prefix 张三 and not with 李四, so a
        // list drawn with other names keeps it waiting.
        Server.await(() -> withText(list, "李四：同意，案例很实用。") == null && withText(list, "张三：同意，案例很实用。") != null);
        TextView first = withText(list, "请问培训班的签到怎么操作？");
        ((View) first.getParent()).findViewById(commentReplyTv).performClick();
        ((EditText) comments.findViewById(commentEt)).setText("在班级页面扫码签到");
        comments.findViewById(commentSendBtn).performClick();
        // The new reply is shown with the user's name as prefix, and it is stored on the server as
        // a Discussions entry.
        HomeTesting.awaitDrawn(() -> withText(list, "张三：在班级页面扫码签到") != null);
        assertNotNull(server.state.find("home", "Discussions", "Content", "在班级页面扫码签到"));

        // Ending the user's session on the server makes the next send fail, and the screen must
        // then show the tip dialog.
        server.state.signOut(User.getInstance().getSign());
        ((EditText) comments.findViewById(commentEt)).setText("再问一次");
        comments.findViewById(commentSendBtn).performClick();
        // Waits until an alert dialog that has the common tip view is shown.
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(common_tip_content) != null);
        TextView tip = ShadowAlertDialog.getLatestAlertDialog().findViewById(common_tip_content);
        assertEquals("登录已失效，请重新登录", tip.getText().toString());
    }
}
