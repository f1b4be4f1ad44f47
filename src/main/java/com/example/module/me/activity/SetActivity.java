/*
 * Settings screen. The activity is the single click listener for most rows, and onClick sends each
 * click by view id to profile editing, phone change, password change, cache clearing, the logout
 * confirmation or the privacy page. Logout runs in two stages: a tv_yes click calls the
 * presenter's loginOut with the device MAC and the user's sign, and the presenter's reply reaches
 * responseLoginOut, which clears and saves the user, opens the login route and closes this screen.
 */
package com.example.module.me.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.User;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.MacUtil;
import com.example.module.me.R;
import com.example.module.me.bean.UserInfoBean;
import com.example.module.me.contract.UserInfoInterface;
import com.example.module.me.presenter.UserInfoPresenter;

/**
 * 类描述:   设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener, UserInfoInterface{

    RelativeLayout changeUserInfoRat;//跳到个人资料编辑页面
    RelativeLayout backRat;//返回键
    RelativeLayout loginOutRat;//退出登录
    RelativeLayout modifyphone;//修改电话号码界面
    RelativeLayout modifypassword;//修改密码
    RelativeLayout setClearCacheRat;//清除缓存
    RelativeLayout privacyRat;//隐私声明
    /**
     * This dialog is passed to AlertDialogUtils.showExitLogin and is dismissed in responseLoginOut
     * only when it is not null.
     */
    AlertDialog alertDialog;//选择器对话框
    private UserInfoPresenter userInfoPresenter;//个人资料的简单逻辑类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initViews();//初始化控件
    }


    //初始化控件
    public void initViews(){
        privacyRat = (RelativeLayout) findViewById(R.id.privacyRat);//隐私声明
        setClearCacheRat = (RelativeLayout) findViewById(R.id.setClearCacheRat);//清除缓存
        changeUserInfoRat = (RelativeLayout) findViewById(R.id.changeUserInfoRat);//个人资料编辑页面
        modifyphone = (RelativeLayout) findViewById(R.id.modifyphone);//修改电话号码界面
        modifypassword = (RelativeLayout) findViewById(R.id.modifypassword);//修改密码界面
        loginOutRat = (RelativeLayout) findViewById(R.id.setLoginOutRat);//退出登录控件
        changeUserInfoRat.setOnClickListener(this);
        modifyphone.setOnClickListener(this);//修改电话号码界面监听事件
        privacyRat.setOnClickListener(this);
        modifypassword.setOnClickListener(this);//修改密码界面监听事件
        setClearCacheRat.setOnClickListener(this);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {//返回键
            @Override
            public void onClick(View v) {
                finish();


            }
        });
        loginOutRat.setOnClickListener(this);

        // The presenter is created here so it exists before any tv_yes click reaches onClick; its
        // logout reply arrives in responseLoginOut.
        userInfoPresenter  = new UserInfoPresenter(this,this);

    }

    /**
     * 单击事件响应处理
     */
    @Override
    public void onClick(View view) {
        // These are separate if statements, but each view has a single id, so at most one branch
        // runs per click.
        if (view.getId() == R.id.changeUserInfoRat){//个人资料编辑界面
            Intent intent = new Intent(this,ChangeUserInfoActivity.class);
            startActivity(intent);
        }

        if (view.getId() == R.id.modifyphone){//修改电话号码界面
            Intent intent = new Intent(this,ModifyPhoneActivity.class);
            startActivity(intent);
        }

        if (view.getId() == R.id.modifypassword){//修改密码界面
            Intent intent = new Intent(this,ModifyPasswordActivity.class);
            startActivity(intent);
        }

        if (view.getId() == R.id.setClearCacheRat){
            ClearCacheRat();//清除缓存
        }

        if (view.getId() == R.id.setLoginOutRat){
            AlertDialogUtils.showExitLogin(alertDialog,this);
        }

        // tv_yes is not registered in initViews; this branch runs only when a view with that id
        // has this activity as its click listener.
        if (view.getId() == R.id.tv_yes){
            userInfoPresenter.loginOut(MacUtil.getAdresseMAC(this), User.getInstance().getSign());
        }

        if (view.getId() == R.id.privacyRat){

            // Opens WebActivity on a bundled asset page, passing the page address and the title as
            // the "URL" and "Title" extras.
            startActivity(new Intent(this, WebActivity.class)
                    .putExtra("URL", "file:///android_asset/user_privacy_agreement.html")
                    .putExtra("Title", "用户隐私政策协议"));

        }

    }


    //清除缓存
    public void ClearCacheRat(){

        // 创建ProgressDialog对象
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // 设置提示文字
        progressDialog.setMessage("正在清除缓存...");
        // 让ProgressDialog显示
        progressDialog.show();
        // A Handler with no arguments uses the current thread's looper, the main thread here, so
        // run executes on the UI thread after a fixed 1500 ms, however long the deletion takes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 清除缓存并关闭ProgressDialog
                OkHttpUtil.getDefault().deleteCache();
                // The dialog is dismissed only after deleteCache returns, so the progress message
                // covers the deletion itself.
                progressDialog.dismiss();
                Toast.makeText(SetActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
            }

        }, 1500);

    }


    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {

    }

    /**
     * 退出登录的相关处理
     */
    @Override
    public void responseLoginOut() {
        // reset runs before save, so the saved copy holds the cleared user rather than the
        // logged-in one.
        User.getInstance().reset();//回收该用户数据
        User.getInstance().save();//保存用户数据
        // The login screen is opened by its ARouter path rather than by class, so this module does
        // not refer to the login activity class directly.
        ARouter.getInstance().build("/main/LoginActivity").navigation();
        finish();
        // The dialog is dismissed after finish has been requested, and only if it is not null.
        if (alertDialog != null) {

            alertDialog.dismiss();
        }
    }
}
