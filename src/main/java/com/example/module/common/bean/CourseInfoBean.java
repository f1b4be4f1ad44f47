/*
 * Holds one course as plain strings, with the credit, duration and user count included. The class
 * has only getters, and no method here sets its fields.
 */
package com.example.module.common.bean;

/** A course row of the course lists (Data.List of the home and "my course" replies). */
public class CourseInfoBean {
    private String CourseId;
    private String CourseName;
    private String CourseImg;
    private String CourseType;
    private String Credit;
    private String Duration;
    private String UserCount;
    private String OnlineUrl;

    public String getCourseId() {
        return CourseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public String getCourseImg() {
        return CourseImg;
    }

    public String getCourseType() {
        return CourseType;
    }

    public String getCredit() {
        return Credit;
    }

    public String getDuration() {
        return Duration;
    }

    public String getUserCount() {
        return UserCount;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }
}
