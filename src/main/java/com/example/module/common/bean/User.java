/*
 * Holds the signed-in user for the whole process. The single instance loads its fields from the
 * "user" preferences when it is created; setUserInfo and reset change only memory, and save writes
 * all seven fields back. getInstance builds a new instance whenever the application object has
 * changed, so a restarted process reads the stored values again.
 */
package com.example.module.common.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.module.common.base.BaseApplication;

/**
 * The logged-in user, kept in SharedPreferences ("user") across starts. Logged in = has a sign
 * (the ASPXAUTH token).
 */
public class User {
    private static User instance;

    /**
     * The application present when the instance was built; getInstance compares it with the
     * current one to spot a new process.
     */
    private final BaseApplication app = BaseApplication.getIns();

    private String userId;
    private String username;
    private String mobile;
    private String userPhoto;
    private String totalCredit;
    private String scoreRank;
    private String sign;

    /**
     * Each missing key reads as null, so on a first start the user has no sign and isLogin is
     * false.
     */
    private User() {
        SharedPreferences sp = prefs();
        userId = sp.getString("userId", null);
        username = sp.getString("username", null);
        mobile = sp.getString("mobile", null);
        userPhoto = sp.getString("userPhoto", null);
        totalCredit = sp.getString("totalCredit", null);
        scoreRank = sp.getString("scoreRank", null);
        sign = sp.getString("sign", null);
    }

    public static synchronized User getInstance() {
        // A new application (a fresh process) reads the stored user again.
        if (instance == null || instance.app != BaseApplication.getIns()) {
            instance = new User();
        }
        return instance;
    }

    /**
     * Needs BaseApplication.getIns() to be set, which happens in BaseApplication.onCreate.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getIns().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Takes the user of a login; save() keeps it. */
    public void setUserInfo(UserInfo info) {
        userId = info.getUserId();
        username = info.getUsername();
        mobile = info.getMobile();
        userPhoto = info.getUserPhoto();
        totalCredit = info.getTotalCredit();
        scoreRank = info.getScoreRank();
        // Taking the sign makes isLogin true at once, even before save.
        sign = info.getSign();
    }

    public boolean isLogin() {
        // A null sign and an empty sign both count as logged out.
        return !TextUtils.isEmpty(sign);
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getTotalCredit() {
        return totalCredit;
    }

    public String getScoreRank() {
        return scoreRank;
    }

    /** Forgets the user (logout); save() makes it last. */
    public void reset() {
        userId = null;
        username = null;
        mobile = null;
        userPhoto = null;
        totalCredit = null;
        scoreRank = null;
        sign = null;
    }

    /**
     * apply() updates the preferences in memory at once and writes to disk in the background;
     * after reset, each key reads back as null.
     */
    public void save() {
        prefs().edit()
                .putString("userId", userId)
                .putString("username", username)
                .putString("mobile", mobile)
                .putString("userPhoto", userPhoto)
                .putString("totalCredit", totalCredit)
                .putString("scoreRank", scoreRank)
                .putString("sign", sign)
                .apply();
    }
}
