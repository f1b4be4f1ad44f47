package com.example.module_video.db;

import android.content.ContentValues;

/** The last played node of chapter (JYAicc) courses, with the study data not yet sent (offline). */
public class NodeSaveDao {

    /**
     * COUNT(*) always returns one row, so the -1 of queryInt never reaches this check.
     */
    public boolean isExite(String courseId, String nodeId) {
        return VideoDb.queryInt("SELECT COUNT(*) FROM node_save WHERE course_id = ? AND node_id = ?", courseId, nodeId) > 0;
    }

    /**
     * Adds a row even when one exists for this course and node; check isExite first to keep only
     * one.
     */
    public void insertVedioProgress(String userName, String courseId, String nodeId, int nodePosition, String data, String uploadStatus) {
        ContentValues v = new ContentValues();
        v.put("user_name", userName);
        v.put("course_id", courseId);
        v.put("node_id", nodeId);
        v.put("node_position", nodePosition);
        v.put("data", data);
        v.put("upload_status", uploadStatus);
        VideoDb.get().insert("node_save", null, v);
    }

    public void updateVedioProgress(String courseId, String nodeId, int nodePosition, String data, String uploadStatus) {
        ContentValues v = new ContentValues();
        v.put("node_position", nodePosition);
        v.put("data", data);
        v.put("upload_status", uploadStatus);
        // Matches any user_name, so every row of this course and node is updated.
        VideoDb.get().update("node_save", v, "course_id = ? AND node_id = ?", new String[]{courseId, nodeId});
    }

    public void deleteofflineInfo(String courseId, String nodeId) {
        VideoDb.get().delete("node_save", "course_id = ? AND node_id = ?", new String[]{courseId, nodeId});
    }

    /** The position in the node list of the course's last saved node, or -1 when none is saved. */
    public int getNodePosition(String courseId) {
        // With several rows, the newest insert wins by rowid.
        return VideoDb.queryInt("SELECT node_position FROM node_save WHERE course_id = ? ORDER BY rowid DESC", courseId);
    }
}
