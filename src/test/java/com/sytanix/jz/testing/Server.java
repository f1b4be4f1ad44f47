package com.sytanix.jz.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.http.util.JsonUitl;
import com.google.gson.JsonObject;
import java.io.IOException;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.TlsProxy;

/** Starts a fresh server stand-in in-process, points the JVM's HTTP and https proxies and trust store at it, and ARouter at the test's application. */
public final class Server {

    /**
     * The one running server; each start replaces it.
     */
    private static StubServer current;

    private Server() {
    }

    /**
     * Stops the previous server first, so every start begins with fresh state. Synchronized so
     * that two starts cannot both replace current.
     */
    public static synchronized StubServer start() {
        if (current != null) {
            current.stop();
        }
        try {
            current = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // ARouter.init runs once per JVM: point it at this test's application
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        // These properties are JVM-wide and stay set after the test. HTTP goes to port(), https to
        // httpsPort(), and the trust store is TlsProxy's key store so that its certificates are
        // accepted.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(current.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(current.httpsPort()));
        System.setProperty("javax.net.ssl.trustStore", TlsProxy.KEY_STORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", TlsProxy.PASSWORD);
        return current;
    }

    /** Signs the seeded user in on the server and in the app's User, as a login would. */
    public static String signIn(StubServer server, String userId) {
        // userId must be a seeded user: for an unknown id find gives null, and user.toString()
        // then throws.
        JsonObject user = server.state.find("users", "Users", "UserId", userId);
        UserInfo info = JsonUitl.stringToObject(user.toString(), UserInfo.class);
        // The sign from the server's signIn is stored in the app's User, so the app sends a token
        // the server knows.
        info.setSign(server.state.signIn(user));
        User.getInstance().setUserInfo(info);
        User.getInstance().save();
        return info.getSign();
    }

    /** Runs the main looper until the condition holds (replies come back from OkHttp's threads). */
    public static void await(BooleanSupplier condition) {
        // Gives up after 10 s, checking about every 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; waiting still goes on until the condition holds or
                // the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle and check after the loop, so a reply posted during the final sleep still
        // counts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
