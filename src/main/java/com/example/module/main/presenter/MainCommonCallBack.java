package com.example.module.main.presenter;

import com.example.module.common.bean.UserInfo;

public interface MainCommonCallBack {

    /**
     * Fail carries the server's type code. Error carries only a message text.
     */
    interface UserInfoInterface {
        void onGetUserInfoSuc(UserInfo userInfo);

        void onGetUserInfoFail(int type, String message);

        void onGetUserInfoError(String message);
    }
}
