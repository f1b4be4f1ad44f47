/*
 * Pairs the login View, which reacts to success or shows a typed failure, with the Presenter,
 * which takes user name, password and mac.
 */
package com.example.module.main.Login.view;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;

/**
 * 登录契约类
 */
public interface LoginContract {

    interface View extends BaseView<Presenter> {
        void showLoginFailure(int type, String message);

        void onLoginSuccess();
    }

    interface Presenter extends BasePresenter {
        void requestLogin(String userName, String passWord, String mac);
    }
}
