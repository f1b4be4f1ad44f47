/*
 * Connects the login view to a remote data source. The constructor registers this presenter with
 * the view, and requestLogin forwards the credentials. On success the callback stores the UserInfo
 * in the User singleton and persists it before telling the view. On failure it passes the type and
 * message straight to the view.
 */
package com.example.module.main.Login.presenter;

import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.main.Login.module.LoginDataSource;
import com.example.module.main.Login.module.RemoteLoginDataSource;
import com.example.module.main.Login.view.LoginContract;

/**
 * 登录: 成功后把用户信息和 token 存进 User
 */
public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View mLoginView;
    private LoginDataSource mLoginDataSource;

    public LoginPresenter(LoginContract.View view) {
        mLoginView = view;
        mLoginDataSource = new RemoteLoginDataSource();
        mLoginView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void requestLogin(String userName, String passWord, String mac) {
        mLoginDataSource.requestLogin(userName, passWord, mac, new LoginDataSource.LoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // setUserInfo has to come before save so the new user is what gets persisted, and
                // the view hears of success only after saving.
                User.getInstance().setUserInfo(userInfo);
                User.getInstance().save();
                mLoginView.onLoginSuccess();
            }

            @Override
            public void onLoginFailure(int type, String message) {
                mLoginView.showLoginFailure(type, message);
            }
        });
    }
}
