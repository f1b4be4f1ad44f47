/*
 * Starts PushIntentService the way the push SDK does. Each call sends one intent carrying an
 * action code and extras, and the service runs through create and a single startCommand under
 * Robolectric. Message payloads, as JSON bytes, decide the next screen for a signed-in user:
 * notices open WebActivity, courses open the video player, and a signed-out user gets
 * LoginActivity. The other action codes only write log lines under the tag GTIntentService, which
 * the second test reads back in order.
 */
package com.example.module.main.gtpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.example.module.common.activity.WebActivity;
import com.example.module.common.bean.User;
import com.example.module.main.Login.view.LoginActivity;
import com.igexin.sdk.GTIntentService;
import com.sytanix.jz.testing.Server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // Started so signIn has somewhere to register the user before payloads are pushed.
        server = Server.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** What the push SDK does when a push arrives: starts the declared service with it. */
    private Intent push(int action, String... extras) {
        // The action code goes in EXTRA_ACTION; the service branches on it.
        Intent intent = new Intent(app, PushIntentService.class).putExtra(GTIntentService.EXTRA_ACTION, action);
        // The rest of the arguments are name/value pairs, so an odd count fails with
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            // The payload is sent as UTF-8 bytes, the form in which the SDK delivers it; every
            // other extra travels as a String.
            if (extras[i].equals(GTIntentService.EXTRA_PAYLOAD)) {
                intent.putExtra(extras[i], extras[i + 1].getBytes(StandardCharsets.UTF_8));
            } else {
                intent.putExtra(extras[i], extras[i + 1]);
            }
        }
        Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
        // Takes and removes the next activity started from the application, or null when the push
        // started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushOpensTheNoticeOrTheCourseForASignedInUserAndLoginOtherwise() throws Exception {
        // getServiceInfo throws NameNotFoundException when the service is not declared in the
        // manifest, so this line fails the test in that case.
        app.getPackageManager().getServiceInfo(new ComponentName(app, PushIntentService.class), PackageManager.GET_META_DATA);
        Server.signIn(server, "1001");
        String notice = "{\"Type\":\"Notice\",\"Id\":7,\"Title\":\"培训通知\"}";
        Intent web = push(GTIntentService.GET_MSG_DATA, GTIntentService.EXTRA_PAYLOAD, notice);
        // The raw payload is shown as a toast before it is routed.
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The notice Id 7 ends up as the id query parameter of the notice content URL.
        assertTrue(web.getStringExtra("URL").endsWith("/api/GetNoticeInfoContent?id=7"));
        assertEquals("培训通知", web.getStringExtra("Title"));

        Intent player = push(GTIntentService.GET_MSG_DATA, GTIntentService.EXTRA_PAYLOAD, "{\"Type\":\"Course\",\"Id\":2001,\"Title\":\"安全生产法\"}");
        // The player lives in another module, so it is matched by class name; the course Id
        // arrives as a CharSequence extra.
        assertEquals("com.example.module_video.activity.PlayVideoActivity", player.getComponent().getClassName());
        assertEquals("2001", player.getCharSequenceExtra("COURSE_ID").toString());
        // An object without Type and text that is not JSON both start nothing.
        assertNull(push(GTIntentService.GET_MSG_DATA, GTIntentService.EXTRA_PAYLOAD, "{}"));
        assertNull(push(GTIntentService.GET_MSG_DATA, GTIntentService.EXTRA_PAYLOAD, "hello"));

        // Once the user is logged out, the same notice payload leads to LoginActivity instead.
        User.getInstance().reset();
        Intent login = push(GTIntentService.GET_MSG_DATA, GTIntentService.EXTRA_PAYLOAD, notice);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void theClientIdOnlineStateAndCommandResultsAreLogged() {
        push(GTIntentService.GET_CLIENTID, GTIntentService.EXTRA_CLIENT_ID, "cid-42");
        // No online-state extra is sent here, and the logged state reads offline.
        push(GTIntentService.GET_SDKONLINESTATE);
        push(GTIntentService.SET_TAG_RESULT, GTIntentService.EXTRA_SN, "sn1", GTIntentService.EXTRA_CODE, "0");
        push(GTIntentService.THIRDPART_FEEDBACK, GTIntentService.EXTRA_TASK_ID, "t1", GTIntentService.EXTRA_RESULT, "送达");
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GTIntentService")) {
            logs.add(item.msg);
        }
        // Each push writes one line, in the order sent, so the indexes match the calls above.
        assertEquals("onReceiveClientId -> cid-42", logs.get(0));
        assertEquals("onReceiveOnlineState ->offline", logs.get(1));
        assertTrue(logs.get(2).startsWith("onReceiveCommandResult -> GTCmdMessage{action=10009"));
        assertTrue(logs.get(3).startsWith("onReceiveCommandResult -> GTCmdMessage{action=10006"));
        // The feedback line lists the task id, a null action id because none was sent, and the
        // result text.
        assertTrue(logs.get(4).contains("taskid = t1\nactionid = null\nresult = 送达"));
    }
}
