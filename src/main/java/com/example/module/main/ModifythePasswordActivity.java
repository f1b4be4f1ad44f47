package com.example.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module.main.fragment.VerificationCodeFragment;

/**
 * 忘记密码: 用验证码修改密码
 */
public class ModifythePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifythe_password);
        ((TextView) findViewById(R.id.titleTv)).setText("忘记密码");
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on first creation. After recreation the FragmentManager restores the fragment
        // itself, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.modifyPwdContainer, new VerificationCodeFragment())
                    .commit();
        }
    }
}
