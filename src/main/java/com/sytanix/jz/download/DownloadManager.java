package com.sytanix.jz.download;

import com.example.module.common.base.BaseApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/** Runs course downloads; each task is kept in BaseApplication.downloadTaskMap under course name + name. */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();
    final OkHttpClient client = new OkHttpClient();
    /**
     * At most three downloads run at once. Later tasks wait in the queue, already in state 1.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static DownloadManager getInstance() {
        return instance;
    }

    /** Starts or resumes the task (a partly downloaded file goes on from where it stopped). */
    public void start(DownloadTask task) {
        // The key joins the two strings with no separator: course "ab" + name "c" and "a" + "bc"
        // both give "abc".
        String key = task.getCourseName() + task.getName();
        DownloadTask running = BaseApplication.downloadTaskMap.get(key);
        // Only a different task object still downloading blocks the start. The same object, or a
        // paused or finished one, is replaced and run again.
        if (running != null && running != task && running.getState() == 1) {
            return;
        }
        BaseApplication.downloadTaskMap.put(key, task);
        task.setState(1);
        executor.execute(task);
    }

    /** Pauses the running task of the same course and name. */
    public void pause(DownloadTask task) {
        DownloadTask running = BaseApplication.downloadTaskMap.get(task.getCourseName() + task.getName());
        if (running != null && running.getState() == 1) {
            // This only sets the flag. The run loop stops after its current read returns.
            running.setState(2);
        }
    }
}
