/*
 * Login screen. It takes an account and password, can remember them, and can log in by fingerprint
 * using the saved credentials. onCreate runs initVariables, initViews, initListener and loadDatas
 * in that order. loadDatas creates the presenter and SaveDataUtil that the click and result
 * handlers depend on. Each login goes through LoginPresenter, which answers through
 * showLoginFailure or onLoginSuccess. The inherited progress dialog is shown before every request
 * and dismissed in both answers. After success, the login_callback extra decides between returning
 * RESULT_OK and opening MainActivity.
 */
package com.example.module.main.Login.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.Loading.TipDialog;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.base.ViewManager;
import com.example.module.common.bean.User;
import com.example.module.common.event.EventChangeFragmnet;
import com.example.module.common.utils.FingerprintUtil;
import com.example.module.common.utils.MacUtil;
import com.example.module.common.utils.SaveDataUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.main.Login.presenter.LoginPresenter;
import com.example.module.main.MainActivity;
import com.example.module.main.ModifythePasswordActivity;
import com.example.module.main.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页面
 */

@Route(path = "/main/LoginActivity")
public class LoginActivity extends BaseActivity implements LoginContract.View, View.OnClickListener {

    private RelativeLayout iconBackRat;

    EditText userNameEt;
    EditText passwordEt;
    Button loginBtn;
    Button login_bt_regin;
    private CheckBox checkbox;
    private TextView Forgotpassword;
    /**
     * Set from the login_callback extra. When true, a successful login returns RESULT_OK to the
     * caller instead of opening MainActivity.
     */
    boolean needCallback;

    LoginContract.Presenter mLoginPresenter;
    private TextView titleTv;


    /**
     * 记住密码
     */
    boolean isSavePw = false;

    /**
     * Read for the saved user name. When true, loadDatas opens the fingerprint dialog at startup.
     */
    private boolean IsFingerprint = false;

    /**
     * Created only when fingerprint login is enabled, so it can be null; the handlers that touch
     * it check for null first.
     */
    private TipDialog tipDialog;
    private Context mContext;
    private FingerprintUtil fingerprintUtil;
    /**
     * Text of the latest fingerprint status, mirrored into the tip dialog.
     */
    private String strTip = "";
    /**
     * un and pw hold the stored credentials. Fingerprint login uses these values, not the text
     * fields.
     */
    private String un = "";
    private String pw = "";
    AlertDialog alertDialog;
    //返回键退出
    private long mExitTime = 0;
    /**
     * 保存用户名密码
     */
    SaveDataUtil saveDataUtil;
    private TextView tvUserPrivacyAgreement;
    /**
     * Tells onLoginSuccess whether the login came from the button, which decides whether the typed
     * credentials are saved.
     */
    private boolean isClickLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        initVariables();
        initViews();
        initListener();
        loadDatas();
    }

    public void initViews() {
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("登录");
        iconBackRat = (RelativeLayout) findViewById(R.id.icon_back);
        login_bt_regin = (Button) findViewById(R.id.login_bt_regin);
        userNameEt = (EditText) findViewById(R.id.login_userName_Et);
        passwordEt = (EditText) findViewById(R.id.login_password_Et);
        loginBtn = (Button) findViewById(R.id.login_Btn);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        Forgotpassword = (TextView) findViewById(R.id.Forgotpassword);
        tvUserPrivacyAgreement = findViewById(R.id.user_privacy_agreement);
        String strMsg = getResources().getString(R.string.user_privacy_agreement);
        tvUserPrivacyAgreement.setText(richText(strMsg));
        // LinkMovementMethod is needed for the ClickableSpan in the agreement text to receive
        // taps.
        tvUserPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        iconBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                //如果Activity已经启动,在启动,则指定的Activity不会被重启,而且被重新置于栈顶,并且能接受新的intent
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Posts a fragment-change event with index 0 after bringing MainActivity back to
                // the top.
                EventBus.getDefault().post(new EventChangeFragmnet(0));
            }
        });
        // This button does not register. It shows a one-button notice dialog with the cancel
        // button hidden.
        login_bt_regin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                alertDialog.setCancelable(true);
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.dialog_exitapp);
                TextView mTitle = window.findViewById(R.id.dialog_content);
                mTitle.setText("此APP是示例科技公司演示版APP,请勿下载学习");
                Button btn_cancel = window.findViewById(R.id.btn_cancel);
                btn_cancel.setVisibility(View.GONE);
                Button btn_confim = window.findViewById(R.id.btn_confim);
                btn_confim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Turns everything from character index 10 to the end into a black, clickable link that opens
     * the bundled privacy agreement page in WebActivity. For a 20-character string, characters 10
     * to 19 are styled and the first 10 stay plain. The string must have at least 10 characters,
     * or setSpan throws.
     */
    @NonNull
    private SpannableString richText(String strMsg) {
        SpannableString spannableString = new SpannableString(strMsg);
        //用户隐私政策协议
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startActivity(new Intent(LoginActivity.this, WebActivity.class)
                        .putExtra("URL", "file:///android_asset/user_privacy_agreement.html")
                        .putExtra("Title", "用户隐私政策协议"));
            }
        };
        spannableString.setSpan(clickableSpan, 10, strMsg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //文字颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
        spannableString.setSpan(colorSpan, 10, strMsg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Reads the caller's flag before any view or data setup.
     */
    public void initVariables() {
        needCallback = getIntent().getBooleanExtra("login_callback", false);
    }

    public void loadDatas() {
        mLoginPresenter = new LoginPresenter(this);
        // Both objects must exist before any click or login result arrives, since every handler
        // below uses them.
        saveDataUtil = new SaveDataUtil(this);

        isSavePw = saveDataUtil.getIsSavePw();
        un = saveDataUtil.getUserName();
        pw = saveDataUtil.getPassWord();
        IsFingerprint = saveDataUtil.getIsFingerprint(un);

        // The user name is always prefilled. The password is filled only when the saved remember
        // flag is set, and the checkbox mirrors that flag.
        userNameEt.setText(un);
        if (isSavePw) {
            passwordEt.setText(pw);
            checkbox.setChecked(isSavePw);
        } else {
            checkbox.setChecked(isSavePw);
        }

        // With fingerprint login on, the tip dialog opens with this activity handling its buttons
        // and cannot be closed by touching outside. Listening starts right away.
        if (IsFingerprint) {
            TipDialog.Builder builder = new TipDialog.Builder(mContext)
                    .setClickListener(this)
                    .setCancelOutside(false)
                    .setYES_STR_VISIBLE(View.GONE);
            tipDialog = builder.create();
            tipDialog.setBuilder(builder);
            tipDialog.show();

            fingerprintUtil = new FingerprintUtil(mContext);
            Fingerprint();
        }
    }

    public void initListener() {
        loginBtn.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        Forgotpassword.setOnClickListener(this);
    }

    /**
     * Closes the progress dialog and any open fingerprint dialog, then shows the server or network
     * message as a toast.
     */
    @Override
    public void showLoginFailure(int type, String message) {
        dialog.dismiss();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        ToastUtils.showShortToast(message);
    }

    @Override
    public void onLoginSuccess() {
        Log.e("onLoginSuccess", "登录成功");
        dialog.dismiss();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        // Typed credentials are saved only after a button login. A fingerprint login leaves the
        // stored pair unchanged.
        if (isClickLogin) {
            saveDataUtil.setUserAndPw(userNameEt.getText().toString(), passwordEt.getText().toString());
        }
        // Clears the stored logged-out flag so the next start treats the user as logged in.
        saveDataUtil.setOutLogin(false);
        if (needCallback) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mLoginPresenter = presenter;
    }

    /**
     * Colours the last three characters of behindStr, e.g. "def" in "abcdef". The string needs at
     * least three characters.
     */
    private void initRichText(TextView tv, String behindStr) {
        SpannableString textSpanned1 = new SpannableString(behindStr);
        textSpanned1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online_text1)),
                behindStr.length() - 3, behindStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(textSpanned1);
    }

    /**
     * One handler serves the login button, the remember checkbox, the forgot-password link and the
     * tip dialog's tv_no button.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_Btn) {
            isClickLogin = true;
            // Both inputs are trimmed, so a password made only of spaces counts as empty and
            // blocks the request.
            String userName = userNameEt.getText().toString().trim();
            String passWord = passwordEt.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showShortToast("用户名不能为空");
                return;
            }
            if (TextUtils.isEmpty(passWord)) {
                ToastUtils.showShortToast("密码不能为空");
                return;
            }
            // The progress dialog stays up until the presenter calls one of the two result
            // methods.
            dialog.show();
            mLoginPresenter.requestLogin(userName, passWord, MacUtil.getAdresseMAC(this));
        } else if (view.getId() == R.id.checkbox) {
            // The remember choice is saved immediately, whether or not a login follows.
            if (checkbox.isChecked()) {
                isSavePw = true;
                // 保存记住密码状态
                saveDataUtil.setIsSavePw(true);
            } else {
                isSavePw = false;
                saveDataUtil.setIsSavePw(false);
            }
        } else if (view.getId() == R.id.Forgotpassword) {
            Intent intent = new Intent(this, ModifythePasswordActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_no) {
            if (fingerprintUtil != null) {
                fingerprintUtil.cancel();
            }
            tipDialog.dismiss();
        }
    }

    /*
     * 忘记密码弹出框
     * */
    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_forgetpwd);
        TextView btn_confim = window.findViewById(R.id.btn_confimm);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /*
     * 返回键退出APP
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When no user is logged in, Back returns to MainActivity's first fragment instead of
        // exiting.
        if (keyCode == event.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!User.getInstance().isLogin()) {
                Intent intent = new Intent(this, MainActivity.class);
                //如果Activity已经启动,在启动,则指定的Activity不会被重启,而且被重新置于栈顶,并且能接受新的intent
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                EventBus.getDefault().post(new EventChangeFragmnet(0));
                return true;
            }
            // Otherwise two presses within 2000 ms exit the app. The first press shows the hint
            // and records its time. A second press 1500 ms later exits, while one 2500 ms later
            // only shows the hint again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showShortToast(getString(R.string.app_exit_hint));
                mExitTime = System.currentTimeMillis();
            } else {
                ViewManager.getInstance().exitApp(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps each fingerprint callback onto the tip dialog's text and button label. No hardware
     * support, no screen lock or no enrolled fingerprint also turn fingerprint login off for this
     * user, so the dialog is skipped next time. Success logs in with the stored un and pw. Both
     * fingerprintUtil and tipDialog must already exist, as loadDatas ensures.
     */
    public void Fingerprint() {
        fingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {
            @Override
            public void onSupportFailed() {
                strTip = "本机系统不支持指纹识别";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
                saveDataUtil.setIsFingerprint(un,false);
            }

            @Override
            public void onInsecurity() {
                strTip = "请确保本机系统中已添加屏幕锁";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
                saveDataUtil.setIsFingerprint(un,false);
            }

            @Override
            public void onEnrollFailed() {
                strTip = "请确保本机系统中已添加指纹";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
                saveDataUtil.setIsFingerprint(un,false);
            }

            @Override
            public void onAuthenticationStart() {
                strTip = "请触摸指纹，进行登录";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("取消");
            }

            // System errors show the platform's own message unchanged.
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                strTip = errString.toString();
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
            }

            @Override
            public void onAuthenticationFailed() {
                strTip = "验证失败,请重新触摸指纹";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                strTip = "指纹验证成功,正在登录，请稍后";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
                // Clearing isClickLogin stops onLoginSuccess from overwriting the saved
                // credentials with whatever is in the fields.
                isClickLogin = false;
                dialog.show();
                mLoginPresenter.requestLogin(un, pw, MacUtil.getAdresseMAC(LoginActivity.this));
            }
        });

    }

    /**
     * Dismisses the tip dialog and cancels fingerprint listening, so neither outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (fingerprintUtil != null) {
            fingerprintUtil.cancel();
        }
    }
}
