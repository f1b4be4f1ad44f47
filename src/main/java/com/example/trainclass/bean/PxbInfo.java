/*
 * A training class, built by JsonUitl.stringToObject from the Data object in PxbDataSource's
 * detail reply. Apart from getters it has only setStatus, so the enrollment status is the only
 * value a caller can change after parsing.
 */
package com.example.trainclass.bean;

/**
 * 培训班（列表与详情共用）；日期为 "yyyy-MM-dd HH:mm:ss"，Status 为当前用户的报名状态：
 * Join 已报名，UnJoin 未报名，UnAudit 审核中
 */
public class PxbInfo {
    /**
     * The numeric id that PxbDataSource's methods take as the training id.
     */
    private int Id;
    private String Name;
    private int UserCount;
    private String Address;
    private String StartDate;
    private String EndDate;
    private String SignStartDate;
    private String SignEndDate;
    /**
     * One of the status strings listed in the class comment.
     */
    private String Status;
    private String Img;
    private String TrainingObject;
    private String TeachingPlan;
    private String Description;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public int getUserCount() {
        return UserCount;
    }

    public String getAddress() {
        return Address;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getSignStartDate() {
        return SignStartDate;
    }

    public String getSignEndDate() {
        return SignEndDate;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * The only setter, so code can update the enrollment status locally without parsing the reply
     * again.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getImg() {
        return Img;
    }

    public String getTrainingObject() {
        return TrainingObject;
    }

    public String getTeachingPlan() {
        return TeachingPlan;
    }

    public String getDescription() {
        return Description;
    }
}
