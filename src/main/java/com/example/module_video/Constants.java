/*
 * Holds the video module's shared settings: one base server address that every endpoint string is
 * built from by concatenation, a download folder on external storage, and the course-type tags.
 * Interface fields are implicitly public, static and final, so any class can read them without an
 * instance.
 */
package com.example.module_video;

import android.os.Environment;

public interface Constants {

    //公共节点
    String DEFAULTPREFIXNORMAL = "http://test10.learning.example/";
    /**
     * This is not a compile-time constant: it is computed once, when the interface is first
     * initialized. The trailing slash lets a file name be appended directly.
     */
    String downrootPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/hngb_video/";

    //课程类型
    String COURSETYPE_H5 = "H5";
    String COURSETYPE_RICH_COURSE="H5RichCourse";
    String COURSETYPE_OFFICE = "Office";
    String COURSETYPE_VR = "VR";
    String COURSETYPE_MP3 = "Mp3";
    String COURSETYPE_MP4 = "Mp4";
    String COURSETYPE_JYSCORM = "JYScorm";
    String COURSETYPE_JYAICC = "JYAicc";
    String COURSETYPE_NATIVE_RICH_COURSE = "NativeRichCourse";//原生课件

    ///课程详情与学习进度
    String GET_COURSEDETAIL = DEFAULTPREFIXNORMAL + "api/mobile/GetCourseDetail?";//获取课程详情
    String CheckLoginStatus = DEFAULTPREFIXNORMAL + "api/mobile/CheckLoginStatus?";//检查登陆状态
    String UPLOADCOURSEPROCESS=DEFAULTPREFIXNORMAL + "api/appplay/UploadCourseProcess";//上传课程学习进度

    ////////课程评论
    String ADDCOURSECOMMENT=DEFAULTPREFIXNORMAL + "api/mobile/AddCourseComment";//添加评论
    /**
     * Holds the same address as DEL_COURSE_COMMENT, so either name reaches the same endpoint.
     */
    String DELCOURSECOMMENT=DEFAULTPREFIXNORMAL + "api/mobile/DelCourseComment";//删除评论
    String GETCOURSECOMMENTLIST=DEFAULTPREFIXNORMAL + "api/mobile/getCourseCommentList";//评论列表
    String DEL_COURSE_COMMENT = DEFAULTPREFIXNORMAL + "api/mobile/DelCourseComment";//删除评论

    /////////课程笔记
    String UPLOADTIMENODE=DEFAULTPREFIXNORMAL+"api/mobile/UploadTimeNode"; //上传时间节点
    String SYNCUSERSTUDYDATA=DEFAULTPREFIXNORMAL+"api/mobile/SyncUserStudyData";//同步课程笔记数据
    String GET_USER_SKILL = DEFAULTPREFIXNORMAL + "api/appguid/GetUserSkill?";//能力评估(智能学习)
    String INTELLIGENCE =  DEFAULTPREFIXNORMAL + "api/appguid/RecommendCourse?";//根据能力查询相关课程(智能学习)
    String RECOMMEND_COURSE_GROUP =  DEFAULTPREFIXNORMAL + "api/appguid/RecommendCourseGroup?";//查询推荐课程组(智能学习)
    String SERIES_COURSE_CHANNEL =  DEFAULTPREFIXNORMAL + "api//appcourseinfo/GetSeriesCourseChannelList";//查询系列课程（智能学习）
    String GET_COURSEINFO_LIST = DEFAULTPREFIXNORMAL + "api/mobile/GetCourseInfoList?";//课程列表

}
