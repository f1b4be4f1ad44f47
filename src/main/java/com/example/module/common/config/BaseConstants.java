/*
 * Shared constants: a cache directory path, the login request code and callback key, and the
 * server endpoint URLs that the data sources post to.
 */
package com.example.module.common.config;

public class BaseConstants {

    public static final String CACHEDIR = "/data/data/com.sytanix.jz/cache/";

    //登录请求码
    public static final int LOGIN_REQUEST_CODE = 101;
    //登录回调
    public static final String LOGIN_CALLBACK = "login_callback";


    public static final String FILE_HEAD = "http://test.app-server.example/";

    public static final String UPLOAD_ATTACHMENT = FILE_HEAD + "api/AppFile/UploadAttachment";

    /**
     * Endpoints below are this prefix plus a relative path, so changing the server here moves all
     * of them; the upload URL is built from FILE_HEAD instead.
     */
    public static final String DEFAULTPREFIX = "http://test.app-server.example/api/";

    public static final String LOGIN_OUT = DEFAULTPREFIX + "mobile/LoginOut";

    public static final String GetGroupList = DEFAULTPREFIX + "mobile/GetGroupList";

    public static final String GetGroupTreeList = DEFAULTPREFIX + "mobile/GetGroupTreeList";
}
