package com.example.module.common.base;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.http.PendingRequest;
import com.sytanix.jz.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: sets up ARouter and gives the app context to the common layer.
 */
public class BaseApplication extends Application {
    /**
     * This is set in onCreate; getIns returns null for code that runs before that, such as content
     * providers.
     */
    private static BaseApplication ins;

    /** Activities that register themselves here while they live. */
    public static List<Activity> activityList = new ArrayList<>();
    /** Download tasks under way, by course name + node name. */
    public static Map<String, DownloadTask> downloadTaskMap = new ConcurrentHashMap<>();
    /** OkHttpUtil's calls under way, by the tag they were built with. */
    public static Map<Object, PendingRequest> requestMap = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
        // ARouter must be set up before any route is opened.
        ARouter.init(this);
        // ViewManager sees only activities created after this registration.
        registerActivityLifecycleCallbacks(ViewManager.getInstance());
    }

    public static BaseApplication getIns() {
        return ins;
    }
}
