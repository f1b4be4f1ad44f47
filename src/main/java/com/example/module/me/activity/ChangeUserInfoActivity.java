/*
 * Loads the user's profile through UserInfoPresenter when the screen is created, and fills the
 * name and position fields if the response is non-null. Saving requires a non-empty trimmed name
 * and then sends both fields through FormPost. FormPost shows the server's message and closes the
 * screen when Type is 1. The logout response is ignored here.
 */
package com.example.module.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.utils.ToastUtils;
import com.example.module.me.Constants;
import com.example.module.me.R;
import com.example.module.me.bean.UserInfoBean;
import com.example.module.me.contract.UserInfoInterface;
import com.example.module.me.presenter.UserInfoPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述:   个人资料编辑界面：显示可修改的资料（姓名、职务），保存到 UpdateUserInfo
 */
public class ChangeUserInfoActivity extends BaseActivity implements UserInfoInterface {
    private EditText userNameEt;//姓名
    private EditText userZwEt;//职务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_change_info);
        userNameEt = findViewById(R.id.userNameEt);
        userZwEt = findViewById(R.id.userZwEt);
        findViewById(R.id.backRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.saveUserInfoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
            }
        });
        // The fields stay empty until responseUserInfo fills them, and a null response leaves them
        // as they are.
        new UserInfoPresenter(this, this).getUserInfoRequest();
    }

    private void saveUserInfo() {
        String name = userNameEt.getText().toString().trim();
        // Trimming first means a name made only of spaces counts as empty and is rejected.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast("请输入姓名");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("UserName", name);
        // The position may be sent empty; only the name is checked.
        params.put("UserZW", userZwEt.getText().toString().trim());
        FormPost.send(this, Constants.UPDATE_USER_INFO, params, "保存失败，请检查网络");
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            userNameEt.setText(userInfoBean.getUsername());
            userZwEt.setText(userInfoBean.getUserZW());
        }
    }

    @Override
    public void responseLoginOut() {

    }
}
