/*
 * Shared helper for the profile forms. It posts the parameters to the URL with the user's sign as
 * the ASPXAUTH header and parses the reply as HttpResult, then toasts its Message. It finishes the
 * calling activity only when Type is 1, and a failed request toasts the caller's failure text
 * instead.
 */
package com.example.module.me.activity;

import android.app.Activity;

import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述:   个人中心表单提交：带用户签名提交，提示服务器的 Message，成功（Type 1）后关闭界面
 */
final class FormPost {

    private FormPost() {
    }

    static void send(final Activity activity, String url, Map<String, String> params, final String failure) {
        Map<String, String> headers = new HashMap<>();
        // Concatenating with an empty string turns a null sign into the text "null" rather than
        // throwing.
        headers.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(activity).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(headers).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        ToastUtils.showShortToast(httpResult.getMessage());
                        // Any other Type keeps the screen open, so the user can read the message
                        // and correct the input.
                        if (httpResult.getType() == 1) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtils.showShortToast(failure);
                    }
                });
    }
}
