/*
 * Checks the me tab's own content and the screens it opens, each starting from a user signed in on
 * the server. It covers the profile labels from the user-info request or a direct onGetUserInfoSuc
 * call, the credits and course screens, the EventBus tab switch, routes opened by icons, logout,
 * and the avatar flow. The avatar runs from pick through crop and upload, including an expired
 * token and an unwritable crop file. Asynchronous results are awaited, and started intents are
 * read from the activity's shadow.
 */
package com.example.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.event.EventChangeFragmnet;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.main.MainActivity;
import com.example.module.me.activity.MyCourseActivity;
import com.example.module.me.activity.MyCreditsActivity;
import com.sytanix.jz.testing.Server;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Server.start();
    }

    /**
     * The id must name a TextView in the given activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheUserFromGetUserInfoAndFromTheUserInfoEvent() {
        Server.signIn(server, "1001");
        Activity main = MeTabs.open().getActivity();
        // The name label is filled when the user-info reply arrives, so it is awaited; once it is,
        // the credit and rank labels show the same user's data.
        Server.await(() -> "张三".equals(text(main, R.id.personalUserNameTv)));
        assertEquals("40", text(main, R.id.personalNeedCreditTv));
        assertEquals("12.5", text(main, R.id.personalTotalCreditTv));
        assertEquals("3", text(main, R.id.personalScoreRankTv));
        Typeface face = ((TextView) main.findViewById(R.id.quitBtn)).getTypeface();
        // The quit button uses a typeface other than the default, and the seven row labels below
        // share that same typeface.
        assertNotEquals(Typeface.DEFAULT, face);
        for (int id : new int[]{R.id.personalStudyScoreTV, R.id.personalCourseTV, R.id.personalExamTV,
                R.id.personalGuideTV, R.id.personalDownTV, R.id.personalFeedbackTV, R.id.personalSetTV}) {
            assertEquals(face, ((TextView) main.findViewById(id)).getTypeface());
        }

        // Converts user 1002's record to UserInfo and passes it straight to onGetUserInfoSuc, so
        // the labels change without a new request.
        UserInfo other = JsonUitl.stringToObject(server.state.find("users", "Users", "UserId", "1002").toString(), UserInfo.class);
        ((MainActivity) main).onGetUserInfoSuc(other);
        assertEquals("李四", text(main, R.id.personalUserNameTv));
        assertEquals("30", text(main, R.id.personalTotalCreditTv));
        assertEquals("1", text(main, R.id.personalScoreRankTv));
    }

    @Test
    public void creditsScreenFormatsTheCreditsAndStopsTheSpinner() {
        Server.signIn(server, "1001");
        // An empty Learncount and a missing NeedRequiredCredit show as 0 and 0.0 below instead of
        // breaking the screen.
        server.state.find("users", "Users", "UserId", "1001").addProperty("Learncount", "");
        server.state.find("users", "Users", "UserId", "1001").remove("NeedRequiredCredit");
        Activity main = MeTabs.open().getActivity();
        main.findViewById(R.id.personalStudyScoreLL).performClick();
        MyCreditsActivity credits = MeTabs.next(main, MyCreditsActivity.class);
        SwipeRefreshLayout spinner = credits.findViewById(R.id.swipeRefreshLayout);
        // The spinner stops once loading finishes, so the labels are final.
        Server.await(() -> !spinner.isRefreshing());
        assertEquals("用户姓名： 张三", text(credits, R.id.personalScoreNameTV));
        // Credits are shown with one decimal, so 40 becomes "40.0"; required 8.0 plus elective 4.5
        // gives the 12.5 earned.
        assertEquals("应修学分:  40.0", text(credits, R.id.personalScoreTotalScoreTV));
        assertEquals("应修必修学分: 0.0", text(credits, R.id.personalScoreNeedMustScoreTV));
        assertEquals("已获学分:  12.5", text(credits, R.id.personalScoreGetScoreTV));
        assertEquals("已获必修学分: 8.0", text(credits, R.id.personalScoreGetMustScoreTV));
        assertEquals("已获选修学分: 4.5", text(credits, R.id.personalScoreNotMustScoreTV));
        assertEquals("选课数量:  0", text(credits, R.id.personalScoreCourseNumberTV));
        assertEquals("学分排行:  3", text(credits, R.id.personalScorerankTV));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myCourseScreenListsTheUsersCourses() {
        Server.signIn(server, "1001");
        Activity main = MeTabs.open().getActivity();
        main.findViewById(R.id.personalCourseLL).performClick();
        MyCourseActivity courses = MeTabs.next(main, MyCourseActivity.class);
        RecyclerView list = ((EasyRecyclerView) courses.findViewById(R.id.myCourseErv)).getRecyclerView();
        // The unchecked cast is needed because the adapter is typed by its generic parameter.
        RecyclerArrayAdapter<CourseInfoBean> adapter = (RecyclerArrayAdapter<CourseInfoBean>) list.getAdapter();
        // The three courses come from the server asynchronously.
        Server.await(() -> adapter.getCount() == 3);
        assertEquals("安全生产法解读", adapter.getItem(0).getCourseName());
        assertEquals("科学思维与创新", adapter.getItem(2).getCourseName());
    }

    public static class Events {
        final List<Integer> tabs = new ArrayList<>();

        @Subscribe
        public void onTab(EventChangeFragmnet e) {
            tabs.add(e.getIndex());
        }
    }

    @Test
    public void examPostsTheExamTabAndDownloadAndMessagesBuildTheirRoutes() {
        Server.signIn(server, "1001");
        Activity main = MeTabs.open().getActivity();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // EventBus's default posting mode delivers on the posting thread, so the event has been
        // recorded by the time the click returns and it is safe to unregister.
        main.findViewById(R.id.personalExamLL).performClick();
        EventBus.getDefault().unregister(events);
        assertEquals("[2]", events.tabs.toString());

        main.findViewById(R.id.personalDownLL).performClick();
        // The download row starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.messageIv).performClick();
        assertEquals("com.example.module.home.activity.MessageActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanIconOpensTheScannerForRequest100OrTheLoginWhenLoggedOut() {
        Server.signIn(server, "1001");
        Activity main = MeTabs.open().getActivity();
        main.findViewById(R.id.scanloginIv).performClick();
        // The scanner is started for a result with request code 100.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.example.scan.ScsnnerQrActivity", scan.intent.getComponent().getClassName());
        assertEquals(100, scan.requestCode);
        // The same start is also queued as a plain started activity; draining it lets the later
        // read return the login intent.
        shadowOf(main).getNextStartedActivity();

        // reset() logs the user out locally only; the server still has the token.
        User.getInstance().reset();
        main.findViewById(R.id.scanloginIv).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.module.main.Login.view.LoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void quitButtonLogsOutWithTheServerAndOpensTheLogin() {
        String token = Server.signIn(server, "1001");
        Activity main = MeTabs.open().getActivity();
        main.findViewById(R.id.quitBtn).performClick();
        // Idles the looper so the confirm dialog is shown before its tv_yes button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Server.await(main::isFinishing);
        // Confirming removes the token on the server, clears the local login, opens the login and
        // finishes main.
        assertNull(server.state.userByToken(token));
        assertFalse(User.getInstance().isLogin());
        assertEquals("com.example.module.main.Login.view.LoginActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndSetAndA401UploadShowsTheLoginDialog() throws Exception {
        String token = Server.signIn(server, "1001");
        Activity main = MeTabs.open().getActivity();
        main.findViewById(R.id.myAvatarIv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File album = new File(main.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(album)) {
            // Writes a 40 by 30 PNG into the cache to serve as the picked image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the picked image makes main start the crop for a result.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the last child of the crop screen's content root, and the crop screen then holds
        // a result intent to hand back.
        root.getChildAt(root.getChildCount() - 1).performClick();
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        Server.await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        ImageView avatar = main.findViewById(R.id.myAvatarIv);
        Server.await(() -> avatar.getDrawable() instanceof BitmapDrawable);
        String photo = User.getInstance().getUserPhoto();
        // The photo path is the AVATAR_HEAD prefix followed by the uploaded image's path, which
        // the server stores under its user image folder.
        assertTrue(photo.startsWith(Constants.AVATAR_HEAD));
        assertTrue(server.state.find("users", "Users", "UserId", "1001").get("UserPhoto").getAsString()
                .endsWith("/Content/Upload/Image/User/" + photo.substring(Constants.AVATAR_HEAD.length())));

        // Signing the token out on the server makes the next upload fail authorisation.
        server.state.signOut(token);
        main.findViewById(R.id.myAvatarIv).performClick();
        // The pick and crop results are replayed without opening the crop screen, reusing the
        // earlier cropped intent.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, cropped);
        Server.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Handles a missing dialog or tip view while waiting, so the wait retries instead of
            // throwing.
            TextView tip = d == null ? null : d.getWindow().findViewById(R.id.common_tip_content);
            return tip != null && d.isShowing() && "登录已失效，请重新登录".equals(tip.getText().toString());
        });

        // the crop cannot be written: nothing is uploaded, and the tab stays
        File saved = new File(Environment.getExternalStorageDirectory(), "crop.jpg");
        saved.delete();
        // A directory at the crop file's path keeps the crop from being written.
        saved.mkdir();
        main.findViewById(R.id.myAvatarIv).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, cropped);
        // With no crop written, main stays open.
        assertFalse(main.isFinishing());
    }
}
