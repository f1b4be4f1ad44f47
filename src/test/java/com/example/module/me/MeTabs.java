package com.example.module.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.example.module.main.MainActivity;

import org.robolectric.Robolectric;

/** Helpers of the me tab's tests: the tab in its host, the next screen. */
final class MeTabs {

    private MeTabs() {
    }

    /** The me tab of MainActivity, opened as the user opens it. */
    static MeFragment open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainMeTabTv).performClick();
        // Runs the fragment transaction that the click queued; without this, the me tab is not yet
        // attached or visible.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // isVisible leaves out a MeFragment that is added but hidden, so only the tab that is
            // actually open is returned.
            if (f instanceof MeFragment && f.isVisible()) {
                return (MeFragment) f;
            }
        }
        throw new AssertionError("no me tab");
    }

    /** The screen that from started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the started intent off the queue, so a second call sees the next one. If nothing
        // was started, the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
