/*
 * Shared constants for the main module. They cover endpoint addresses for notices, login, study
 * types, registration, verification codes, date checks, user info and QR-code login, plus a
 * main-screen status key, the local path for the downloaded update package, and the course-type
 * names. Several endpoint strings end in "?" or "=", so callers append query text directly after
 * them.
 */
package com.example.module.main;

import android.os.Environment;

public interface Constants {
    /**
     * 获取公告内容
     */
    String Get_NoticeInfoContent = "http://test10.learning-platform.example/api/GetNoticeInfoContent?id=";

    /**
     * Key for a main-screen status value. The only value defined here is the not-logged-in one
     * below.
     */
    String MAIN_STATUS="mainStatus";
    String MAIN_STATUS_NO_LOGIN="noLogin";

    //检测更新使用的
    String APK_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jyzx/update.apk";

    /**
     * 登录
     */
    String LOGIN = "https://test10.learning-platform.example/api/mobile/ValidateUser?";
    /**
     * 获取学习类型
     */
    String GetGradeList = "http://test10.learning-platform.example/api/mobile/GetGradeList?";
    /**
     * 注册
     */
    String GetRegister = "http://test10.learning-platform.example/api/mobile/Register?";
    /**
     * 发送验证码
     */
    String SEND_MSG = "http://test10.learning-platform.example/api/mobile/SendMsg";

    //课程类型
    String COURSETYPE_JYSCORM = "JYScorm";
    /**
     * Course types are exact, case-sensitive strings, so a comparison must match the spelling,
     * e.g. "Mp4" and not "MP4".
     */
    String COURSETYPE_JYAICC = "JYAicc";
    String COURSETYPE_MP3 = "Mp3";
    String COURSETYPE_MP4 = "Mp4";
    String COURSETYPE_H5 = "H5";
    String COURSETYPE_RICH_COURSE = "H5RichCourse";
    String COURSETYPE_OFFICE = "Office";
    String COURSETYPE_VR = "VR";
    String COURSETYPE_NATIVE_RICH_COURSE = "NativeRichCourse";
    /**
     * 获取用户校验类型,校验方式的日期与当前日期关系
     */
    String CHECK_FIGURE_DATE = "http://test10.learning-platform.example/api/AppEnum/CheckFigureDate?";
    /**
     * Companion to CHECK_FIGURE_DATE. Like it, this ends in "?" so query parameters can be
     * appended.
     */
    String CHECK_PARTY_DATE = "http://test10.learning-platform.example/api/AppEnum/CheckPartyDate?";
    /**
     * 获取用户信息
     */
    String GET_USER_INFO = "http://test10.learning-platform.example/api/mobile/GetUserInfo";
    /**
     * 二维码登录
     */
    String LOGIN_QR_CODE = "http://test10.learning-platform.example/api/appauth/LoginQRCode";
}
