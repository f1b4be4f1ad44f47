/*
 * Drives the smart-learning screen, reached from MainActivity's home tab, against a stub server
 * that each test starts fresh. Each test signs in itself. The screen loads a radar chart of the
 * user's skill scores against the average and a list of recommended courses. Tests poll with
 * Server.await because both loads arrive asynchronously, and they edit server.state to change
 * later replies. Pull-to-refresh is driven through the private listener and the looper clock. The
 * last test covers the more screen's course groups, shown in pairs, cycled by 换一换 and opened by
 * course type.
 */
package com.example.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.bean.User;
import com.example.module.main.MainActivity;
import com.example.module_video.activity.IntelligenceLearnActivity;
import com.example.module_video.activity.IntelligenceLearnMoreActivity;
import com.example.module_video.activity.PlayVideoActivity;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytanix.jz.testing.Server;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IntelligenceLearnTest {

    private StubServer server;

    @Before
    public void setUp() {
        // No sign-in happens here, so each test signs in first or changes the sign-in state on its
        // own.
        server = Server.start();
    }

    /** Home tab -> 智能学习 entry -> the screen. */
    private IntelligenceLearnActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The entry view belongs to the home module, so its id comes from that module's R class.
        main.findViewById(com.example.module.home.R.id.smartLl).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntelligenceLearnActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IntelligenceLearnActivity.class, intent).setup().get();
    }

    /**
     * A fixed 800-pixel-high layout pass makes holders exist only for the rows that fit. Rows
     * beyond that height have no holder.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 800);
        return rv;
    }

    /**
     * Returns the text of a laid-out row. It throws a NullPointerException if the row has no
     * holder.
     */
    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void screenShowsTheSkillRadarAndTheRecommendedCourses() {
        Server.signIn(server, "1001");
        IntelligenceLearnActivity a = open();
        RadarChart chart = a.findViewById(R.id.raderView);
        RecyclerView rv = a.findViewById(R.id.intelligenceRv);
        // The chart and the list load separately, so the test waits for both before reading
        // either.
        Server.await(() -> chart.getData() != null && rv.getAdapter().getItemCount() > 0);

        RadarData data = chart.getData();
        // The first data set is the user's scores and the second is the average over all users.
        IRadarDataSet mine = data.getDataSets().get(0), average = data.getDataSets().get(1);
        assertEquals("您的能力指数", mine.getLabel());
        assertEquals("学员平均指数", average.getLabel());
        assertEquals(6, mine.getEntryCount());
        // 科技创新: zhangsan 55, lisi 75 -> average 65
        assertEquals(55f, mine.getEntryForIndex(4).getValue(), 0f);
        assertEquals(65f, average.getEntryForIndex(4).getValue(), 0f);
        // The x-axis formatter turns an index into a skill name: 0 gives 政治理论 and 4 gives 科技创新.
        assertEquals("政治理论", chart.getXAxis().getValueFormatter().getFormattedValue(0f, chart.getXAxis()));
        assertEquals("科技创新", chart.getXAxis().getValueFormatter().getFormattedValue(4f, chart.getXAxis()));

        // 10 rows of page 1, weakest skill (科技创新) first
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("数字经济与产业升级", text(list(a, R.id.intelligenceRv), 0, R.id.intellCourseNameTv));
        // The refresh indicator must be off once the first load has finished.
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.commentSrlt)).isRefreshing());
    }

    @Test
    public void unauthorizedReplyShowsTheLoggedOutDialog() {
        Server.signIn(server, "1001");
        // Signing the current sign out on the server makes every request from the screen answer
        // 401.
        server.state.signOut(User.getInstance().getSign());
        IntelligenceLearnActivity a = open();
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.getWindow().findViewById(com.example.module.common.R.id.common_tip_content)).getText().toString());
        // The radar chart never receives data when the reply is 401.
        assertEquals(null, ((RadarChart) a.findViewById(R.id.raderView)).getData());
    }

    @Test
    public void pullToRefreshReloadsOnlyTheCoursesAfterHalfASecond() throws Exception {
        Server.signIn(server, "1001");
        IntelligenceLearnActivity a = open();
        RadarChart chart = a.findViewById(R.id.raderView);
        RecyclerView rv = a.findViewById(R.id.intelligenceRv);
        Server.await(() -> chart.getData() != null && rv.getAdapter().getItemCount() > 0);

        // zhangsan's 科技创新 rises to 90: 法治素养 becomes the weakest skill
        for (JsonElement e : server.state.list("video", "Scores")) {
            JsonObject o = e.getAsJsonObject();
            // Only user 1001's 科技创新 record is changed, and the other users' scores stay as they
            // were.
            if (o.get("UserId").getAsInt() == 1001 && o.get("SkillName").getAsString().equals("科技创新")) {
                o.addProperty("Value", 90);
            }
        }
        SwipeRefreshLayout srl = a.findViewById(R.id.commentSrlt);
        // Calls the private refresh listener directly, because no swipe gesture is simulated.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(srl, "mListener").onRefresh();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Before the 500 ms delay runs, the list still starts with the old weakest skill's course.
        assertEquals("数字经济与产业升级", text(list(a, R.id.intelligenceRv), 0, R.id.intellCourseNameTv));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the delay the list reloads, and its first course now comes from 法治素养.
        Server.await(() -> "宪法与依法行政".equals(text(list(a, R.id.intelligenceRv), 0, R.id.intellCourseNameTv)));
        // The radar chart keeps 55 for 科技创新 because the refresh reloads only the courses.
        assertEquals(55f, chart.getData().getDataSets().get(0).getEntryForIndex(4).getValue(), 0f);
    }

    @Test
    public void moreShowsTheCourseGroupsInPairsAndOpensACourse() {
        Server.signIn(server, "1001");
        IntelligenceLearnActivity a = open();
        a.findViewById(R.id.moreRat).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(IntelligenceLearnMoreActivity.class.getName(), intent.getComponent().getClassName());
        IntelligenceLearnMoreActivity more = Robolectric.buildActivity(IntelligenceLearnMoreActivity.class, intent).setup().get();
        RecyclerView rv = more.findViewById(R.id.analysisRv);
        // The more screen shows 6 skill groups, one row per group.
        Server.await(() -> rv.getAdapter().getItemCount() == 6);

        list(more, R.id.analysisRv);
        assertEquals("科技创新", text(rv, 0, R.id.analysisTitleTv));
        assertEquals("数字经济与产业升级", text(rv, 0, R.id.courseOneTv));
        assertEquals("人工智能前沿", text(rv, 0, R.id.courseTwoTv));
        // The second course's view count appears as the text "264".
        assertEquals("264", text(rv, 0, R.id.courseTwoViewTv));
        int blue = more.getResources().getColor(R.color.hn_intelligence_blue), red = more.getResources().getColor(R.color.hn_intelligence_red);
        assertEquals(blue, ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.analysisTitleTv)).getCurrentTextColor());
        // Only rows 0 and 1 are checked: row 0's title is blue and row 1's is red.
        assertEquals(red, ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.analysisTitleTv)).getCurrentTextColor());

        // 法治素养 has three courses: 换一换 pads the list with the first and shows the second pair, then the first again
        assertEquals("宪法与依法行政", text(rv, 1, R.id.courseOneTv));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.changeCourseTv).performClick();
        list(more, R.id.analysisRv);
        // With three courses, the second pair is the third course padded with the first.
        assertEquals("民法典解读", text(rv, 1, R.id.courseOneTv));
        assertEquals("宪法与依法行政", text(rv, 1, R.id.courseTwoTv));
        // the tap opens the course shown; the row keeps its pair when scrolled away and back
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.courseOneLat).performClick();
        // COURSE_ID is read as a CharSequence extra. Course 206 is the one shown in the first slot
        // after 换一换.
        assertEquals("206", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getCharSequenceExtra("COURSE_ID").toString());
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.courseTwoLat).performClick();
        assertEquals("204", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getCharSequenceExtra("COURSE_ID").toString());
        // A 300-pixel height with a scroll to row 5 pushes row 1 off screen, so its holder can be
        // recycled. Scrolling back to 0 brings the row back.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.scrollToPosition(5);
        rv.layout(0, 0, 1080, 300);
        rv.scrollToPosition(0);
        list(more, R.id.analysisRv);
        // Row 1 still shows its second pair after scrolling away and back, so the pair shown
        // belongs to the row's position, not to the holder.
        assertEquals("民法典解读", text(rv, 1, R.id.courseOneTv));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.changeCourseTv).performClick();
        list(more, R.id.analysisRv);
        // A second 换一换 on a three-course group goes back to the first pair.
        assertEquals("宪法与依法行政", text(rv, 1, R.id.courseOneTv));
        assertEquals("行政复议与行政诉讼", text(rv, 1, R.id.courseTwoTv));

        // a course tap opens the course by its type: 宪法与依法行政 (Mp4) in the video player
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.courseOneLat).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Course 204 is an Mp4 course, so the tap starts PlayVideoActivity with 204 as the
        // COURSE_ID.
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("204", play.getCharSequenceExtra("COURSE_ID").toString());

        // after those 换一换 on row 1, a group of one course (党性修养) shows no second course to tap
        rv.scrollToPosition(4);
        list(more, R.id.analysisRv);
        assertEquals("党性修养", text(rv, 4, R.id.analysisTitleTv));
        // Row 4 holds a single course, so its second course slot is not shown.
        assertFalse(rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.courseTwoLat).isShown());
    }
}
