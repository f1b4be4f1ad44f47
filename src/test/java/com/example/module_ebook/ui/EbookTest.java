/*
 * Drives the e-book module end to end against a stub server that each test starts fresh and signs
 * in as user 1001. openBookList reaches BookListActivity the way a user does, through
 * MainActivity's home entrance grid. Server responses arrive asynchronously, so Server.await polls
 * until a condition holds. Tests change replies by editing server.state or overriding a route. The
 * tests cover the grid, the empty, 401 and connection-failure paths, delayed pull-to-refresh,
 * search, the BookListDetailSource callbacks, the write-settings gate before the reader, and
 * chapter navigation.
 */
package com.example.module_ebook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.module.common.bean.UserInfo;
import com.example.module.main.MainActivity;
import com.example.module.common.bean.User;
import com.example.module_ebook.R;
import com.example.module_ebook.bean.BookInfo;
import com.example.module_ebook.bean.Recommend;
import com.example.module_ebook.model.BookListDetailSource;
import com.example.module_ebook.model.BookListSource;
import com.google.gson.JsonArray;
import com.sytanix.jz.testing.Server;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Reply;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EbookTest {

    /**
     * Replaced in setUp, so each test talks to its own server and its own data.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The stub server must be running before sign-in, because sign-in records the user's sign
        // on that server.
        server = Server.start();
        Server.signIn(server, "1001");
    }

    /** MainActivity's home tab, its 电子书 entrance: the route /ebook/BookListActivity. */
    private BookListActivity openBookList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A privacy dialog may or may not be up after setup, and getLatestDialog can be null. It
        // is confirmed only when it is showing, so the home screen underneath can take clicks.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_confim).performClick();
        }
        View entrances = main.findViewById(R.id.homeNSGv);
        // The entrance grid has no children until it is measured and laid out. Index 2 is the
        // third entrance, which the next line checks is 电子书.
        layout(entrances);
        View ebook = ((ViewGroup) entrances).getChildAt(2);
        assertEquals("电子书", text(ebook, R.id.homeEntranceTv));
        ebook.performClick();
        // The entrance starts the activity through the application context, so the intent is read
        // from the application's shadow, not the activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), intent.getComponent().getClassName());
        // Building with the intent passes on whatever extras the entrance set.
        return Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if it is
     * absent from the item.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void bookListFillsAThreeColumnGrid() {
        BookListActivity activity = openBookList();
        // Loading is asynchronous, so the adapter count is polled until all 5 seeded books have
        // arrived.
        Server.await(() -> activity.bookItemAdapter.getItemCount() == 5);
        layout(activity.bookRv);
        View first = activity.bookRv.getChildAt(0);
        assertEquals("安全生产法律法规读本", text(first, R.id.bookname));
        assertEquals("作者: 王建国", text(first, R.id.bookAuthorTv));
        // The first book has a cover drawable, and its overlay name view is still visible. The
        // second book's overlay is gone.
        assertEquals(View.VISIBLE, first.findViewById(R.id.bookNameTv).getVisibility());
        assertNotNull(((ImageView) first.findViewById(R.id.bookImgIv)).getDrawable());
        View withCover = activity.bookRv.getChildAt(1);
        assertEquals(View.GONE, withCover.findViewById(R.id.bookNameTv).getVisibility());
        // Children 0 and 2 share a top and child 3 sits lower, so one row holds exactly three
        // books.
        assertEquals(first.getTop(), activity.bookRv.getChildAt(2).getTop());
        assertTrue(activity.bookRv.getChildAt(3).getTop() > first.getTop());
        assertEquals(View.GONE, activity.findViewById(R.id.booklist_nodataiv).getVisibility());
    }

    @Test
    public void bookListShowsNoDataThe401DialogAndTheTransportFailure() {
        // Seeding an empty Books array before the screen opens makes the first load return no
        // books, which shows the no-data image.
        server.state.seed("ebook").add("Books", new JsonArray());
        BookListActivity activity = openBookList();
        Server.await(() -> activity.findViewById(R.id.booklist_nodataiv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.bookRv.getVisibility());

        // A sign the server does not recognise makes the next request answer 401, and the screen
        // shows the logged-out tip dialog.
        UserInfo stale = new UserInfo();
        stale.setSign("EXPIRED");
        User.getInstance().setUserInfo(stale);
        activity.getBookList();
        Server.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            TextView tip = dialog == null ? null : dialog.findViewById(R.id.common_tip_content);
            return tip != null && "登录已失效，请重新登录".equals(tip.getText().toString());
        });

        // Clears earlier toasts so the await below can only be satisfied by the failure of this
        // request.
        ShadowToast.reset();
        // With the server stopped the request fails to connect. The test expects that message in a
        // toast and the refresh indicator switched off.
        server.stop();
        activity.getBookList();
        Server.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Failed to connect"));
        assertFalse(activity.bookSrlt.isRefreshing());
    }

    @Test
    public void pullToRefreshReloadsAfterHalfASecond() throws Exception {
        BookListActivity activity = openBookList();
        Server.await(() -> activity.bookItemAdapter.getItemCount() == 5);
        layout(activity.bookRv);
        assertEquals(View.VISIBLE, activity.bookRv.getChildAt(0).findViewById(R.id.bookNameTv).getVisibility());
        // Editing the server's list changes the next reply: the first book is removed, the new
        // first book loses its cover, and the second gains one.
        JsonArray books = server.state.list("ebook", "Books");
        books.remove(0);
        books.get(0).getAsJsonObject().addProperty("BookImg", "");
        books.get(1).getAsJsonObject().addProperty("BookImg", "http://res.learning-portal.example/ebook/cover/3.jpg");

        // The refresh listener is private in SwipeRefreshLayout, so the test reads it by
        // reflection and calls onRefresh directly instead of simulating a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.bookSrlt)).onRefresh();
        // Both the real pause and the idled looper stay short of the half-second delay, so the
        // adapter still holds the old 5 books.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, activity.bookItemAdapter.getItemCount());
        // Advancing the main looper clock by 500 ms runs the delayed reload, which then brings the
        // 4 remaining books.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Server.await(() -> activity.bookItemAdapter.getItemCount() == 4);
        layout(activity.bookRv);
        assertEquals("安全管理基础", text(activity.bookRv.getChildAt(0), R.id.bookname));
        // Row 0 was a book with a cover before the refresh. It is now one without, so its name
        // overlay must become visible.
        assertEquals(View.VISIBLE, activity.bookRv.getChildAt(0).findViewById(R.id.bookNameTv).getVisibility());
        // a holder that showed a book without a cover now shows one with a cover
        assertEquals(View.GONE, activity.bookRv.getChildAt(1).findViewById(R.id.bookNameTv).getVisibility());
    }

    @Test
    public void searchListsTheBooksMatchingTheKeywordAsTyped() {
        BookListActivity list = openBookList();
        list.findViewById(R.id.searchBookRat).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The key is spelled SRARCH_TYPE as the screen expects, and the value bookList selects
        // book search.
        assertEquals("bookList", intent.getStringExtra("SRARCH_TYPE"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView rv = search.findViewById(R.id.searchRv);

        ((TextView) search.findViewById(R.id.searchEt)).setText("安全");
        search.findViewById(R.id.searchTv).performClick();
        Server.await(() -> rv.getAdapter().getItemCount() == 4);
        layout(rv);
        assertEquals("安全管理基础", text(rv.getChildAt(1), R.id.bookname));
        assertEquals("职业健康与安全管理", text(rv.getChildAt(2), R.id.bookname));

        ((TextView) search.findViewById(R.id.searchEt)).setText("");
        search.findViewById(R.id.searchTv).performClick();
        Server.await(() -> rv.getAdapter().getItemCount() == 5);
    }

    @Test
    public void listSourceGivesAPageOfBooksAndPasses401On() {
        // Each callback appends one entry in arrival order: a list on success, "type message" on
        // failure, or the error text. The size of the list tells how many replies have come in.
        List<Object> results = new ArrayList<>();
        BookListSource.BookListCallBack cb = new BookListSource.BookListCallBack() {
            @Override
            public void onGetBookListSuccess(List<BookInfo> bookLists) {
                results.add(bookLists);
            }

            @Override
            public void onGeBookListFail(int type, String message) {
                results.add(type + " " + message);
            }

            @Override
            public void onGeBookListError(String error) {
                results.add(error);
            }
        };
        // Page 1 gives 4 books. The third has the name 应急救援实务 and the id 3.
        new BookListDetailSource().getBookList(1, cb);
        Server.await(() -> results.size() == 1);
        List<?> books = (List<?>) results.get(0);
        assertEquals(4, books.size());
        assertEquals("应急救援实务", ((BookInfo) books.get(2)).getBookName());
        assertEquals(3, ((BookInfo) books.get(2)).getBookNameId());

        // Overriding the route to always answer 401 sends the next call to the failure callback
        // with type 401 and the logged-out message.
        server.on("mobile/GetBookInfoList", req -> Reply.unauthorized());
        new BookListDetailSource().getBookList(1, cb);
        Server.await(() -> results.size() == 2);
        assertEquals("401 登录已失效，请重新登录", results.get(1));
    }

    private void setWriteSettings(int mode) {
        // Sets this app's mode for the write-settings app op under its own uid. The screen reads
        // that mode to decide whether to ask for the permission.
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void aBookTapAsksForWriteSettingsThenOpensTheReader() {
        BookListActivity list = openBookList();
        Server.await(() -> list.bookItemAdapter.getItemCount() == 5);
        layout(list.bookRv);
        // The app op is set to errored, so from Android 6.0 on the app counts as lacking
        // write-settings.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        // below Android 6.0 there is no such permission: the tap opens the reader
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        list.bookRv.getChildAt(0).performClick();
        // SDK_INT is restored right after the tap so later code sees the real API level again.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        assertEquals(ReadActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // At the real API level with the op errored, the same tap opens the system settings screen
        // for this package instead of the reader.
        list.bookRv.getChildAt(0).performClick();
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Once the op is allowed, the tap opens the reader, built from the intent that carries the
        // tapped book.
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        list.bookRv.getChildAt(0).performClick();
        Intent read = shadowOf(list).getNextStartedActivity();
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
        TextView title = reader.findViewById(R.id.chapterTitleTv);
        TextView content = reader.findViewById(R.id.chapterContentTv);
        assertEquals("安全生产法律法规读本", text(reader.getWindow().getDecorView(), R.id.readBookTitleTv));
        // The chapter loads asynchronously, so the title is polled until it is filled.
        Server.await(() -> title.getText().length() > 0);
        assertEquals("第一章 总则", title.getText().toString());
        // The expected text has each paragraph indented by spaces and separated by a blank line.
        assertEquals("\n        为了加强安全生产工作，防止和减少生产安全事故。\n\n        生产经营单位必须遵守本法和其他有关安全生产的法律、法规。\n",
                content.getText().toString());

        // On the first chapter, previous only shows a toast and the title stays where it is.
        reader.findViewById(R.id.prevChapterTv).performClick();
        assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.nextChapterTv).performClick();
        Server.await(() -> title.getText().toString().startsWith("第二章"));
        // Markup such as <br> and § must not reach the displayed chapter text.
        assertFalse(content.getText().toString().contains("<br>") || content.getText().toString().contains("§"));
        reader.findViewById(R.id.nextChapterTv).performClick();
        Server.await(() -> title.getText().toString().startsWith("第三章"));
        // There are three chapters, so next on the third only shows the last-chapter toast.
        reader.findViewById(R.id.nextChapterTv).performClick();
        assertEquals("已经是最后一章了", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.prevChapterTv).performClick();
        Server.await(() -> title.getText().toString().startsWith("第二章"));
    }

    @Test
    public void theReaderShowsTheMessageOfAFailedChapterList() {
        // The server does not know book id 99, so the chapter list request fails. The test expects
        // the server's message as a toast and an empty chapter title.
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = "99";
        book.title = "不存在的书";
        Intent intent = new Intent(app, ReadActivity.class).putExtra(ReadActivity.INTENT_BEAN, book);
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        Server.await(() -> "该书不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) reader.findViewById(R.id.chapterTitleTv)).getText().toString());
    }
}
