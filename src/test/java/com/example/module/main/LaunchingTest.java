package com.example.module.main;

import static com.example.module.home.HomeTesting.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchingTest {

    @Test
    public void welcomeOpensMainAfterFiveSecondsAndFinishes() {
        Activity welcome = Robolectric.buildActivity(LaunchingActivity.class).setup().get();
        assertEquals(Color.WHITE, welcome.getWindow().getStatusBarColor());
        assertNull(next());
        Intent main = null;
        for (long end = System.currentTimeMillis() + 6000; main == null && System.currentTimeMillis() < end; SystemClock.sleep(50)) {
            main = next();
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
