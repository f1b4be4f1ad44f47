/*
 * Reads and writes the nstdc_progress table through VideoDb: addNstdcProgress creates a course's
 * row and the two updateProgress overloads change it.
 */
package com.example.module_video.db;

import android.content.ContentValues;

/** The saved play position of single-video (Mp4) courses, and whether it reached the server (online/offline). */
public class NstdcProgressDao {

    /** The saved position in ms, or -1 when none is saved. */
    public int findProgress(String courseId) {
        // queryInt yields -1 when the course has no row, so -1 means nothing is saved, while 0 is
        // a real position at the very start.
        return VideoDb.queryInt("SELECT ms FROM nstdc_progress WHERE course_id = ?", courseId);
    }

    /**
     * Always inserts. An update on a course without a row changes nothing, so a course's first
     * save has to come through here.
     */
    public void addNstdcProgress(String userName, String courseId, int ms, String timeNode, String uploadStatus) {
        ContentValues v = new ContentValues();
        v.put("user_name", userName);
        v.put("course_id", courseId);
        v.put("ms", ms);
        v.put("time_node", timeNode);
        v.put("upload_status", uploadStatus);
        VideoDb.get().insert("nstdc_progress", null, v);
    }

    public void updateProgress(String courseId, int ms, String timeNode, String uploadStatus) {
        ContentValues v = new ContentValues();
        v.put("ms", ms);
        v.put("time_node", timeNode);
        v.put("upload_status", uploadStatus);
        VideoDb.get().update("nstdc_progress", v, "course_id = ?", new String[]{courseId});
    }

    /**
     * Changes only upload_status and leaves the saved ms and time_node as they were.
     */
    public void updateProgress(String courseId, String uploadStatus) {
        ContentValues v = new ContentValues();
        v.put("upload_status", uploadStatus);
        VideoDb.get().update("nstdc_progress", v, "course_id = ?", new String[]{courseId});
    }
}
