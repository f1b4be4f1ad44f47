/*
 * Pairs a cache policy and a tag with an OkHttpClient derived from one shared base client, and
 * runs HttpInfo requests on that client's dispatcher threads. doAsync and doUploadFileAsync build
 * an OkHttp Request from the HttpInfo and pass it to send. send picks the cache control for the
 * cacheType and writes the status, headers and body text back into the HttpInfo; the results then
 * reach the main thread through a Handler. Every executed Call is registered in
 * BaseApplication.requestMap under the tag, so PendingRequest.cancel can stop it; a cancelled call
 * leaves netCode at -2, and no callback runs.
 */
package com.example.module.common.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.module.common.base.BaseApplication;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.callback.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;
import okhttp3.Cache;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends HttpInfo requests with OkHttp on its own threads and calls back on the main thread.
 * Cache types: 1 network only, 2 cache only, 3 network then cache, 4 cache then network; the
 * replies are kept in an OkHttp cache in the app's cache dir (for cacheSurvivalTime seconds when
 * set).
 */
public class OkHttpUtil {
    public static final int FORCE_NETWORK = 1;
    public static final int FORCE_CACHE = 2;
    public static final int NETWORK_THEN_CACHE = 3;
    public static final int CACHE_THEN_NETWORK = 4;

    /**
     * Media type for paramJson request bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Kept together with the application it was built for, so a different BaseApplication instance
     * gets a fresh client and cache.
     */
    private static OkHttpClient baseClient;
    private static BaseApplication baseApp;

    private final Object tag;
    private final int cacheType;
    private final int cacheSurvivalTime;
    private final OkHttpClient client;

    private OkHttpUtil(Object tag, int cacheType, int cacheSurvivalTime) {
        this.tag = tag;
        this.cacheType = cacheType;
        this.cacheSurvivalTime = cacheSurvivalTime;
        // newBuilder shares the base client's cache, connection pool and dispatcher, so every
        // instance uses the same disk cache and threads.
        OkHttpClient base = baseClient();
        if (cacheSurvivalTime > 0) {
            // Replies are kept for the survival time, whatever the server says.
            final String cacheControl = "max-age=" + cacheSurvivalTime;
            client = base.newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request()).newBuilder()
                            .removeHeader("Pragma").header("Cache-Control", cacheControl).build();
                }
            }).build();
        } else {
            client = base;
        }
    }

    /**
     * Synchronized so that constructors running at the same time build at most one client per
     * application.
     */
    private static synchronized OkHttpClient baseClient() {
        BaseApplication app = BaseApplication.getIns();
        // One client per application (process), with its cache in that app's cache dir.
        if (baseClient == null || baseApp != app) {
            baseApp = app;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (app != null) {
                // A 10 MiB disk cache under cacheDir/okhttp; without an app there is no cache, so
                // cache-only lookups come back as 504.
                builder.cache(new Cache(new File(app.getCacheDir(), "okhttp"), 10 * 1024 * 1024));
            }
            baseClient = builder.build();
        }
        return baseClient;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Network only and no survival time; with a null tag, calls are registered under this
     * instance.
     */
    public static OkHttpUtil getDefault() {
        return new OkHttpUtil(null, FORCE_NETWORK, 0);
    }

    public static OkHttpUtil getDefault(Object tag) {
        return new OkHttpUtil(tag, FORCE_NETWORK, 0);
    }

    public static class Builder {
        private int cacheType = FORCE_NETWORK;
        private int cacheSurvivalTime;

        public Builder setCacheType(int cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        /** In seconds. */
        public Builder setCacheSurvivalTime(int cacheSurvivalTime) {
            this.cacheSurvivalTime = cacheSurvivalTime;
            return this;
        }

        public OkHttpUtil build(Object tag) {
            return new OkHttpUtil(tag, cacheType, cacheSurvivalTime);
        }
    }

    /**
     * Overwrites the info's requestType before sending.
     */
    public void doPostAsync(HttpInfo info, Callback callback) {
        info.requestType = HttpInfo.POST;
        doAsync(info, callback);
    }

    public void doGetAsync(HttpInfo info, Callback callback) {
        info.requestType = HttpInfo.GET;
        doAsync(info, callback);
    }

    /** POST or GET as the info's requestType says. */
    public void doAsync(final HttpInfo info, final Callback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                // buildRequest returns null for an unusable url; send turns that into a failure
                // with netCode -1.
                final boolean ok = send(info, buildRequest(info));
                // A cancelled call returns here, so neither callback runs.
                if (info.netCode == -2) return;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions thrown by the callbacks are logged with the url and are not
                        // passed on to the main looper.
                        try {
                            if (ok) callback.onSuccess(info);
                            else callback.onFailure(info);
                        } catch (Exception e) {
                            Log.e("OkHttpUtil", info.url, e);
                        }
                    }
                });
            }
        });
    }

    /** Multipart POST of the params and the files added with addUploadFile. */
    public void doUploadFileAsync(final HttpInfo info) {
        run(new Runnable() {
            @Override
            public void run() {
                // If the url doesn't parse, no request is built below and send reports netCode -1.
                HttpUrl url = url(info);
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> param : info.params.entrySet()) {
                    body.addFormDataPart(param.getKey(), value(param.getValue()));
                }
                for (HttpInfo.UploadFile file : info.uploadFiles) {
                    File f = new File(file.path);
                    // The content type is guessed from the file name's extension and falls back to
                    // application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    RequestBody part = RequestBody.create(
                            MediaType.parse(type == null ? "application/octet-stream" : type), f);
                    // Each file is wrapped so that writing it reports progress to its callback.
                    body.addFormDataPart(file.name, f.getName(), new ProgressBody(part, file.callback));
                }
                Request request = url == null ? null
                        : headers(info, new Request.Builder().url(url)).post(body.build()).build();
                // The returned flag is not used; each file callback reads the outcome from
                // info.netCode and info.retDetail.
                send(info, request);
                if (info.netCode == -2) return;
                // Runs on the worker thread, once for each file that has a callback, after success
                // and after failure alike.
                for (HttpInfo.UploadFile file : info.uploadFiles) {
                    if (file.callback != null) file.callback.onResponseSync(file.path, info);
                }
            }
        });
    }

    /** Empties the HTTP cache. */
    public void deleteCache() {
        try {
            // cache() is null when the base client was built without an application.
            if (client.cache() != null) client.cache().evictAll();
        } catch (IOException e) {
            Log.e("OkHttpUtil", "deleteCache", e);
        }
    }

    private void run(Runnable task) {
        // The task runs on the dispatcher's thread pool, where send can block on call.execute.
        client.dispatcher().executorService().execute(task);
    }

    private static HttpUrl url(HttpInfo info) {
        // HttpUrl.parse gives null for malformed text and for schemes other than http and https.
        return info.url == null ? null : HttpUrl.parse(info.url);
    }

    /** Null when the url is not a valid http(s) url. */
    private Request buildRequest(HttpInfo info) {
        Request.Builder builder = new Request.Builder();
        HttpUrl url = url(info);
        if (url == null) return null;
        // For a GET, the params become query parameters encoded by HttpUrl, and null values become
        // empty strings.
        if (info.requestType == HttpInfo.GET) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> param : info.params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), value(param.getValue()));
            }
            builder.url(urlBuilder.build()).get();
        } else if (info.paramJson != null) {
            builder.url(url).post(RequestBody.create(JSON, info.paramJson));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : info.params.entrySet()) {
                form.add(param.getKey(), value(param.getValue()));
            }
            builder.url(url).post(form.build());
        }
        return headers(info, builder).build();
    }

    private static Request.Builder headers(HttpInfo info, Request.Builder builder) {
        for (Map.Entry<String, String> head : info.heads.entrySet()) {
            // Null values are skipped because OkHttp's header() rejects them; header() also
            // replaces any earlier value of that name.
            if (head.getValue() != null) builder.header(head.getKey(), head.getValue());
        }
        return builder;
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }

    /**
     * Runs the request as the cache type says and fills the info. Returns true for a 2xx reply;
     * netCode -2 marks a cancelled request (no callback).
     */
    private boolean send(HttpInfo info, Request request) {
        // A null request means the url could not be parsed.
        if (request == null) {
            info.netCode = -1;
            info.retDetail = "无效的请求地址: " + info.url;
            return false;
        }
        try {
            Response response;
            switch (cacheType) {
                // Cache only: a miss comes back as OkHttp's 504 reply and ends as a failure.
                case FORCE_CACHE:
                    response = execute(request, CacheControl.FORCE_CACHE);
                    break;
                // Cache first: a 504 means no usable cached copy, so that reply is closed before
                // the network is asked.
                case CACHE_THEN_NETWORK:
                    response = execute(request, CacheControl.FORCE_CACHE);
                    if (response.code() == 504) {
                        response.close();
                        response = execute(request, CacheControl.FORCE_NETWORK);
                    }
                    break;
                case NETWORK_THEN_CACHE:
                    // Network first: any IO failure other than a cancel falls back to the cache.
                    // If the cache also misses, the original network error is rethrown, so
                    // retDetail describes the network failure.
                    try {
                        response = execute(request, CacheControl.FORCE_NETWORK);
                    } catch (IOException e) {
                        if (isCanceled(e)) throw e;
                        response = execute(request, CacheControl.FORCE_CACHE);
                        if (response.code() == 504) {
                            response.close();
                            throw e;
                        }
                    }
                    break;
                // FORCE_NETWORK, and any unknown cacheType value.
                default:
                    response = execute(request, CacheControl.FORCE_NETWORK);
            }
            try {
                info.netCode = response.code();
                // Reply headers are merged into info.heads and replace request headers of the same
                // name in any case; for a repeated header, response.header keeps only the last
                // value.
                for (String name : response.headers().names()) {
                    info.heads.put(name, response.header(name));
                }
                // The whole body is read before the status is checked; the finally block closes
                // the response either way.
                byte[] bytes = response.body().bytes();
                // isSuccessful covers codes 200 to 299.
                if (response.isSuccessful()) {
                    info.retDetail = new String(bytes, Charset.forName(info.responseEncoding));
                    return true;
                }
                info.retDetail = "服务器错误: " + response.code() + " " + response.message();
                return false;
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // A cancel is told apart from other failures only by the exception's message, and it
            // leaves retDetail unchanged.
            if (isCanceled(e)) {
                info.netCode = -2;
            } else {
                info.netCode = -1;
                info.retDetail = "网络请求失败: " + e.getMessage();
            }
            return false;
        }
    }

    private boolean isCanceled(IOException e) {
        return "Canceled".equals(e.getMessage());
    }

    private Response execute(Request request, CacheControl cacheControl) throws IOException {
        // The given CacheControl replaces any cache directives already on the request.
        Call call = client.newCall(request.newBuilder().cacheControl(cacheControl).build());
        // Without a tag, calls are grouped under this OkHttpUtil instance.
        Object key = tag == null ? this : tag;
        PendingRequest pending;
        // The map is shared across threads, so lookup, creation and adding happen under its lock.
        // A PendingRequest exists only while at least one of its calls runs, so cancelling it
        // reaches only the calls running at that moment.
        synchronized (BaseApplication.requestMap) {
            pending = BaseApplication.requestMap.get(key);
            if (pending == null) {
                pending = new PendingRequest();
                BaseApplication.requestMap.put(key, pending);
            }
            pending.calls.add(call);
        }
        try {
            return call.execute();
        } finally {
            // The call is removed even when execute throws, and the key is dropped when its last
            // call ends.
            synchronized (BaseApplication.requestMap) {
                pending.calls.remove(call);
                if (pending.calls.isEmpty()) BaseApplication.requestMap.remove(key);
            }
        }
    }

    /** Reports the upload's progress on the main thread. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final ProgressCallback callback;

        ProgressBody(RequestBody body, ProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Passes through the wrapped body's length, which is -1 when unknown.
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            // The ForwardingSink counts the bytes as the wrapped body writes them through to the
            // real sink.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // A fixed copy for the posted Runnable, since written keeps growing.
                    final long bytes = written;
                    // For example, total 2000 and 500 bytes written gives 25; an unknown or zero
                    // length reports 100 on every write.
                    final int percent = total > 0 ? (int) (bytes * 100 / total) : 100;
                    // Posting only when the percent changes limits main-thread posts to about 101
                    // for each body.
                    if (callback != null && percent != lastPercent) {
                        lastPercent = percent;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                // done is true once every byte has been written.
                                callback.onProgressMain(percent, bytes, total, bytes == total);
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            // Flushing pushes the counting buffer's bytes into the real sink before writeTo
            // returns.
            counting.flush();
        }
    }

    private static void onMain(Runnable task) {
        // Posts to the main looper so callbacks can touch the UI.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
