/*
 * Collects feedback text and submits it through FormPost. Input that is empty after trimming gets
 * a toast and nothing is sent. On a Type 1 reply FormPost shows the server's message and closes
 * the screen.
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
 * 类描述:   意见反馈界面：填写反馈内容并提交
 */
public class FeedbackActivity extends BaseActivity {
    private EditText feedbackEt;//反馈内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_feedback);
        feedbackEt = findViewById(R.id.feedbackEt);
        findViewById(R.id.backRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.feedbackSubmitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    //提交反馈
    private void submit() {
        String content = feedbackEt.getText().toString().trim();
        // Whitespace-only text trims to empty, so it never reaches the request.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast("请输入反馈内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("Content", content);
        // The failure text appears only when the request itself fails; a server rejection shows
        // the server's Message instead.
        FormPost.send(this, Constants.AddMessage, params, "提交失败，请检查网络");
    }
}
