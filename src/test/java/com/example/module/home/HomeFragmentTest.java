/*
 * Drives the home tab as MainActivity builds it, against a test server started before each test,
 * and checks what the tab shows and where its taps lead. Each test builds a new MainActivity
 * through open(), signs a user in with Server.signIn when it needs one, and edits server.state to
 * change what later requests return. Network results arrive asynchronously, so assertions on
 * loaded content run inside Server.await. Started activities are read back through
 * HomeTesting.next, which returns null when nothing starts. HomeTesting.fresh replaces the default
 * EventBus before each test.
 */
package com.example.module.home;

import static com.example.module.home.HomeTesting.next;
import static com.example.module.home.HomeTesting.nextClass;
import static com.example.module.home.HomeTesting.withText;
import static com.example.module.home.R.id.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.activity.WebActivity;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.event.EventChangeFragmnet;
import com.example.module.common.xtablayoutview.XTabLayout;
import com.example.module.home.data.bean.LinkListBean;
import com.example.module.home.data.source.HomeDataSource;
import com.example.module.home.data.source.RemoteHomeDataSource;
import com.example.module.main.Login.view.LoginActivity;
import com.example.module.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytanix.jz.testing.Server;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home tab as MainActivity shows it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private StubServer server;
    /**
     * Replaced by each open(), so the helpers below read views from the activity built most
     * recently.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Server.start();
        HomeTesting.fresh();
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so the home tab's views
        // exist when this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Joins the names of the course rows currently attached to the list, each followed by a comma,
     * for example "A,B," for two rows; only laid-out rows count, so the result is compared inside
     * waits.
     */
    private String courses() {
        RecyclerView rv = ((EasyRecyclerView) main.findViewById(homeCourseErv)).getRecyclerView();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.append(((TextView) rv.getChildAt(i).findViewById(homeCourseNameTv)).getText()).append(',');
        }
        return names.toString();
    }

    @Test
    public void firstRunShowsThePrivacyDialogOnce() {
        open();
        // The dialog's text must contain the policy agreement title in double angle brackets.
        TextView content = ShadowDialog.getLatestDialog().findViewById(dialog_content);
        assertTrue(content.getText().toString().contains("<<用户隐私政策协议>>"));
        ShadowDialog.getLatestDialog().findViewById(btn_confim).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Opening a second activity must not show the dialog again: the count of shown dialogs
        // stays at 1, so the confirmation carries over between activities.
        open();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerShowsTheLinksAndActsOnTheirType() {
        open();
        View banner = main.findViewById(homeBanner);
        // Banner items load asynchronously, so the article's title is awaited before the test
        // searches for its item view.
        Server.await(() -> withText(banner, "全省安全干部网络培训正式开班") != null);
        // Each title's grandparent is the item view that takes the click and also holds the item's
        // other texts.
        View article = (View) withText(banner, "全省安全干部网络培训正式开班").getParent().getParent();
        assertNotNull(withText(article, "18"));
        assertNotNull(withText(article, "2024-05"));
        // An article item opens WebActivity with a URL that ends in the detail path and article id
        // 301.
        article.performClick();
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL").endsWith("GetArticleDetail?id=301"));
        ((View) withText(banner, "专题学习活动即将上线").getParent().getParent()).performClick();
        assertEquals("建设中", ShadowToast.getTextOfLatestToast());
        // Signs in before tapping the course item, whose check below expects the player rather
        // than the login screen.
        Server.signIn(server, "1001");
        ((View) withText(banner, "精品课程：安全生产法解读").getParent().getParent()).performClick();
        Intent player = next();
        // The player belongs to another module, so its class is compared by name; COURSE_ID is
        // read as a CharSequence extra.
        assertEquals("com.example.module_video.activity.PlayVideoActivity", player.getComponent().getClassName());
        assertEquals("2001", player.getCharSequenceExtra("COURSE_ID").toString());
    }

    @Test
    public void bannerRequestFailingAtNetworkLevelReportsAnError() {
        // With the server stopped, the roll request fails at network level, and the wait below
        // ends only once onGetRollError has stored a message.
        server.stop();
        // A one-element array lets the anonymous callback store a result that the lambda below can
        // read, because captured locals must be effectively final.
        String[] error = {null};
        new RemoteHomeDataSource().requestRollList(new HomeDataSource.RollCallback() {
            public void onGetRollSuccess(LinkListBean linkListBean) {
            }

            public void onGetRollFailure(int type, String message) {
            }

            public void onGetRollError(String message) {
                error[0] = message;
            }
        });
        Server.await(() -> error[0] != null);
    }

    @Test
    public void entranceTapsOpenLoginWhenLoggedOutElseTheirScreens() {
        open();
        // While logged out, each of these three entrances leads to LoginActivity.
        for (String name : new String[]{"排行", "通知", "班级"}) {
            ((View) withText(main.findViewById(homeNSGv), name).getParent()).performClick();
            assertEquals(LoginActivity.class.getName(), nextClass());
        }
        Server.signIn(server, "1001");
        ((View) withText(main.findViewById(homeNSGv), "电子书").getParent()).performClick();
        assertEquals("com.example.module_ebook.ui.BookListActivity", nextClass());
    }

    @Test
    public void courseTabsAskTheirChannelsAndRefreshReloads() throws Exception {
        open();
        // The first tab shows four courses; selecting another tab must request that tab's channel
        // and replace the rows.
        Server.await(() -> courses().equals("安全生产法解读,危险化学品安全管理,事故调查与分析,科学思维与创新,"));
        XTabLayout tabs = main.findViewById(homeTitleTl);
        tabs.getTabAt(1).select();
        Server.await(() -> courses().equals("安全生产法解读,应急管理条例要点,"));
        tabs.getTabAt(3).select();
        // Tab 3 also loads the first notice, so both are awaited together.
        Server.await(() -> courses().equals("科学思维与创新,中国传统文化概览,")
                && text(firstNoticeTv).equals("关于开展2024年度安全干部网络培训的通知"));

        // Copies course 2002 under a new name into channel kxrw and renames notice 501, so only a
        // fresh request can show the new values.
        JsonObject course = server.state.find("home", "Courses", "CourseId", "2002").deepCopy();
        course.addProperty("CourseName", "新课");
        course.addProperty("ChannelCode", "kxrw");
        server.state.list("home", "Courses").add(course);
        server.state.find("home", "Notices", "Id", "501").addProperty("NoticeTitle", "新通知");
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, the call a pull gesture would trigger.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(main.findViewById(homeSRl))).onRefresh();
        // The reload keeps tab 3 selected: the copy appears after its two existing rows, and the
        // first notice shows the new title.
        Server.await(() -> courses().equals("科学思维与创新,中国传统文化概览,新课,") && text(firstNoticeTv).equals("新通知"));
    }

    @Test
    public void firstNoticeOpensItsContentOnceLoaded() {
        // Keeps the server's notices aside, then seeds an empty list so the first open loads none.
        JsonArray notices = server.state.list("home", "Notices");
        server.state.seed("home").add("Notices", new JsonArray());
        open();
        // Loaded courses show that the home requests have answered before the tap.
        Server.await(() -> courses().length() > 0);
        main.findViewById(firstNoticeTv).performClick();
        // With no notice loaded the tap starts nothing, so next() returns null after its
        // two-second wait.
        assertNull(next());

        // Restores the notices and opens a new activity, which requests them again.
        server.state.seed("home").add("Notices", notices);
        open();
        Server.await(() -> text(firstNoticeTv).equals("关于开展2024年度安全干部网络培训的通知"));
        main.findViewById(firstNoticeTv).performClick();
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The notice tap opens WebActivity on the content URL with id 501 and the title "详情".
        assertTrue(web.getStringExtra("URL").endsWith("/api/mobile/GetNoticeInfoContent?id=501"));
        assertEquals("详情", web.getStringExtra("Title"));
    }

    @Test
    public void headerShowsTheUserOrTheLoginLink() {
        open();
        // While logged out, the name view shows the login prompt and the credit and rank row is
        // gone.
        assertEquals("未登录|立即登录", text(homeNameTv));
        assertEquals(View.GONE, main.findViewById(homeCreditRankLl).getVisibility());
        main.findViewById(homeNameTv).performClick();
        assertEquals(LoginActivity.class.getName(), nextClass());

        Server.signIn(server, "1001");
        // Raises the user's credit on the server after sign-in, so only a later user-info request
        // can show 20.
        server.state.find("users", "Users", "UserId", "1001").addProperty("TotalCredit", 20);
        open();
        // Name and rank appear as soon as the activity is built, so they are asserted without a
        // wait.
        assertEquals("张三，欢迎登录！", text(homeNameTv));
        assertEquals("NO.3", text(homeRankTv));
        // MainActivity's GetUserInfo brings the credit the server holds now
        Server.await(() -> text(homeCreditTv).equals("20分"));
    }

    @Test
    public void smartLearningOpensItsScreenOrLogin() {
        open();
        main.findViewById(smartLl).performClick();
        assertEquals(LoginActivity.class.getName(), nextClass());
        Server.signIn(server, "1001");
        main.findViewById(smartLl).performClick();
        assertEquals("com.example.module_video.activity.IntelligenceLearnActivity", nextClass());
    }

    /**
     * EventBus subscriber that records the index of each tab-change event in order, so "1" means a
     * single request for tab 1.
     */
    public static class Tabs {
        final StringBuilder asked = new StringBuilder();

        @Subscribe
        public void onTab(EventChangeFragmnet e) {
            asked.append(e.getIndex());
        }
    }

    @Test
    public void moreCoursesAsksForTheCourseTabOrLogin() {
        open();
        main.findViewById(showMoreCourseTv).performClick();
        assertEquals(LoginActivity.class.getName(), nextClass());
        Server.signIn(server, "1001");
        Tabs tabs = new Tabs();
        // Registered on the default bus that fresh() replaced for this test, so no earlier screen
        // receives the event as well.
        EventBus.getDefault().register(tabs);
        main.findViewById(showMoreCourseTv).performClick();
        // Tapping more courses while signed in posts exactly one tab-change event, for index 1.
        assertEquals("1", tabs.asked.toString());
        // The main container then shows the text "热门推荐", so the event also changes the visible
        // page.
        assertNotNull(withText(main.findViewById(mainContainer), "热门推荐"));
    }
}
