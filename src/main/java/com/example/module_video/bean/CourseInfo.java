package com.example.module_video.bean;

/** A course as the server lists it; the fields are named as the JSON keys. */
public class CourseInfo {
    private String CourseId;
    private String CourseName;
    private String CourseType;
    private String CourseImg;
    private String OnlineUrl;
    private String UserCount;

    public String getCourseId() {
        return CourseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public String getCourseType() {
        return CourseType;
    }

    public String getCourseImg() {
        return CourseImg;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public String getUserCount() {
        return UserCount;
    }
}
