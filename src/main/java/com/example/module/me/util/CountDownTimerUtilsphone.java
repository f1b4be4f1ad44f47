package com.example.module.me.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 修改手机号的验证码倒计时：倒计时期间按钮不可点并显示剩余秒数，结束后恢复为"重新获取"
 */
public class CountDownTimerUtilsphone extends CountDownTimer {
    private final TextView mTextView;

    public CountDownTimerUtilsphone(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
    }
}
