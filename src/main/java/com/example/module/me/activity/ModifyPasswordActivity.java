/*
 * Takes the old and new password and checks each is non-empty, in that order. It then posts them
 * as OldPassword and NewPassword through FormPost, which closes the screen when the server answers
 * with Type 1.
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

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述:   修改密码界面：原密码和新密码提交到 SetUserPassword
 */
public class ModifyPasswordActivity extends BaseActivity {
    private EditText oldPasswordEt;//原密码
    private EditText newPasswordEt;//新密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_modify_password);
        oldPasswordEt = findViewById(R.id.oldPasswordEt);
        newPasswordEt = findViewById(R.id.newPasswordEt);
        findViewById(R.id.backRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.modifyPasswordBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    private void modifyPassword() {
        // These values are not trimmed, so leading or trailing spaces are sent as typed and a
        // spaces-only entry passes the empty check.
        String oldPassword = oldPasswordEt.getText().toString();
        String newPassword = newPasswordEt.getText().toString();
        // The old password is checked first, so when both are empty only the old-password prompt
        // appears.
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showShortToast("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShortToast("请输入新密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("OldPassword", oldPassword);
        params.put("NewPassword", newPassword);
        // On a non-1 Type the screen stays open with the server's message, and both fields keep
        // what was typed.
        FormPost.send(this, Constants.SET_USER_PASSWORD, params, "修改失败，请检查网络");
    }
}
