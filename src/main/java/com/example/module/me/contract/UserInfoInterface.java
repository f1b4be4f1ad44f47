package com.example.module.me.contract;

import com.example.module.me.bean.UserInfoBean;

/** What UserInfoPresenter hands back: the user's info (null when the request failed) and the logout. */
public interface UserInfoInterface {

    /**
     * Implementations must accept null, which means the request failed.
     */
    void responseUserInfo(UserInfoBean userInfoBean);

    void responseLoginOut();
}
