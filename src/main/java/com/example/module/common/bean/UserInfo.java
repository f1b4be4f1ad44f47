package com.example.module.common.bean;

/**
 * The user as ValidateUser and GetUserInfo return it (Data); the sign is the ASPXAUTH token of the
 * login reply's headers.
 */
public class UserInfo {
    private String UserId;
    private String UserName;
    private String Mobile;
    private String UserPhoto;
    private String TotalCredit;
    /**
     * NeedCredit is not copied into User.
     */
    private String NeedCredit;
    private String ScoreRank;
    private String Sign;

    public String getUserId() {
        return UserId;
    }

    public String getUsername() {
        return UserName;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public String getTotalCredit() {
        return TotalCredit;
    }

    public String getNeedCredit() {
        return NeedCredit;
    }

    public String getScoreRank() {
        return ScoreRank;
    }

    public String getSign() {
        return Sign;
    }

    /**
     * The sign comes from the login reply's headers, not from Data, so it is set here.
     */
    public void setSign(String sign) {
        Sign = sign;
    }
}
