/*
 * Collects one request's settings through a fluent Builder that writes straight into a single
 * HttpInfo, which later holds what OkHttpUtil writes back into the same object: the status in
 * netCode, the body or error text in retDetail, and the reply headers merged into heads. The
 * fields are package-private, so OkHttpUtil reads and fills them directly instead of going through
 * accessors.
 */
package com.example.module.common.http;

import com.example.module.common.http.callback.ProgressCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request for OkHttpUtil and, after the call, its result: the body (or the error text) in
 * getRetDetail() and the reply's headers added to getHeads().
 */
public class HttpInfo {
    public static final int POST = 1;
    public static final int GET = 2;

    String url;
    /**
     * Insertion order is kept, so query strings and form bodies list the params in the order they
     * were added; a repeated key replaces the earlier value in place.
     */
    final Map<String, String> params = new LinkedHashMap<>();
    // header names are case-insensitive (RFC 7230)
    final Map<String, String> heads = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * When set, a POST sends this text as a JSON body and the params are left out; a GET still
     * uses the params.
     */
    String paramJson;
    int requestType = POST;
    /**
     * Must be a charset name Java knows, since it is passed to Charset.forName to decode a
     * successful body.
     */
    String responseEncoding = "UTF-8";
    final List<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * HTTP status after a reply; OkHttpUtil sets -1 for an invalid url or a network error and -2
     * for a cancelled call.
     */
    int netCode;
    String retDetail;

    /**
     * One multipart file part: the form field name, the path on disk and an optional progress
     * listener.
     */
    static class UploadFile {
        final String name;
        final String path;
        final ProgressCallback callback;

        UploadFile(String name, String path, ProgressCallback callback) {
            this.name = name;
            this.path = path;
            this.callback = callback;
        }
    }

    public static Builder Builder() {
        return new Builder();
    }

    public String getRetDetail() {
        return retDetail;
    }

    public Map<String, String> getHeads() {
        return heads;
    }

    @Override
    public String toString() {
        return "HttpInfo{url=" + url + ", netCode=" + netCode + ", retDetail=" + retDetail + "}";
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, and build() returns it without copying.
         */
        private final HttpInfo info = new HttpInfo();

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            if (params != null) info.params.putAll(params);
            return this;
        }

        public Builder addHead(String name, String value) {
            // Because the map ignores case, "Accept" and then "accept" leave a single entry
            // holding the second value.
            info.heads.put(name, value);
            return this;
        }

        public Builder addHeads(Map<String, String> heads) {
            if (heads != null) info.heads.putAll(heads);
            return this;
        }

        public Builder addParamJson(String json) {
            info.paramJson = json;
            return this;
        }

        /** 1 POST, 2 GET. */
        public Builder setRequestType(int requestType) {
            info.requestType = requestType;
            return this;
        }

        public Builder setResponseEncoding(String encoding) {
            info.responseEncoding = encoding;
            return this;
        }

        public Builder addUploadFile(String name, String filePath, ProgressCallback callback) {
            info.uploadFiles.add(new UploadFile(name, filePath, callback));
            return this;
        }

        public HttpInfo build() {
            return info;
        }
    }
}
