/*
 * Robolectric tests of the training-class screens against a StubServer with user 1001 signed in:
 * the class list with paging, filters and pull-to-refresh, the class detail with join, cancel and
 * its entry guards, the courseware and sign-record lists, and QR sign-in after a location fix.
 * Screens are reached as a user reaches them, from MainActivity's home tab. Every activity is
 * built through start() from the intent Robolectric recorded and is kept in opened, which tearDown
 * takes through pause, stop and destroy. Touch helpers send synthetic drags and end the refresh
 * spinner's animation themselves, and locate() runs the real location client until a condition
 * holds.
 */
package com.example.trainclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.APSService;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.main.MainActivity;
import com.example.scan.CaptureActivity;
import com.example.trainclass.activity.PxActivity;
import com.example.trainclass.activity.PxDetailActivity;
import com.example.trainclass.activity.PxbCourseActivity;
import com.example.trainclass.activity.SignDetailActivity;
import com.example.trainclass.bean.CourseInfo;
import com.example.trainclass.bean.SignData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytanix.jz.testing.Server;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrainClassTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by start(), so tearDown can close each one after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() {
        server = Server.start();
        Server.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // Each screen is paused, stopped and destroyed in the order it was opened.
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Fails the test when the recorded intent targets another screen than expected, and throws
        // if no intent was recorded.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private <T extends Activity> T next(Class<T> cls) {
        // Takes the oldest intent not yet consumed, so calls must follow the order in which
        // screens were started.
        return start(cls, shadowOf(app).getNextStartedActivity());
    }

    /** MainActivity's home tab, its 班级 entrance (the route /trainclass/PxActivity) -> the class list. */
    private RecyclerView openClasses() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // A privacy dialog shown on first start would cover the home screen, so it is accepted
        // when present.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_confim).performClick();
        }
        ViewGroup entrances = main.findViewById(R.id.homeNSGv);
        // Without measure and layout the entrance grid has no positioned children; child 4 is
        // checked to be the 班级 entrance before it is clicked.
        entrances.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        entrances.layout(0, 0, 1080, 1920);
        assertEquals("班级", text(entrances.getChildAt(4), R.id.homeEntranceTv));
        entrances.getChildAt(4).performClick();
        RecyclerView rv = next(PxActivity.class).findViewById(R.id.pxRv);
        // The first page gives the adapter 11 items; later tests depend on this count.
        Server.await(() -> rv.getAdapter().getItemCount() == 11);
        return rv;
    }

    /** The class list -> row of the class at position -> its detail, loaded. */
    private PxDetailActivity openDetail(int position) {
        RecyclerView rv = openClasses();
        // findViewHolderForAdapterPosition returns a holder only for rows laid out on screen, so
        // the position must be visible.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        PxDetailActivity detail = next(PxDetailActivity.class);
        Server.await(() -> !text(detail, R.id.px_DateTv).isEmpty());
        return detail;
    }

    private static String text(Object root, int id) {
        // Accepts either an Activity or a View as the root for findViewById; any other type fails
        // the cast.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String row(RecyclerView rv, int position, int id) {
        return text(rv.findViewHolderForAdapterPosition(position).itemView, id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted, so assertions right after see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitToast(String text) {
        Server.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A finger drag on the view from fromY to toY, held still at the end so no fling follows. */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Ten moves 50 ms apart cover the distance in equal steps, e.g. from 20 to 400 the fifth
        // move is at y 210 at t+250.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        // A final move at the end point, 500 ms after the last step, brings the velocity near zero
        // so the lift starts no fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
        // One second of idle time lets the scroll and refresh callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Pulls a SwipeRefreshLayout down; Robolectric draws no frames, so the spinner's animation is ended here. */
    private static void pullToRefresh(ViewGroup srl) throws Exception {
        drag(srl, 20, 400);
        // View.onAnimationEnd is protected, so it is reached by reflection and called on the last
        // child, taken as the spinner, which fires the refresh listener that an unfinished
        // animation would hold back.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(srl.getChildAt(srl.getChildCount() - 1));
    }

    /** Scrolls the list back to its top, then pulls it down. */
    private static void refresh(EasyRecyclerView erv) throws Exception {
        // The pull reaches the refresh layout only while the list is at its top; child 0 of the
        // EasyRecyclerView is taken as its SwipeRefreshLayout.
        erv.getRecyclerView().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullToRefresh((ViewGroup) erv.getChildAt(0));
    }

    @Test
    public void classListPagesOnScrollAndFiltersAndRefreshes() throws Exception {
        RecyclerView rv = openClasses();
        PxActivity px = (PxActivity) rv.getContext();
        // Row 0 shows the name with its sign-up count, place, period, sign-up deadline and status;
        // rows 0 to 2 cover the three statuses.
        assertEquals("新任干部履职能力培训班 (2人报名)", row(rv, 0, R.id.pxNameTv));
        assertEquals("培训地点: 培训中心二楼报告厅", row(rv, 0, R.id.pxAddressTv));
        assertEquals("培训时间: 2024.01.10 - 2024.01.14", row(rv, 0, R.id.pxTimeTv));
        assertEquals("报名时间: 截止到2024.01.08", row(rv, 0, R.id.signTimeTv));
        assertEquals("已报名", row(rv, 0, R.id.pxStatusTv));
        assertEquals("审核中", row(rv, 1, R.id.pxStatusTv));
        assertEquals("未报名", row(rv, 2, R.id.pxStatusTv));
        // 网络失败：刷新圈停下，加载更多收起且不跳页
        server.stop();
        SwipeRefreshLayout srl = px.findViewById(R.id.pxSrl);
        pullToRefresh(srl);
        Server.await(() -> !srl.isRefreshing());
        for (int i = 0; i < 5; i++) {
            drag(rv, 400, 20);
        }
        // After the failed load the footer at position 10 hides its loading layout, and no new
        // rows are added.
        Server.await(() -> rv.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.loadLayout).getVisibility() == View.GONE);
        // A new server replaces the stopped one, so later state edits go to this instance.
        server = Server.start();
        Server.signIn(server, "1001");
        for (int i = 0; i < 5; i++) {
            drag(rv, 400, 20);
        }
        // Page two adds two rows for 13, and a further drag only shows the all-loaded toast.
        Server.await(() -> rv.getAdapter().getItemCount() == 13);
        drag(rv, 400, 20);
        awaitToast("数据已加载完毕");
        assertEquals(13, rv.getAdapter().getItemCount());

        // 筛选栏打开时点击条目不进入详情；网络培训 + 未报名
        click(px, R.id.screenTv);
        rv.getChildAt(0).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        click(px, R.id.typeOnlineRb);
        click(px, R.id.statusUnJoinRb);
        click(px, R.id.screenOkBtn);
        // Online type plus not joined leaves 5 rows, and applying the filter closes the filter
        // panel.
        Server.await(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, px.findViewById(R.id.screenLat).getVisibility());
        assertEquals("公文写作实务培训班 (0人报名)", row(rv, 0, R.id.pxNameTv));

        // 网络培训 + 已报名：没有数据
        click(px, R.id.screenTv);
        click(px, R.id.statusJoinRb);
        click(px, R.id.screenOkBtn);
        View noData = px.findViewById(R.id.px_noDataIv);
        // No class matches online plus joined, so the no-data image replaces the list.
        Server.await(() -> noData.getVisibility() == View.VISIBLE && rv.getVisibility() == View.GONE);

        // 下拉刷新按当前筛选重新加载
        server.state.find("trainclass", "Students", "TrainingId", "4").addProperty("UserId", 1001);
        server.state.find("trainclass", "Classes", "Id", "4").addProperty("TypeId", 2);
        pullToRefresh(px.findViewById(R.id.pxSrl));
        Server.await(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 2);
        assertEquals("安全生产管理培训班 (1人报名)", row(rv, 0, R.id.pxNameTv));
    }

    @Test
    public void detailJoinsAndCancelsAndGuardsItsEntries() {
        // Class 2 is not joined, so the following entries are all guarded.
        PxDetailActivity detail = openDetail(2);
        assertEquals("2024.03.10 - 2024.03.14", text(detail, R.id.px_DateTv));
        assertEquals("线上课堂", text(detail, R.id.px_AddressTv));
        assertEquals("全体在职干部", text(detail, R.id.px_ObjTv));
        assertEquals("理论授课11学时，现场教学4学时", text(detail, R.id.px_PlanTv));
        assertEquals("无", text(detail, R.id.px_descriptionTv));
        assertEquals("报名", text(detail, R.id.signBtn));
        // Each guarded entry only toasts "请先报名", and none of them starts a screen.
        for (int id : new int[]{R.id.scannerRat, R.id.signDetailLat,
                R.id.plLL, R.id.ksLL, R.id.kkLL}) {
            click(detail, id);
            assertEquals("请先报名", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());

        // Joining creates a student record for class 3 with status UnAudit and relabels the button
        // to cancel.
        click(detail, R.id.signBtn);
        awaitToast("报名成功，请等待审核");
        assertEquals("取消报名", text(detail, R.id.signBtn));
        assertEquals("UnAudit", server.state.find("trainclass", "Students", "TrainingId", "3").get("Status").getAsString());
        // While under review, scanning and the course entry each toast their own message.
        click(detail, R.id.scannerRat);
        assertEquals("当前培训班报名审核中，暂不能签到或签退", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.kkLL);
        assertEquals("当前培训班报名审核中", ShadowToast.getTextOfLatestToast());

        click(detail, R.id.signBtn);
        awaitToast("取消成功");
        assertEquals("报名", text(detail, R.id.signBtn));
        // Cancelling removes the student record from the server.
        assertNull(server.state.find("trainclass", "Students", "TrainingId", "3"));

        // 服务器拒绝时显示其信息
        JsonObject joined = new JsonObject();
        joined.addProperty("TrainingId", 3);
        joined.addProperty("UserId", 1001);
        joined.addProperty("Status", "Join");
        server.state.list("trainclass", "Students").add(joined);
        click(detail, R.id.signBtn);
        awaitToast("您已报名该培训班");
        assertTrue(detail.findViewById(R.id.signBtn).isEnabled());
    }

    @Test
    public void assessmentAndExamOpenTheirExamRoutes() {
        // Class 0 is joined and passes the guards, so both entries navigate to their exam routes.
        PxDetailActivity detail = openDetail(0);
        // the test helper runs ARouter in debug mode: a route with no screen here is told in a toast
        click(detail, R.id.plLL);
        assertEquals("There's no route matched!\n Path = [/exam/TrainAssessListActivity]\n Group = [exam]", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.ksLL);
        assertEquals("There's no route matched!\n Path = [/exam/TrainExamListActivity]\n Group = [exam]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coursewareListsTheClassCoursesAndPages() throws Exception {
        // The course entry of class 0 opens the courseware list; its first page holds 10 courses.
        click(openDetail(0), R.id.kkLL);
        PxbCourseActivity courses = next(PxbCourseActivity.class);
        EasyRecyclerView erv = courses.findViewById(R.id.noticeErv);
        RecyclerView rv = erv.getRecyclerView();
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) rv.getAdapter();
        Server.await(() -> adapter.getCount() == 10);
        // Row 0 shows the title, required tag, credit, selection count, selected state, type and
        // duration; row 1 differs in tag, type and selection.
        assertEquals("习近平新时代中国特色社会主义思想概论", row(rv, 0, R.id.myCourseTitleTv));
        assertEquals("必修", row(rv, 0, R.id.myCourseTagTv));
        assertEquals("1.5学分", row(rv, 0, R.id.myCourseCreditTv));
        assertEquals("选课人次：2", row(rv, 0, R.id.myCourseBrowseTv));
        assertEquals("已选", row(rv, 0, R.id.homeCourseIsSelectTv));
        assertEquals("单视频", row(rv, 0, R.id.myCourseTypeTv));
        assertEquals("35分钟", row(rv, 0, R.id.myCourseDurationTv));
        assertEquals("选修", row(rv, 1, R.id.myCourseTagTv));
        assertEquals("三分屏", row(rv, 1, R.id.myCourseTypeTv));
        assertEquals("未选", row(rv, 1, R.id.homeCourseIsSelectTv));
        // Showing position 10 loads the next page, which brings the count to 12.
        rv.scrollToPosition(10);
        Server.await(() -> adapter.getCount() == 12);
        // Renaming course 101 on the server and refreshing puts the new name in the first item.
        server.state.find("trainclass", "Courses", "CourseId", "101").addProperty("CourseName", "新课程");
        refresh(erv);
        Server.await(() -> "新课程".equals(((CourseInfo) adapter.getItem(0)).getCourseName()));

        // 401：登录失效对话框
        server.state.signOut(User.getInstance().getSign());
        refresh(erv);
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录已失效，请重新登录", text(dialog.getWindow().getDecorView(), R.id.common_tip_content));
    }

    @Test
    public void coursewareOfAClassWithoutCoursesShowsNoData() {
        // Started directly with TrainingId 2, a class with no courses, which shows the no-data
        // image.
        PxbCourseActivity courses = start(PxbCourseActivity.class, new Intent(app, PxbCourseActivity.class).putExtra("TrainingId", 2));
        View noData = courses.findViewById(R.id.noDataIv);
        Server.await(() -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void signListShowsAllRecordsPaged() throws Exception {
        JsonArray signs = server.state.list("trainclass", "Signs");
        // Eleven copies of the first sign record are added, each with a later sign time.
        for (int i = 10; i < 21; i++) {
            JsonObject r = signs.get(0).getAsJsonObject().deepCopy();
            r.addProperty("SignTime", "2024-01-" + i + " 08:30:00");
            signs.add(r);
        }
        click(openDetail(0), R.id.signDetailLat);
        EasyRecyclerView erv = next(SignDetailActivity.class).findViewById(R.id.noticeErv);
        RecyclerView rv = erv.getRecyclerView();
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) rv.getAdapter();
        Server.await(() -> adapter.getCount() == 10);
        // The first page holds 10 records, newest first, each showing its time and place.
        assertEquals("签到时间: 2024-01-20 08:30:00", row(rv, 0, R.id.signItemTimeTv));
        assertEquals("签到地点: 市委党校301教室", row(rv, 0, R.id.signItemAddressTv));
        rv.scrollToPosition(10);
        // Page two brings the total to 13, and the last item holds the oldest record.
        Server.await(() -> adapter.getCount() == 13);
        assertEquals("2024-01-10 08:52:10", ((SignData) adapter.getItem(12)).getSignTime());
        // The record given the newest time is moved to the end of the server list, so its
        // appearing first shows the list is ordered by time, not by list position.
        signs.get(0).getAsJsonObject().addProperty("SignTime", "2024-01-25 08:30:00");
        signs.add(signs.remove(0));
        refresh(erv);
        Server.await(() -> "2024-01-25 08:30:00".equals(((SignData) adapter.getItem(0)).getSignTime()));
        // A refresh starts over from the first page of 10.
        assertEquals(10, adapter.getCount());
    }

    /** GPS and network location on (a fix comes) or off (no fix). */
    private void gps(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched together, so a fix can come from neither or both.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** Lets the location client run until done, the GPS (when on) reporting its position. */
    private void locate(BooleanSupplier done) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Runs at most 300 rounds; each simulates a GPS fix when the provider is on, advances the
        // main looper 200 ms and sleeps 50 ms of real time so the location client's own threads
        // can progress.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(39.9);
                l.setLongitude(116.4);
                l.setAccuracy(5);
                l.setTime(System.currentTimeMillis());
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(l);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean scanStarted(Activity from) {
        // Peeks without consuming it, so scan() can still take the same for-result start with
        // request code 100.
        ShadowActivity.IntentForResult last = shadowOf(from).peekNextStartedActivityForResult();
        return last != null && last.requestCode == 100;
    }

    /** Scans with the scanner stand-in: the started scan screen for request 100 gets the code typed in. */
    private void scan(Activity from, String code) {
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        // Skips for-result starts with other request codes until the one with code 100.
        while (forResult.requestCode != 100) {
            forResult = shadowOf(from).getNextStartedActivityForResult();
        }
        // The scan screen is built from that intent, given the typed code and confirmed, and its
        // result code and intent are handed back to the starting screen.
        CaptureActivity capture = start(CaptureActivity.class, forResult.intent);
        ((EditText) capture.findViewById(R.id.stubScanCodeEt)).setText(code);
        click(capture, R.id.stubScanConfirmBtn);
        shadowOf(from).receiveResult(forResult.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** The real AMap client (served 4.7.2) with its location service bound in-process. */
    @Test
    public void scanSignsInAfterALocationFix() {
        // Location permissions are granted, and the built APSService's binder is registered so the
        // client's bindService connects inside the test process.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app, APSService.class);
        APSService service = Robolectric.buildService(APSService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, APSService.class), service.onBind(intent));
        // With both providers off there is no fix: the failure toast appears and no scan is
        // started.
        gps(false);
        PxDetailActivity detail = openDetail(0);
        click(detail, R.id.scannerRat);
        locate(() -> "定位失败,请重新扫描二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("定位失败,请重新扫描二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scanStarted(detail));

        gps(true);
        click(detail, R.id.scannerRat);
        locate(() -> scanStarted(detail));

        // The class's own code signs in, and the server record stores latitude in Y and longitude
        // in X.
        scan(detail, "PXB-1-SIGN");
        awaitToast("签到成功");
        JsonArray signs = server.state.list("trainclass", "Signs");
        JsonObject sign = signs.get(signs.size() - 1).getAsJsonObject();
        assertEquals(39.9, Double.parseDouble(sign.get("Y").getAsString()), 0.01);
        assertEquals(116.4, Double.parseDouble(sign.get("X").getAsString()), 0.01);
        // back on the detail: today's record, its time only
        opened.stream().filter(c -> c.get() == detail).findFirst().get().pause().resume();
        ListView signLv = detail.findViewById(R.id.signLv);
        Server.await(() -> signLv.getAdapter() != null && signLv.getAdapter().getCount() == 1);
        View signRow = signLv.getAdapter().getView(0, null, signLv);
        // substring(11) drops the date and its space, leaving only the time of day.
        assertEquals("签到时间: " + sign.get("SignTime").getAsString().substring(11), text(signRow, R.id.signItemTimeTv));

        click(detail, R.id.signDetailLat);
        SignDetailActivity signDetail = next(SignDetailActivity.class);
        // From the sign-record screen, another class's code is refused, the right code signs in,
        // and an empty code fails to parse with a toast shown before the call returns.
        click(signDetail, R.id.scannerIV);
        locate(() -> scanStarted(signDetail));
        scan(signDetail, "PXB-2-SIGN");
        awaitToast("签到二维码无效");
        click(signDetail, R.id.scannerIV);
        locate(() -> scanStarted(signDetail));
        scan(signDetail, "PXB-1-SIGN");
        awaitToast("签到成功");
        click(signDetail, R.id.scannerIV);
        locate(() -> scanStarted(signDetail));
        scan(signDetail, "");
        assertEquals("解析二维码失败,请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
    }
}
