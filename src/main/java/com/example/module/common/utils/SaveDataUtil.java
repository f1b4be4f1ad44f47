/*
 * Keeps the login screen's settings in the private "login_data" SharedPreferences file. Every
 * setter saves with apply, which updates the values in memory at once and writes them to disk in
 * the background.
 */
package com.example.module.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login screen's saved settings: last user name and password, "remember password", logged-out
 * flag and fingerprint login per user.
 */
public class SaveDataUtil {
    private final SharedPreferences sp;

    public SaveDataUtil(Context context) {
        sp = context.getSharedPreferences("login_data", Context.MODE_PRIVATE);
    }

    public void setUserAndPw(String userName, String passWord) {
        // Name and password are written in one edit, so they are saved together.
        sp.edit().putString("userName", userName).putString("passWord", passWord).apply();
    }

    public String getUserName() {
        // Returns an empty string, not null, when nothing has been saved.
        return sp.getString("userName", "");
    }

    public String getPassWord() {
        return sp.getString("passWord", "");
    }

    public void setIsSavePw(boolean isSavePw) {
        sp.edit().putBoolean("isSavePw", isSavePw).apply();
    }

    public boolean getIsSavePw() {
        return sp.getBoolean("isSavePw", false);
    }

    public void setOutLogin(boolean outLogin) {
        sp.edit().putBoolean("outLogin", outLogin).apply();
    }

    public void setIsFingerprint(String userName, boolean isFingerprint) {
        // There is one key per user name, e.g. user "u1" is stored under "fingerprint_u1". A user
        // with nothing stored reads as false.
        sp.edit().putBoolean("fingerprint_" + userName, isFingerprint).apply();
    }

    public boolean getIsFingerprint(String userName) {
        return sp.getBoolean("fingerprint_" + userName, false);
    }
}
