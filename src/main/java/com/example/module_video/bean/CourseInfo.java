/*
 * Serializable data holder for one course, so a whole course can travel in an Intent or Bundle.
 * Counts, scores, credits and durations are all kept as strings, exactly as received, and any
 * numeric use needs parsing by the caller.
 */
package com.example.module_video.bean;

import java.io.Serializable;
import java.util.List;

/** A course as the server sends it (course lists, GetCourseDetail); the fields are named as the JSON keys. */
public class CourseInfo implements Serializable {

    /**
     * A string even where a screen needs a number; the native rich course route parses it with
     * Integer.valueOf.
     */
    private String CourseId;
    private String CourseName;
    private String CourseType;
    private String CourseImg;
    private String OnlineUrl;
    /**
     * Text rather than a number; the course list appends its suffix to it directly.
     */
    private String UserCount;
    private String ChannelName;
    private String TeacherName;
    private String Credit;
    private String Duration;
    private String AvgScore;
    private String BrowseScore;
    private String Description;
    private String LastLocation;
    private String LastNodeId;
    /**
     * The course's chapters as NodeBean items; setNodeList lets code attach or replace them after
     * parsing.
     */
    private List<NodeBean> NodeList;
    private String ExtensionName;

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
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

    public String getChannelName() {
        return ChannelName;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public String getCredit() {
        return Credit;
    }

    public String getDuration() {
        return Duration;
    }

    public String getAvgScore() {
        return AvgScore;
    }

    public String getBrowseScore() {
        return BrowseScore;
    }

    public String getDescription() {
        return Description;
    }

    public String getLastLocation() {
        return LastLocation;
    }

    public String getLastNodeId() {
        return LastNodeId;
    }

    public List<NodeBean> getNodeList() {
        return NodeList;
    }

    public void setNodeList(List<NodeBean> nodeList) {
        NodeList = nodeList;
    }

    public void setExtensionName(String extensionName) {
        ExtensionName = extensionName;
    }
}
