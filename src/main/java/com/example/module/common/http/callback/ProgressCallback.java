package com.example.module.common.http.callback;

import com.example.module.common.http.HttpInfo;

/**
 * Upload progress (on the main thread) and the upload's result (on the request's own thread).
 */
public abstract class ProgressCallback {
    public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {
    }

    /**
     * Called after the upload ends, whether or not it succeeded; netCode in the info tells which.
     */
    public void onResponseSync(String filePath, HttpInfo info) {
    }
}
