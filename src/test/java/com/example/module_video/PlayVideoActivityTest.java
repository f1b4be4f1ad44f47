/*
 * Robolectric tests that drive PlayVideoActivity end to end against a StubServer started for each
 * test, with user 1001 signed in and Wi-Fi as the active network. Each test reaches the player
 * through open(), which clicks the course row on MainActivity's home tab or navigates the route.
 * It then builds the activity from the intent Robolectric recorded and waits for the course name
 * to appear. Server-side results are read through study(), which copies a record under the
 * server's own lock. Local results come from the video DAOs, NodeProgressStore and the VideoDb
 * table. The static helpers login, setNetwork and study are reused by PlayVideoPresenterTest.
 */
package com.example.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.base.BaseApplication;
import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.main.MainActivity;
import com.example.module_video.activity.PlayVideoActivity;
import com.example.module_video.db.NodeSaveDao;
import com.example.module_video.db.NstdcProgressDao;
import com.example.module_video.db.VideoDb;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytanix.jz.db.NodeProgressStore;
import com.sytanix.jz.download.DownloadTask;
import com.sytanix.jz.widget.MyRatingBar;
import com.sytanix.jz.widget.VideoControlView;
import com.sytanix.jz.testing.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import stubserver.Reply;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    /**
     * Started fresh in setUp; some tests stop it part-way so that later uploads fail as they would
     * offline.
     */
    private StubServer server;
    /**
     * The sign issued by Server.signIn, kept so the 401 test can restore this login and later sign
     * out exactly this token on the server.
     */
    private String token;

    @Before
    public void setUp() {
        // The order matters: the server must be running before signIn, and the sign is read only
        // after signIn has stored it in User.
        server = Server.start();
        Server.signIn(server, "1001");
        token = User.getInstance().getSign();
        // Wi-Fi is the default so the player starts the video at once; under TYPE_MOBILE the test
        // below expects a confirmation dialog first.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    static void login(String token) {
        // Replaces and persists the stored user with id 1001 and the given sign, so every later
        // request carries that token; tests pass "UNKNOWN" to make the server reject it.
        User.getInstance().setUserInfo(new Gson().fromJson("{UserId:'1001',UserName:'张三',Sign:'" + token + "'}", UserInfo.class));
        User.getInstance().save();
    }

    static void setNetwork(int type) {
        // Swaps in a connected network of the given ConnectivityManager type, which is what the
        // player consults before starting playback.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the player as a user does: the course's row on the home tab, or (JYAicc, not on the home tab) the route. */
    private ActivityController<PlayVideoActivity> open(String courseId) {
        // Course ids starting with "20" are looked up on the home tab; every other id, such as
        // 2101, goes through the ARouter path.
        if (courseId.startsWith("20")) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView rows = ((EasyRecyclerView) main.findViewById(com.example.module.home.R.id.homeCourseErv)).getRecyclerView();
            // Rows are added only after the home list's request returns, so the loop below would
            // find nothing without this wait.
            Server.await(() -> rows.getAdapter().getItemCount() > 0);
            // Robolectric performs no layout pass here on its own, so the RecyclerView is measured
            // and laid out at 1080x4000 to create child views that can be scanned and clicked.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 4000);
            // The row is matched by the course name the server holds for this id, since rows show
            // names rather than ids.
            String name = server.state.find("player", "Courses", "CourseId", courseId).get("CourseName").getAsString();
            // The loop does not stop at the first match; each row whose name text equals the
            // course name is clicked.
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (text(rows.getChildAt(i), com.example.module.home.R.id.homeCourseNameTv).equals(name)) {
                    rows.getChildAt(i).performClick();
                }
            }
        } else {
            ARouter.getInstance().build("/video/PlayVideoActivity").withCharSequence("COURSE_ID", courseId).navigation();
        }
        // Clicking or navigating only records the start intent; the activity is built from that
        // same intent so its COURSE_ID extra reaches onCreate.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayVideoActivity> c = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        // The course name is filled only when the detail response arrives, so returning earlier
        // would let assertions read empty views.
        Server.await(() -> text(c.get(), R.id.courseName).length() > 0);
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static VideoControlView.Player player(Activity a) {
        // The VideoControlView's player field; video() wraps it in ShadowVideoView to read the
        // path set on it and its completion listener.
        return ((VideoControlView) a.findViewById(R.id.common_videoView)).videoPlayer;
    }

    static ShadowVideoView video(Activity a) {
        return shadowOf(player(a));
    }

    /** A copy of the server's study record of user 1001 for the course (taken under the lock the server writes it with). */
    static JsonObject study(StubServer server, String courseId) {
        // Synchronizing on the same JsonArray the server writes under keeps the scan from seeing a
        // half-updated list; deepCopy lets callers keep reading after the lock is released.
        synchronized (server.state.list("player", "Study")) {
            for (JsonElement e : server.state.list("player", "Study")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("UserId").getAsString().equals("1001") && r.get("CourseId").getAsString().equals(courseId)) {
                    return r.deepCopy();
                }
            }
        }
        // With no matching record an empty object is returned, so callers check has() before
        // reading a field.
        return new JsonObject();
    }

    private String nodeTime(String nodeId) {
        JsonObject nodes = study(server, "2101").getAsJsonObject("Nodes");
        // Joins the node's Status and Time, e.g. Status "S" and Time "42" give "S42"; the result
        // is "" when course 2101 has no entry for the node yet.
        return nodes.has(nodeId) ? nodes.getAsJsonObject(nodeId).get("Status").getAsString() + nodes.getAsJsonObject(nodeId).get("Time").getAsString() : "";
    }

    private static void clickNode(Activity a, int position) {
        ListView list = a.findViewById(R.id.node_list);
        // The item view is passed as null, and the position doubles as the row id.
        list.performItemClick(null, position, position);
    }

    private static String offlineStatus(String courseId) {
        // The cursor is closed by try-with-resources; only the first row's upload_status is read,
        // and the result is null when the course has no row.
        try (Cursor c = VideoDb.get().rawQuery("SELECT upload_status FROM nstdc_progress WHERE course_id = ?", new String[]{courseId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void mp4CourseShowsDetailAndPlaysFromTheLaterPosition() {
        // First opening on Wi-Fi: the detail fields come from the server, the node tab is hidden
        // for a single-video course, and playback starts at the server's 65000 ms.
        PlayVideoActivity a = open("2001").get();
        assertEquals("安全生产法解读", text(a, R.id.courseName));
        assertEquals("4.5", text(a, R.id.course_score));
        assertEquals(4.5f, ((MyRatingBar) a.findViewById(R.id.course_RatingBar)).getRating(), 0.01);
        assertEquals("政策法规", text(a, R.id.Course_classify));
        assertEquals("讲师: 王建国", text(a, R.id.teacher));
        assertEquals("2.0分", text(a, R.id.course_credit));
        assertEquals("45分钟", text(a, R.id.Course_Duration));
        assertEquals("2%", text(a, R.id.course_progress));
        assertTrue(text(a, R.id.course_description).startsWith("逐条解读"));
        assertEquals(View.GONE, a.findViewById(R.id.nodeview_column).getVisibility());
        assertEquals("http://test10.courses.example/upload/course/2001/aqscf.mp4", video(a).getVideoPath());
        assertEquals(65000, player(a).getCurrentPosition());
        assertFalse(((VideoControlView) a.findViewById(R.id.common_videoView)).seekBar.isEnabled());

        // A downloaded file and a later saved position win; on mobile data the user confirms first.
        new NstdcProgressDao().addNstdcProgress("张三", "2001", 90000, "000130", "online");
        // The downloaded file lives under downrootPath in a folder named after the course, with
        // the course name as its file name as well.
        File file = new File(Constants.downrootPath + "安全生产法解读/安全生产法解读.mp4");
        file.getParentFile().mkdirs();
        assertTrue(file.getParentFile().exists());
        // createNewFile's IOException is wrapped in AssertionError because this test method
        // declares no checked exceptions.
        try {
            assertTrue(file.createNewFile());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // The local progress saved above is 90000 ms, later than the server's 65000 ms, so this
        // second opening should prefer it once playback is allowed.
        PlayVideoActivity b = open("2001").get();
        // On mobile data no path is set until the user agrees in the warning dialog.
        assertNull(video(b).getVideoPath());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("目前网络状态为:数据流量，是否继续播放视频?", shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the button click runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(file.getPath(), video(b).getVideoPath());
        assertEquals(90000, player(b).getCurrentPosition());
    }

    @Test
    public void jyAiccCourseListsNodesAndSwitchesBetweenThem() {
        PlayVideoActivity a = open("2101").get();
        // A course with nodes shows the node tab, and tapping it opens a list with three nodes.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodeview_column).getVisibility());
        a.findViewById(R.id.nodeview_column).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_nodelv).getVisibility());
        assertEquals(3, ((ListView) a.findViewById(R.id.node_list)).getAdapter().getCount());
        // The server's last node (the second) plays from its time (30 s).
        assertEquals("http://test10.courses.example/upload/course/2101/2.mp4", video(a).getVideoPath());
        assertEquals(30000, player(a).getCurrentPosition());

        // Position 1 is the node already playing, so tapping it only produces the "already
        // playing" toast.
        clickNode(a, 1);
        assertEquals("该课程已经在播放了！", ShadowToast.getTextOfLatestToast());

        // Another node: the previous one's position is saved and sent; the finished first node plays from 0.
        player(a).seekTo(42000);
        clickNode(a, 0);
        assertEquals("http://test10.courses.example/upload/course/2101/1.mp4", video(a).getVideoPath());
        assertEquals(0, player(a).getCurrentPosition());
        Server.await(() -> "S42".equals(nodeTime("21012")));
        assertEquals(42000, new NodeProgressStore().getProgress("2101", "21012"));

        // Completion marks the node C and offers the next chapter.
        video(a).getOnCompletionListener().onCompletion(null);
        // The adapter's view for node 0 now ends with the completed marker.
        TextView first = (TextView) ((ListView) a.findViewById(R.id.node_list)).getAdapter().getView(0, null, null);
        assertTrue(first.getText().toString().endsWith("（已完成）"));
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("播放下一章节", shadowOf(next).getMessage().toString());
        // Confirming the next-chapter dialog plays node 2 from the 42000 ms saved for it when the
        // user left it.
        next.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://test10.courses.example/upload/course/2101/2.mp4", video(a).getVideoPath());
        assertEquals(42000, player(a).getCurrentPosition());
        // The server marks the finished node with a status starting with "C".
        Server.await(() -> nodeTime("21011").startsWith("C"));
    }

    @Test
    public void aLastNodeNoLongerListedPlaysTheFirstNodeAndTapsStillSwitch() {
        // Every study record of course 2101 gets a LastNodeId that matches no listed node; the
        // write holds the lock that study() reads under.
        synchronized (server.state.list("player", "Study")) {
            for (JsonElement e : server.state.list("player", "Study")) {
                if (e.getAsJsonObject().get("CourseId").getAsString().equals("2101")) {
                    e.getAsJsonObject().addProperty("LastNodeId", "21019");
                }
            }
        }
        PlayVideoActivity a = open("2101").get();
        // An unknown last node falls back to the first node, and the node list still switches on a
        // tap at position 2.
        assertEquals("http://test10.courses.example/upload/course/2101/1.mp4", video(a).getVideoPath());
        clickNode(a, 2);
        assertEquals("http://test10.courses.example/upload/course/2101/3.mp4", video(a).getVideoPath());
    }

    @Test
    public void leavingTheScreenUploadsProgressOrKeepsItOffline() {
        ActivityController<PlayVideoActivity> mp4 = open("2001");
        // 3723000 ms is sent as 3723 seconds to the server's LastLocation, while NstdcProgressDao
        // keeps the value in milliseconds; pause() triggers the upload.
        player(mp4.get()).seekTo(3723000);
        mp4.pause();
        Server.await(() -> study(server, "2001").get("LastLocation").getAsInt() == 3723);
        assertEquals(3723000, new NstdcProgressDao().findProgress("2001"));

        ActivityController<PlayVideoActivity> node = open("2101");
        player(node.get()).seekTo(45000);
        node.pause();
        Server.await(() -> "S45".equals(nodeTime("21012")));
        assertEquals(45000, new NodeProgressStore().getProgress("2101", "21012"));

        // The server is gone: the uploads fail and the progress is kept offline.
        ActivityController<PlayVideoActivity> offline = open("2001"), offlineNode = open("2101");
        player(offline.get()).seekTo(3800000);
        server.stop();
        offline.pause();
        offlineNode.pause();
        // The failed uploads leave the course's nstdc_progress row marked "offline" and the node
        // saved in NodeSaveDao for a later retry.
        Server.await(() -> "offline".equals(offlineStatus("2001")) && new NodeSaveDao().isExite("2101", "21012"));
        assertEquals(3800000, new NstdcProgressDao().findProgress("2001"));
    }

    @Test
    public void tabsSwitchAndCommentsAreListedAddedAndDeleted() {
        PlayVideoActivity a = open("2001").get();
        ListView comments = a.findViewById(R.id.evaluate_list);
        // The server starts with one comment, written by another user, so its delete button is
        // hidden.
        Server.await(() -> comments.getAdapter().getCount() == 1);
        // The comment tab shows the comment layout and hides both the detail layout and the
        // download button.
        a.findViewById(R.id.comment_column).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_evaluate).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_detail).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.course_down).getVisibility());
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("李四", text(first, R.id.evaluate_user));
        assertEquals(View.GONE, first.findViewById(R.id.evaluate_delete).getVisibility());

        a.findViewById(R.id.evaluate_send).performClick();
        // Sending with an empty edit box is refused with a toast, and no request is made.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.evaluate_edit)).setText("很受用");
        a.findViewById(R.id.evaluate_send).performClick();
        // The new comment comes first in the list at position 0, and as the user's own comment it
        // can be deleted, which takes the count back to 1.
        Server.await(() -> comments.getAdapter().getCount() == 2);
        View mine = comments.getAdapter().getView(0, null, comments);
        assertEquals("很受用", text(mine, R.id.evaluate_content));
        mine.findViewById(R.id.evaluate_delete).performClick();
        Server.await(() -> comments.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.detail_column).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_detail).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.course_down).getVisibility());
    }

    /**
     * An overload of text() for views inside adapter rows rather than activities.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mp4DownloadPausesResumesAndFinishes() throws Exception {
        // The server holds the file reply until the latch opens, so the download stays unfinished
        // while the button is toggled through pause and resume.
        CountDownLatch gate = new CountDownLatch(1);
        server.on("upload/course/2003/whp.mp4", req -> {
            gate.await();
            return Reply.raw(new byte[20000], "video/mp4");
        });
        PlayVideoActivity a = open("2003").get();
        TextView button = a.findViewById(R.id.course_down);
        assertEquals("点击下载", button.getText().toString());
        button.performClick();
        assertEquals("正在下载.....", ShadowToast.getTextOfLatestToast());
        // Download tasks are keyed by the course name written twice.
        DownloadTask task = BaseApplication.downloadTaskMap.get("危险化学品安全管理危险化学品安全管理");
        assertEquals(1, task.getState());
        // The second tap pauses the task, relabels the button "继续" and toasts; the third tap
        // resumes it.
        button.performClick();
        assertEquals("继续", button.getText().toString());
        assertEquals("暂停下载", ShadowToast.getTextOfLatestToast());
        button.performClick();
        assertEquals("继续下载", ShadowToast.getTextOfLatestToast());
        gate.countDown();
        // The test waits for state 4 and then checks that the 20000 bytes sent were written to the
        // course-name folder.
        Server.await(() -> task.getState() == 4);
        assertEquals(20000, new File(Constants.downrootPath + "危险化学品安全管理/危险化学品安全管理.mp4").length());

        // A fresh screen finds the finished file and labels the button as complete, and tapping it
        // only toasts.
        PlayVideoActivity again = open("2003").get();
        assertEquals("下载完成", text(again, R.id.course_down));
        again.findViewById(R.id.course_down).performClick();
        assertEquals("已经下载完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jyAiccDownloadsEveryNodeAndAnEmptyUrlIsRefused() {
        PlayVideoActivity a = open("2101").get();
        // One tap downloads every node; each task is keyed by course name plus node id, and each
        // file is named by its node id.
        a.findViewById(R.id.course_down).performClick();
        for (String n : new String[]{"1", "2", "3"}) {
            Server.await(() -> BaseApplication.downloadTaskMap.get("应急预案编制与演练2101" + n).getState() == 4);
            assertEquals(32 * 1024, new File(Constants.downrootPath + "应急预案编制与演练/2101" + n + ".mp4").length());
        }
        assertEquals("下载完成", text(open("2101").get(), R.id.course_down));

        // Course 2005 has an empty download URL, so the tap is refused with a toast.
        PlayVideoActivity empty = open("2005").get();
        empty.findViewById(R.id.course_down).performClick();
        assertEquals("下载链接异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a401ToTheDetailOrAnUploadShowsTheLoggedOutDialog() {
        // The activity is navigated to and built directly instead of through open(), so nothing
        // waits for a course name; the unknown sign should make the server return 401.
        login("UNKNOWN");
        ARouter.getInstance().build("/video/PlayVideoActivity").withCharSequence("COURSE_ID", "2001").navigation();
        Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("登录已失效，请重新登录", tipText());

        login(token);
        // ShadowAlertDialog is reset after a normal opening so that the dialog awaited below can
        // only come from the progress upload.
        ActivityController<PlayVideoActivity> c = open("2001");
        ShadowAlertDialog.reset();
        // the login watcher's first check is answered while the login still holds
        Server.await(BaseApplication.requestMap::isEmpty);
        // The token becomes invalid only after the login check has finished, so it is the
        // pause-time upload that gets the 401.
        server.state.signOut(token);
        player(c.get()).seekTo(5000);
        c.pause();
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("登录已失效，请重新登录", tipText());

        // back on the screen, the login watcher checks again (and finds the 401)
        c.resume();
        // Counts the dialogs shown whose base context is this activity; two means both the upload
        // and the check on resume showed the logged-out dialog.
        Server.await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == c.get()).count() == 2);
    }

    private static String tipText() {
        // The tip text is read from the dialog window's common_tip_content view after checking
        // that the dialog is showing.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.getWindow().findViewById(com.example.module.common.R.id.common_tip_content)).getText().toString();
    }
}
