/*
 * Single SQLiteOpenHelper for the video module. get hands out the writable database, queryInt
 * reads one integer from it, and the DAOs use these two. All five tables are created together at
 * version 1, without keys or constraints.
 */
package com.example.module_video.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.module.common.base.BaseApplication;

/** The player's local database: saved positions, offline progress and downloads. */
public class VideoDb extends SQLiteOpenHelper {

    private static VideoDb instance;
    private final BaseApplication app = BaseApplication.getIns();

    private VideoDb() {
        super(BaseApplication.getIns(), "video.db", null, 1);
    }

    /**
     * Synchronized so that two threads cannot each build a helper. getWritableDatabase opens the
     * file on first use and returns the already open database afterwards.
     */
    public static synchronized SQLiteDatabase get() {
        // A new application (a fresh process) opens its own database.
        if (instance == null || instance.app != BaseApplication.getIns()) {
            if (instance != null) {
                // The old helper is closed before it is dropped, so its database does not stay
                // open.
                instance.close();
            }
            instance = new VideoDb();
        }
        return instance.getWritableDatabase();
    }

    /** The first column of the first row of a query, or -1 when there is none. */
    public static int queryInt(String sql, String... args) {
        try (Cursor c = get().rawQuery(sql, args)) {
            // A stored -1 cannot be told apart from an empty result, and callers read -1 as
            // nothing saved.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With no primary or unique keys, the same course_id can be inserted more than once, so
        // callers check before inserting.
        db.execSQL("CREATE TABLE nstdc_progress (user_name TEXT, course_id TEXT, ms INTEGER, time_node TEXT, upload_status TEXT)");
        db.execSQL("CREATE TABLE node_save (user_name TEXT, course_id TEXT, node_id TEXT, node_position INTEGER, data TEXT, upload_status TEXT)");
        db.execSQL("CREATE TABLE node_progress (user_name TEXT, course_id TEXT, node_id TEXT, progress INTEGER)");
        db.execSQL("CREATE TABLE download_course (user_name TEXT, course_id TEXT, course_info TEXT)");
        db.execSQL("CREATE TABLE download_task (course_id TEXT, course_name TEXT, node TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
