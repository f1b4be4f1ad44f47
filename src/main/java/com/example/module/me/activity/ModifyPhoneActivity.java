/*
 * Lets the user change the account's phone number. On create it shows the refresh spinner, finds
 * the views and asks UserInfoPresenter for the user's details, and responseUserInfo later either
 * fills in the old number or hides its row. The code button checks the entered numbers and posts a
 * send-SMS request for the new number. The modify button runs the same checks, requires a
 * non-empty code and posts the update. The noOldmobile flag is set by responseUserInfo and read by
 * both check paths, and both requests send the user's sign as an ASPXAUTH header.
 */
package com.example.module.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.utils.Validator;
import com.example.module.me.R;
import com.example.module.me.bean.UserInfoBean;
import com.example.module.me.contract.UserInfoInterface;
import com.example.module.me.presenter.UserInfoPresenter;
import com.example.module.me.util.CountDownTimerUtilsphone;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述:    修改手机号码界面
 */
public class ModifyPhoneActivity extends BaseActivity implements UserInfoInterface {
    private TextView Codebt;//获取验证码控件
    private RelativeLayout backRat;//返回键
    private EditText oldphone;//原始电话号码
    private EditText newphone;//新号码
    private Button modify_bt;//修改按钮
    private EditText VerificationCode;//验证码
    private RelativeLayout oldmobile_layout;//原始电话号码控件
    private SwipeRefreshLayout swipeRefreshLayout;//刷新控件
    /**
     * Set to true only in responseUserInfo, when the profile has no mobile; until that response
     * arrives it stays false, so a tap before then still asks for an old number.
     */
    private boolean noOldmobile =false;//判断是否有原始电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyphone);
        // initView must run first, because initData attaches listeners to Codebt and modify_bt,
        // which are only found there.
        initView();//初始化控件
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.message_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // The spinner starts here to show the profile load and is turned off in responseUserInfo.
        swipeRefreshLayout.setRefreshing(true);
        Codebt = (TextView) findViewById(R.id.Codebt);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        oldphone = (EditText) findViewById(R.id.oldphone);
        newphone = (EditText) findViewById(R.id.newphone);
        // Only the new-number field is forced to the phone keypad; oldphone keeps the input type
        // from its layout.
        newphone.setInputType(InputType.TYPE_CLASS_PHONE);
        modify_bt = (Button) findViewById(R.id.modify_bt);
        VerificationCode =(EditText) findViewById(R.id.VerificationCode);
        oldmobile_layout =(RelativeLayout) findViewById(R.id.oldmobile_layout);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The presenter gets this activity both as context and as callback target, so its result
        // comes back through responseUserInfo.
        UserInfoPresenter userInfoPresenter =new UserInfoPresenter(this,this);
        userInfoPresenter.getUserInfoRequest();
        Codebt.setOnClickListener(new View.OnClickListener() {//验证码控件监听事件
            @Override
            public void onClick(View v) {
                String phoneone = oldphone.getText().toString();//电话号码
                String phonetwo = newphone.getText().toString();
                // The old number is checked only when the profile had one; empty or badly formed
                // input shows a toast and returns before any request is made.
                if (!noOldmobile) {
                    if (TextUtils.isEmpty(phoneone)) {
                        ToastUtils.showShortToast("请输入原始手机号");
                        return;
                    } else {
                        if (!Validator.isMobile(phoneone)) {
                            Toast.makeText(ModifyPhoneActivity.this, "手机号格式不正确",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                if (TextUtils.isEmpty(phonetwo)) {
                    ToastUtils.showShortToast("请输入手机号");
                    return;
                } else {
                    if (!Validator.isMobile(phonetwo)) {
                        Toast.makeText(ModifyPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Only the new number is sent a code; the old number is checked locally
                        // and never sent with this request.
                        getMySendMsg(phonetwo);//获取验证码
                    }
                }
            }
        });

        modify_bt.setOnClickListener(new View.OnClickListener() {//修改按钮
            @Override
            public void onClick(View v) {
                modifybt();
            }
        });
    }

    /**
     * 获取验证码网络请求方法，然后服务器向用户手机发短信
     * @param mobileNo  发送验证码请求的手机号
     */
    public void getMySendMsg(String mobileNo){
        String url = "https://api.sample-server.example/api/mobile/SendMsg?";
        Map<String, String> headers = new HashMap<>();
        // Concatenating with "" turns a null sign into the text "null" instead of passing null
        // into the header map.
        headers.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("MobileNo", mobileNo);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(headers).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        // Type 1 means the SMS was sent: Codebt gets a countdown built with 60000
                        // ms in total and a 1000 ms tick.
                        if (httpResult.getType() == 1){
                            showToast("短信已发送");
                            new CountDownTimerUtilsphone(Codebt,60000,1000).start();
                        }
                        // This check is separate from the type check, so a successful send can
                        // show both "短信已发送" and the server's own message.
                        if (httpResult.getMessage() != null){
                            ToastUtils.showShortToast(httpResult.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A transport failure is only logged, so the user sees no toast in this
                        // case.
                        Log.e("getMySendMsg", info.getRetDetail());
                    }
                });
    }

    private void modifybt(){

        String phoneone = oldphone.getText().toString();//原始电话号码
        String phonetwo = newphone.getText().toString();//新的电话号码
        String Code = VerificationCode.getText().toString();//验证码
        // These are the same number checks as the code button, followed by a non-empty check on
        // the code; the code's format is not checked.
        if (!noOldmobile) {
            if (TextUtils.isEmpty(phoneone)){
                ToastUtils.showShortToast("请输入原始手机号");
                return;
            }else {
                if (!Validator.isMobile(phoneone)){
                    Toast.makeText( this,"手机号格式不正确",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    if (TextUtils.isEmpty(phonetwo)){
        ToastUtils.showShortToast("请输入手机号");
        return;
    }else {
        if (!Validator.isMobile(phonetwo)){
            Toast.makeText( this,"手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
    }
    if (TextUtils.isEmpty(Code)){
        ToastUtils.showShortToast("请输入验证码");
        return;
    }
        // When noOldmobile is true, phoneone is whatever text the hidden field holds, normally
        // empty, and it is still sent as OldMobile.
        getMyUpdateMobile(phoneone,phonetwo,Code);//往服务器更新学员手机号码
    }

    /**
     * 往服务器更新学员手机号码
     * @param phoneone  原始电话号码
     * @param phonetwo  要修改的电话号码
     * @param Code      验证码
     */
    public void getMyUpdateMobile(String phoneone,String phonetwo,String Code){
        String url = "https://api.sample-server.example/api/mobile/UpdateMobile?";
        Map<String, String> headers = new HashMap<>();
        headers.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("OldMobile", phoneone);
        params.put("NewMobile", phonetwo);
        params.put("SmgCode", Code);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(headers).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        // On type 1 it toasts and closes the screen; on any other type it shows
                        // the server message, and a null message shows nothing.
                        if (httpResult.getType() == 1){
                            showToast("修改成功");
                            finish();
                        }else {
                            if (httpResult.getMessage()!= null){
                                String message = httpResult.getMessage();
                                Toast.makeText( ModifyPhoneActivity.this,message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // This covers failed requests only; a reply from the server that rejects
                        // the change is handled in onSuccess.
                        showToast("修改失败，请检查网络");
                    }
                });
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        // The spinner stops even when the bean is null, and in that case the form is left as it
        // is.
        swipeRefreshLayout.setRefreshing(false);//刷新控件
        if (userInfoBean != null){
            String mobile =userInfoBean.getMobile();//电话号码
            // A null, empty or single-space mobile counts as no number: the old-number row is
            // hidden and the flag is set; any other value is prefilled.
            if (TextUtils.isEmpty(mobile) || "".equals(mobile) || " ".equals(mobile)){//电话号码为空

                oldmobile_layout.setVisibility(View.GONE);//原始号码控件隐藏
                noOldmobile = true;

            }else {
                oldphone.setText(userInfoBean.getMobile());//显示原始号码
            }
        }
    }

    @Override
    public void responseLoginOut() {

    }
}
