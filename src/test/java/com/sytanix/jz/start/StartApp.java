/*
 * Runs the app's start on the host under Robolectric and reports each screen. main runs the one
 * JUnit test and turns its result into the process exit code. start() first calls Server.start, so
 * the proxies and ARouter are set up before any activity is built. It then builds
 * LaunchingActivity and polls for the Intent that activity starts, and builds MainActivity from
 * that Intent. If a dialog is showing, it accepts it, then waits for the home data to arrive. For
 * each screen it calls show, which lays the view tree out, gathers its texts through collect,
 * prints them and writes a PNG.
 */
package com.sytanix.jz.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.main.LaunchingActivity;
import com.example.module.main.MainActivity;
import com.sytanix.jz.R;
import com.sytanix.jz.testing.Server;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on the host (not a test): starts the server stand-in, launches
 * LaunchingActivity, waits out its 5 s welcome, opens MainActivity, prints the texts of each
 * screen and saves a PNG of each under target/screens.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // The exit code is 0 only when every test in the class passed, otherwise 1.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Server.start();
        Activity welcome = Robolectric.buildActivity(LaunchingActivity.class).setup().get();
        show("welcome", welcome.getWindow().getDecorView());
        Intent next = null;
        // Polls every 100 ms for at most 8000 ms, and stops as soon as the shadow reports an
        // Intent started by the welcome activity.
        for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            next = shadowOf(welcome).getNextStartedActivity();
        }
        System.out.println("after the welcome: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        // MainActivity is built from the very Intent the welcome activity started, so any extras
        // it carried reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // getLatestDialog gives the most recently shown dialog or null. The isShowing check skips
        // a dialog that was already dismissed.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            show("privacy", privacy.getWindow().getDecorView());
            // Clicks the dialog's confirm button, as a user accepting it would, before the home
            // screen is waited for.
            privacy.findViewById(R.id.btn_confim).performClick();
        }
        final EasyRecyclerView courses = main.findViewById(R.id.homeCourseErv);
        final TextView notice = main.findViewById(R.id.firstNoticeTv);
        // Server.await runs the main looper until the course list has at least one item and the
        // notice text no longer ends with that fixed suffix. It fails with an assertion after 10
        // s.
        Server.await(() -> courses.getRecyclerView().getAdapter().getItemCount() > 0 && !notice.getText().toString().endsWith("巴拉巴拉"));
        show("home", main.getWindow().getDecorView());
    }

    /** Prints the visible texts of a screen and saves it as target/screens/NAME.png. */
    private static void show(String name, View root) throws Exception {
        // Measuring with EXACTLY at the view's current size makes views whose content changed
        // since the last pass fit the window again before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== screen " + name + ":" + texts);
        // ARGB_8888 takes 4 bytes per pixel. Under w360dp-h640dp-xhdpi (2 px per dp), a
        // full-screen decor view is 720 x 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory of the JVM.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so Android ignores the quality value of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so their texts are included too. Texts
        // are appended depth-first in child order, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
