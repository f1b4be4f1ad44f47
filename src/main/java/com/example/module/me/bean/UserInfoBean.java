/*
 * Holds the user profile with fields named as the server's keys, filled by field-name parsing
 * since there are no setters. Every value, including the credit totals, learn count and rank, is a
 * String, so callers must parse any number themselves.
 */
package com.example.module.me.bean;

/** The user of GetUserInfo's Data (field names as the server sends them). */
public class UserInfoBean {

    private String UserName;
    private String UserPhoto;
    private String Mobile;
    private String GroupName;
    private String UserZW;
    private String NeedCredit;
    private String NeedRequiredCredit;
    private String TotalCredit;
    private String RequiredCredit;
    private String ElectiveCredit;
    private String Learncount;
    private String ScoreRank;

    /**
     * The getter is spelled getUsername even though the field is UserName, and callers use this
     * spelling.
     */
    public String getUsername() {
        return UserName;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getUserZW() {
        return UserZW;
    }

    public String getNeedCredit() {
        return NeedCredit;
    }

    public String getNeedRequiredCredit() {
        return NeedRequiredCredit;
    }

    public String getTotalCredit() {
        return TotalCredit;
    }

    public String getRequiredCredit() {
        return RequiredCredit;
    }

    public String getElectiveCredit() {
        return ElectiveCredit;
    }

    public String getLearncount() {
        return Learncount;
    }

    public String getScoreRank() {
        return ScoreRank;
    }
}
