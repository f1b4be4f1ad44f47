/*
 * Singleton lifecycle listener that tracks each activity from creation to destruction, so exitApp
 * can finish all of them in one call.
 */
package com.example.module.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the app's live activities (BaseApplication registers it) so that exitApp can close them.
 */
public class ViewManager implements Application.ActivityLifecycleCallbacks {
    private static final ViewManager INSTANCE = new ViewManager();
    /**
     * Holds activities from onActivityCreated until onActivityDestroyed; it changes only inside
     * these lifecycle callbacks, which run on the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ViewManager getInstance() {
        return INSTANCE;
    }

    /** Closes every activity of the app. */
    public void exitApp(Context context) {
        // Loops over a copy so that a removal during the loop cannot break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The given context is finished as well when it is an activity, even if the list does not
        // hold it.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
