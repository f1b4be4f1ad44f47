/*
 * Tests LiveDataSource's list and permission requests against a test server. Both callbacks write
 * into one results list: successes add the list or "ok", and errors add the type and message
 * joined by a space, such as "401 ...". await(n) blocks until n results exist and returns the nth.
 * Each request is awaited before the next is sent, so the results stay in request order.
 */
package com.example.module.live;

import static org.junit.Assert.assertEquals;

import com.example.module.common.bean.User;
import com.example.module.live.bean.LiveListBean;
import com.example.module.live.listener.LiveInterface;
import com.example.module.live.source.LiveDataSource;
import com.sytanix.jz.testing.Server;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveDataSourceTest {

    private StubServer server;
    private final List<Object> results = new ArrayList<>();

    /**
     * Stores each list as it arrives, and each error as its numeric type and message joined by a
     * space.
     */
    private final LiveInterface.LoadLiveListCallBack listCallBack = new LiveInterface.LoadLiveListCallBack() {
        @Override
        public void loadLiveListSuccess(List<LiveListBean> liveListBeans) {
            results.add(liveListBeans);
        }

        @Override
        public void loadLiveListError(int type, String message) {
            results.add(type + " " + message);
        }
    };

    private final LiveInterface.LoadCheckCanSeeLiveCallBack checkCallBack = new LiveInterface.LoadCheckCanSeeLiveCallBack() {
        @Override
        public void loadCheckCanSeeSuccess() {
            results.add("ok");
        }

        @Override
        public void loadCheckCanSeeError(int type, String message) {
            results.add(type + " " + message);
        }
    };

    @Before
    public void setUp() {
        server = Server.start();
    }

    /**
     * n counts every result in this test, so it is 1 for the first request, 2 for the second and
     * so on.
     */
    private Object await(int n) {
        Server.await(() -> results.size() == n);
        return results.get(n - 1);
    }

    @Test
    public void liveListGivesTheListsOfCode200AndAnEmptyListForAnotherCode() {
        Server.signIn(server, "1001");
        // Status "2", page 1 and size 10 are expected to give two lives.
        new LiveDataSource().getLiveList("2", 1, 10, listCallBack);
        List<?> lives = (List<?>) await(1);
        assertEquals(2, lives.size());
        assertEquals("基层治理能力提升讲座", ((LiveListBean) lives.get(0)).getSubject());

        // An empty status with page 2 and size 3 gives a list whose first entry is webinar 650004.
        new LiveDataSource().getLiveList("", 2, 3, listCallBack);
        assertEquals("650004", ((LiveListBean) ((List<?>) await(2)).get(0)).getWebinar_id());

        // the live platform answers code 10020 for an unknown status
        new LiveDataSource().getLiveList("9", 1, 10, listCallBack);
        // That code still reaches the success callback, with an empty list rather than an error.
        assertEquals(0, ((List<?>) await(3)).size());
    }

    @Test
    public void liveListErrorsGiveTypeAndMessage() {
        // Without a user, the server's 401 reaches the error callback together with the server's
        // message.
        User.getInstance().reset();
        new LiveDataSource().getLiveList("1", 1, 10, listCallBack);
        assertEquals("401 登录已失效，请重新登录", await(1));

        // With the server stopped, the error type is -1 and the message is the data source's own
        // network text.
        server.stop();
        new LiveDataSource().getLiveList("1", 1, 10, listCallBack);
        assertEquals("-1 请检查网络", await(2));
    }

    @Test
    public void checkCanSeeLiveAllowsListedOrOpenLivesOnly() {
        Server.signIn(server, "1001");
        // User 1001 may watch live 650001 but not 650002, while user 1002 may watch 650002, so the
        // answer depends on the pair of ids.
        new LiveDataSource().getCheckCanSeeLive("1001", "650001", checkCallBack);
        assertEquals("ok", await(1));
        new LiveDataSource().getCheckCanSeeLive("1001", "650002", checkCallBack);
        assertEquals("1 对不起，您无权观看此次直播!", await(2));
        new LiveDataSource().getCheckCanSeeLive("1002", "650002", checkCallBack);
        assertEquals("ok", await(3));
    }
}
