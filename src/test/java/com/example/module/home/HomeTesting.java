package com.example.module.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Helpers of the start, login and home tests. */
public final class HomeTesting {

    private HomeTesting() {
    }

    /** Signs the user in at the stand-in and keeps the user and token in User, as the login does. */
    public static void signIn(StubServer server, String userId) {
        JsonObject user = server.state.find("users", "Users", "UserId", userId);
        UserInfo info = new Gson().fromJson(user, UserInfo.class);
        info.setSign(server.state.signIn(user));
        User.getInstance().setUserInfo(info);
        User.getInstance().save();
    }

    /**
     * Statics that outlive a test's application: a new default EventBus (screens of earlier tests
     * get no events), and ARouter, inited once per JVM, starts screens from this test's application.
     */
    public static void fresh() throws Exception {
        set(EventBus.class, "defaultInstance", null);
        set(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
    }

    private static void set(Class<?> c, String field, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The next activity started in the app (ARouter starts them after its interceptors' thread), or null after 2 s. */
    public static Intent next() {
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) {
                return i;
            }
            SystemClock.sleep(10);
        }
        return null;
    }

    public static String nextClass() {
        Intent i = next();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The shown TextView under root whose text is text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
