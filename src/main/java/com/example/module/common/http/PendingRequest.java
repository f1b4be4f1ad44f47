package com.example.module.common.http;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Call;

/**
 * The calls one tag (the object given to OkHttpUtil's build/getDefault) has under way; OkHttpUtil
 * keeps one per tag in BaseApplication.requestMap while any of them runs.
 */
public class PendingRequest {
    /**
     * Copy-on-write, so cancel can iterate while other threads add or remove calls.
     */
    final Set<Call> calls = new CopyOnWriteArraySet<>();

    /** Cancels every call of this tag; their callbacks are no longer called. */
    public void cancel() {
        for (Call call : calls) {
            call.cancel();
        }
    }
}
