/*
 * A course of a training class, made of getters only, so its values come from parsing.
 * PxbDataSource fills these objects with JsonUitl.stringToList from the List array in the course
 * list reply.
 */
package com.example.trainclass.bean;

/**
 * 培训班课程；RequiredFlag "0" 为选修，SelectFlag 为 已选/未选，Duration 为分钟数
 */
public class CourseInfo {
    private String CourseId;
    private String CourseName;
    private String CourseImg;
    private String CourseType;
    private String RequiredFlag;
    /**
     * Stored as a double, so it can hold fractional values.
     */
    private double Credit;
    private int UserCount;
    private String SelectFlag;
    /**
     * Kept as a string, although the class comment describes it as a number of minutes.
     */
    private String Duration;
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

    public String getRequiredFlag() {
        return RequiredFlag;
    }

    public double getCredit() {
        return Credit;
    }

    public int getUserCount() {
        return UserCount;
    }

    public String getSelectFlag() {
        return SelectFlag;
    }

    public String getDuration() {
        return Duration;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }
}
