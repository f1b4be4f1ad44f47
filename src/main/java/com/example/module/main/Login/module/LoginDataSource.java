/*
 * Abstracts the login request: user name, password and mac go in, and LoginCallback returns either
 * a UserInfo or a type and message.
 */
package com.example.module.main.Login.module;

import com.example.module.common.bean.UserInfo;

/**
 * 登录数据源
 */
public interface LoginDataSource {

    interface LoginCallback {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailure(int type, String message);
    }

    void requestLogin(String userName, String passWord, String mac, LoginCallback callback);
}
