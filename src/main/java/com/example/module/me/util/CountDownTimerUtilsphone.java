/*
 * Reuses the parent countdown unchanged for phone-number verification; the constructor only
 * forwards the text view, total time and tick interval.
 */
package com.example.module.me.util;

import android.widget.TextView;

import com.example.module.common.utils.CountDownTimerUtilspass;

/**
 * 修改手机号的验证码倒计时：与找回密码的倒计时相同，倒计时期间按钮不可点并显示剩余秒数
 */
public class CountDownTimerUtilsphone extends CountDownTimerUtilspass {

    public CountDownTimerUtilsphone(TextView textView, long millisInFuture, long countDownInterval) {
        super(textView, millisInFuture, countDownInterval);
    }
}
