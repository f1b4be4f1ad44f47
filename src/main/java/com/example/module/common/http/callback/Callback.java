package com.example.module.common.http.callback;

import com.example.module.common.http.HttpInfo;

import java.io.IOException;

/**
 * Result of an OkHttpUtil request, called on the main thread.
 */
public interface Callback {
    /**
     * Exceptions thrown here are logged by OkHttpUtil and not passed on.
     */
    void onSuccess(HttpInfo info) throws Exception;

    void onFailure(HttpInfo info) throws IOException;
}
