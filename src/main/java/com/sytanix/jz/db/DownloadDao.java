package com.sytanix.jz.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.module_video.bean.CourseInfo;
import com.example.module_video.bean.NodeBean;
import com.example.module_video.db.VideoDb;
import com.google.gson.Gson;
import com.sytanix.jz.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/** The courses put on the download list, with the download task of each of their files. */
public class DownloadDao {

    private final Gson gson = new Gson();

    /** The course as it was when added, or null when it is not on the list. */
    public CourseInfo findCourse(String courseId) {
        try (Cursor c = VideoDb.get().rawQuery("SELECT course_info FROM download_course WHERE course_id = ?", new String[]{courseId})) {
            // moveToFirst is false when no row matches. With several rows for the id, only the
            // first is read.
            return c.moveToFirst() ? gson.fromJson(c.getString(0), CourseInfo.class) : null;
        }
    }

    /** The course's tasks (new objects: their running state is in BaseApplication.downloadTaskMap), or null when none. */
    public List<DownloadTask> getTasks(String courseId) {
        List<DownloadTask> tasks = new ArrayList<>();
        try (Cursor c = VideoDb.get().rawQuery("SELECT course_name, node, url FROM download_task WHERE course_id = ?", new String[]{courseId})) {
            while (c.moveToNext()) {
                // Each call builds new task objects, starting at state 0 and progress 0.
                tasks.add(new DownloadTask(c.getString(0), gson.fromJson(c.getString(1), NodeBean.class), c.getString(2)));
            }
        }
        // An empty result becomes null, so callers must check for null, not for an empty list.
        return tasks.isEmpty() ? null : tasks;
    }

    public void addCourse(String userName, String courseId, CourseInfo courseInfo, List<DownloadTask> tasks) {
        ContentValues v = new ContentValues();
        v.put("user_name", userName);
        v.put("course_id", courseId);
        v.put("course_info", gson.toJson(courseInfo));
        VideoDb.get().insert("download_course", null, v);
        for (DownloadTask task : tasks) {
            ContentValues t = new ContentValues();
            t.put("course_id", courseId);
            t.put("course_name", task.getCourseName());
            // A single-video task has no node and is stored as SQL NULL. Gson turns a null string
            // back into null, so getTasks rebuilds it named after the course.
            t.put("node", task.getNode() == null ? null : gson.toJson(task.getNode()));
            t.put("url", task.getUrl());
            VideoDb.get().insert("download_task", null, t);
        }
    }
}
