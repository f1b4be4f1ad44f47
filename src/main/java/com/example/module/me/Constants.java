/*
 * Holds the fixed strings the me module works with: learning API endpoint addresses, two web page
 * addresses, three status codes and the course type names. Endpoints ending in "?" are prefixes; a
 * caller appends a query string to them, while the other endpoints are used as bare paths. Because
 * they are interface fields, every entry is implicitly public, static and final. Classes can read
 * them as Constants.NAME or inherit them by implementing the interface. MeFragment reads
 * AVATAR_HEAD to turn a stored photo name into a full address it can load.
 */
package com.example.module.me;

public interface Constants {

    /**
     * Questionnaire endpoints. Each trailing "?" lets a caller add key=value pairs straight after
     * the address without adding a separator.
     */
    public static final String GET_QUESTION_NAIRES = "http://learning-api.example/api/mobile/GetQuestionNaires?";

    public static final String GetQuestionNaireQuestions = "http://learning-api.example/api/mobile/GetQuestionNaireQuestions?";

    public static final String InsertQuestionNaireResults = "http://learning-api.example/api/mobile/InsertQuestionNaireResults?";


    /**
     * These two are web page addresses, not API calls. Each already carries its own id query
     * parameter, so nothing should be appended to it.
     */
    public static final String Question = "https://portal-site.example/article/padarticle.aspx?id=82";

    public static final String Guide = "https://portal-site.example/article/padarticle.aspx?id=90";


    //学生头像头部
    public static final String AVATAR_HEAD = "http://learning-api.example/Content/Upload/Image/User/";

    /**
     * Logout endpoint, ending in "?" so the caller can append its query string.
     */
    public static final String LOGIN_OUT = "http://learning-api.example/api/LoginOut?";

    /**
     * Messaging, comment type and list lookup endpoints. As with the others, the "?" suffix marks
     * each one as a prefix for a query string.
     */
    public static final String SendMsg = "http://learning-api.example/api/mobile/SendMsg?";
    public static final String AddMessage = "http://learning-api.example/api//mobile/AddMessage?";
    public static final String CommentType = "http://learning-api.example/api//mobile/CommentType?";
    public static final String GetDegreeList = "http://learning-api.example/api/mobile/GetDegreeList?";
    public static final String GetGradeList = "http://learning-api.example/api/mobile/GetGradeList?";
    public static final String GetGroupList = "http://learning-api.example/api/mobile/GetGroupList?";

    /**
     * The status codes are kept as strings rather than ints, so they are compared with equals
     * against string values. They have no modifiers, yet as interface fields they are still public
     * static final.
     */
    String STATUS_STUDENT = "1";
    String STATUS_COURSE = "2";
    String STATUS_GROUP = "3";

    //我的域名
    public static final String GET_USER_COURSE_INFO_LIST = "http://learning-api.example/api/mobile/GetUserCourseInfoList";
    /**
     * The attachment upload sits under a different controller path from the mobile endpoints
     * around it.
     */
    public static final String UPLOAD_ATTACHMENT = "http://learning-api.example/api/appmfile/ToLead";
    public static final String GET_USER_INFO = "http://learning-api.example/api/mobile/GetUserInfo";
    /**
     * This is the same address as UpdateUserInfo below apart from the trailing "?". This one is
     * the bare path; the other is a prefix for an appended query string.
     */
    public static final String UPDATE_USER_INFO = "https://learning-api.example/api/mobile/UpdateUserInfo";

    public static final String UpdateUserInfo = "https://learning-api.example/api/mobile/UpdateUserInfo?";
    public static final String UpdateMobile = "https://learning-api.example/api/mobile/UpdateMobile?";

    /**
     * The photo and ranking endpoints are bare paths with no trailing "?".
     */
    public static final String SET_USER_PHOTO = "http://learning-api.example/api/mobile/SetUserPhoto";
    public static final String GET_RANK_INFO_LIST = "http://learning-api.example/api/mobile/GetRankInfoList";
    /**
     * The email and password endpoints use https, unlike the http entries beside them.
     */
    public static final String SET_USER_EMAIL = "https://learning-api.example/api/mobile/SetUserEmail";
    public static final String SET_USER_PASSWORD = "https://learning-api.example/api/mobile/SetUserPassword";

    /**
     * Paged list, detail, create, edit and delete endpoints of the AppIdeo controller, all given
     * as bare paths.
     */
    public static final String GET_MY_IDEO_LIST = "http://learning-api.example/api/AppIdeo/MyIdeoPageList";
    public static final String GET_MY_IDEO_DETAIL = "http://learning-api.example/api/AppIdeo/IdeoDetail";
    public static final String ADD_MY_IDEO = "http://learning-api.example/api/AppIdeo/IdeoCreate";
    public static final String EDIT_MY_IDEO = "http://learning-api.example/api/AppIdeo/IdeoEdit";
    public static final String DEL_MY_IDEO = "http://learning-api.example/api/AppIdeo/IdeoDelete";

    ///////////////////////////// 课程类型枚举 /////////////////////////////

    /**
     * (H5)单个HTML文件
     */
    public static final String COURSETYPE_H5 = "H5";

    /**
     * (H5RichCourse)富媒体课件
     */
    public static final String COURSETYPE_RICH_COURSE = "H5RichCourse";

    /**
     * (NativeRichCourse)富媒体课件原生支持
     */
    public static final String COURSETYPE_NATIVE_RICH_COURSE = "NativeRichCourse";

    /**
     * (JYScorm)JYScorm
     */
    public static final String COURSETYPE_JYSCORM = "JYScorm";

    /**
     * (Mp3)Mp3
     */
    public static final String COURSETYPE_MP3 = "Mp3";

    /**
     * (Mp4)Mp4
     */
    public static final String COURSETYPE_MP4 = "Mp4";

    /**
     * (JYAicc)JYAicc
     */
    public static final String COURSETYPE_JYAICC = "JYAicc";

    /**
     * (Office）Office
     */
    public static final String COURSETYPE_OFFICE = "Office";

    /**
     * (VR）VR
     */
    public static final String COURSETYPE_VR = "VR";
}
