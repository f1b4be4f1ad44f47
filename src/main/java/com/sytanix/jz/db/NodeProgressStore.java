package com.sytanix.jz.db;

import android.content.ContentValues;

import com.example.module_video.db.VideoDb;

/** The saved play position (ms) of each node of chapter courses. */
public class NodeProgressStore {

    /** The saved position in ms, or -1 when none is saved. */
    public int getProgress(String courseId, String nodeId) {
        // The pair is matched without user_name.
        return VideoDb.queryInt("SELECT progress FROM node_progress WHERE course_id = ? AND node_id = ?", courseId, nodeId);
    }

    /**
     * Nothing here checks for an existing row for the pair. Calling this twice stores two rows.
     */
    public void insertProgress(String userName, String courseId, String nodeId, int progress) {
        ContentValues v = new ContentValues();
        v.put("user_name", userName);
        v.put("course_id", courseId);
        v.put("node_id", nodeId);
        v.put("progress", progress);
        VideoDb.get().insert("node_progress", null, v);
    }

    public void updateProgress(String courseId, String nodeId, int progress) {
        ContentValues v = new ContentValues();
        v.put("progress", progress);
        // This changes no row when the pair has none saved. user_name is not matched, so every row
        // for this course and node is set.
        VideoDb.get().update("node_progress", v, "course_id = ? AND node_id = ?", new String[]{courseId, nodeId});
    }
}
