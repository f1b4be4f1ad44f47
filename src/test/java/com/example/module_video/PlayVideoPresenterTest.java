/*
 * Robolectric tests of the video presenters called directly against a StubServer, with user 1001
 * signed in and Wi-Fi active. A bare Activity is the context for each presenter. The tests cover
 * uploading progress that was stored offline, H5 study times, the series course list,
 * course-progress uploads dispatched by part type, and the login check. Results are read on the
 * server through PlayVideoActivityTest.study and locally through the two progress DAOs.
 */
package com.example.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.example.module_video.bean.CourseInfo;
import com.example.module_video.callback.RichMeidaCourseCallBack;
import com.example.module_video.db.NodeSaveDao;
import com.example.module_video.db.NstdcProgressDao;
import com.example.module_video.presenter.PlayVideoPresenter;
import com.example.module_video.presenter.SeriesVideoPresenter;
import com.example.module_video.presenter.UploadH5TimePresenter;
import com.google.gson.JsonObject;
import com.sytanix.jz.testing.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoPresenterTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = Server.start();
        Server.signIn(server, "1001");
        PlayVideoActivityTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        // A plain activity with no layout, enough for the presenters to show toasts and dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JsonObject study(String courseId) {
        return PlayVideoActivityTest.study(server, courseId);
    }

    @Test
    public void offlineProgressIsSentAndClearedAndH5TimeIsUploaded() {
        NstdcProgressDao times = new NstdcProgressDao();
        NodeSaveDao nodes = new NodeSaveDao();
        // Offline rows are stored first: 125000 ms with the time string "000205" for course 2001,
        // and a JSON node record for node 21013 of course 2101.
        times.addNstdcProgress("张三", "2001", 125000, "000205", "offline");
        nodes.insertVedioProgress("张三", "2101", "21013", 2, "[{\"NodeId\":\"21013\",\"Time\":50,\"Status\":\"S\"}]", "offline");
        // The presenter receives the same DAO instances the test reads, so rows it clears are
        // visible to the assertions.
        PlayVideoPresenter presenter = new PlayVideoPresenter(activity, null, times, nodes);

        presenter.UploadOfflineTimeNode("2001", "000205");
        // The server stores the course position in seconds, 125 for the 125000 ms row.
        Server.await(() -> study("2001").get("LastLocation").getAsInt() == 125);
        presenter.postOfflineUserStudyData("2101", "21013", "[{\"NodeId\":\"21013\",\"Time\":50,\"Status\":\"S\"}]", nodes);
        // The node row is deleted once the server accepts it, and its Time of 50 reaches the
        // server's node record.
        Server.await(() -> !nodes.isExite("2101", "21013"));
        assertEquals("50", study("2101").getAsJsonObject("Nodes").getAsJsonObject("21013").get("Time").getAsString());

        // "000300" is uploaded for course 2003, and the server records LastLocation 180, i.e.
        // three minutes.
        new UploadH5TimePresenter(activity).uploadH5Time("000300", "2003");
        Server.await(() -> study("2003").has("LastLocation") && study("2003").get("LastLocation").getAsInt() == 180);
    }

    @Test
    public void seriesListGivesTheChannelsCoursesAndTheLastStudied() {
        // Studying course 2005 first makes it the last studied course that the series callback
        // reports.
        new UploadH5TimePresenter(activity).uploadH5Time("000010", "2005");
        Server.await(() -> study("2005").has("LastLocation"));
        List<String> got = new ArrayList<>();
        // The callback receives channel 12's courses and the last course id, which are collected
        // in that order into one list.
        new SeriesVideoPresenter(activity, null).getSeriesCourseList("12", (courses, last) -> {
            for (CourseInfo c : courses) {
                got.add(c.getCourseName());
            }
            got.add(String.valueOf(last));
        });
        Server.await(() -> !got.isEmpty());
        assertEquals("[危险化学品安全管理, 消防设施检查实务, 事故调查与分析, 2005]", got.toString());
    }

    @Test
    public void courseProcessUploadCallsBackByPartTypeOrToastsTheFailure() {
        List<String> done = new ArrayList<>();
        RichMeidaCourseCallBack callBack = new RichMeidaCourseCallBack() {
            public void VideoUploadSuccess() { done.add("视频"); }
            public void AudioUploadSuccess() { done.add("音频"); }
            public void TextUploadSuccess() { done.add("文章"); }
            public void PPTUploadSuccess() { done.add("PPT"); }
            public void ExamUploadSuccess() { done.add("考试"); }
            public void CommentUploadSuccess() { done.add("评论"); }
        };
        PlayVideoPresenter presenter = new PlayVideoPresenter(activity);
        String[] types = {"视频", "音频", "文章", "PPT", "考试", "评论"};
        // Each type is awaited before the next is sent, so every success callback is matched to
        // its own type and six process records reach the server.
        for (String type : types) {
            presenter.postUploadCourseProgress("{\"CourseId\":\"2001\",\"Type\":\"" + type + "\"}", type, callBack);
            Server.await(() -> done.contains(type));
        }
        assertEquals(6, server.state.list("player", "CourseProcess").size());
        // An empty body fails: the type's failure toast appears and no callback is added, so done
        // stays at six.
        presenter.postUploadCourseProgress("", "音频", callBack);
        Server.await(() -> "音频进度提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, done.size());
    }

    @Test
    public void checkLoginStatusOfAnUnknownTokenShowsTheLoggedOutDialog() {
        PlayVideoActivityTest.login("UNKNOWN");
        // CheckLoginStatus returns null at once, and the logged-out dialog appears only after the
        // server rejects the unknown sign.
        assertNull(new PlayVideoPresenter(activity).CheckLoginStatus());
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
