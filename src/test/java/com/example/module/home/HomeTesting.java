package com.example.module.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.jz.testing.Server;
import java.lang.reflect.Field;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the start, login and home tests. */
public final class HomeTesting {

    private HomeTesting() {
    }

    /** A new default EventBus: screens of earlier tests stay registered on the old one. */
    public static void fresh() throws Exception {
        // defaultInstance is private; once it is null, getDefault builds a new bus.
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Server.await, letting the main looper's clock run so that lists lay out their changes. */
    public static void awaitDrawn(BooleanSupplier condition) {
        Server.await(() -> {
            // Each poll advances the paused main looper's clock by 20 ms, so delayed layout work
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The next activity started in the app (ARouter starts them after its interceptors' thread), or null after 2 s. */
    public static Intent next() {
        // Polls every 10 ms for up to 2 s of wall time, idling the main looper so that starts
        // posted to it happen.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each start is seen once.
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
        // isShown is false if any ancestor is hidden. The search is depth first and returns the
        // first match.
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
