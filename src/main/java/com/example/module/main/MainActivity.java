/*
 * Hosts the bottom-tab screen. The home and me fragments sit in slots 0 and 3 of a four-slot
 * array, and showFragment hides every other added fragment before it shows or adds the target in
 * one transaction. Tab clicks and EventChangeFragmnet events both go through showFragment. On
 * creation the activity also starts a version check and, for a logged-in user, a user-info request
 * whose result it reposts on the EventBus. A scan result whose result_type is 1 starts a login by
 * scan code.
 */
package com.example.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.event.EventChangeFragmnet;
import com.example.module.home.HomeFragment;
import com.example.module.me.MeFragment;
import com.example.module.main.presenter.LoginByScanCodePresenter;
import com.example.module.main.presenter.MainCommonCallBack;
import com.example.module.main.presenter.UserInfoPresenter;
import com.example.module.main.version.CheckVersion;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面: 底部标签切换首页(0)和我的(3); 课程(1)、考试(2)标签不在本应用中
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainCommonCallBack.UserInfoInterface {

    private static final int REQUEST_SCAN_CODE = 100;

    /**
     * Indexed by tab number; slots 1 and 2 stay null, and showFragment treats a null slot as a
     * no-op.
     */
    private final Fragment[] fragments = new Fragment[4];
    private TextView mainHomeTabTv;
    private TextView mainMeTabTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainHomeTabTv = findViewById(R.id.mainHomeTabTv);
        mainMeTabTv = findViewById(R.id.mainMeTabTv);
        mainHomeTabTv.setOnClickListener(this);
        mainMeTabTv.setOnClickListener(this);
        fragments[0] = HomeFragment.newInstance();
        fragments[3] = MeFragment.newInstance();
        showFragment(0);
        // Paired with unregister in onDestroy; without that, the bus would keep referencing the
        // activity and keep delivering events to it.
        EventBus.getDefault().register(this);
        new CheckVersion(this).startCheck();
        if (User.getInstance().isLogin()) {
            new UserInfoPresenter(this, this).GetUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the me tab maps to index 0.
        showFragment(v.getId() == R.id.mainMeTabTv ? 3 : 0);
    }

    /** 显示第 index 个标签; 本应用没有的标签不切换 */
    private void showFragment(int index) {
        Fragment target = fragments[index];
        // A null slot returns early and leaves the current tab and the selection state unchanged.
        // An index outside 0..3 has already thrown ArrayIndexOutOfBoundsException on the line
        // above.
        if (target == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // Skips the target itself, null slots, and fragments that were never added.
            if (fragment != null && fragment != target && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Each fragment is added once; later switches only show or hide it, so its instance and
        // state are kept.
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.mainContainer, target);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
        // Tab highlighting follows the index, so for example index 3 selects the me tab and
        // deselects home.
        mainHomeTabTv.setSelected(index == 0);
        mainMeTabTv.setSelected(index == 3);
    }

    /**
     * MAIN delivery runs the fragment transaction on the UI thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFragment(EventChangeFragmnet event) {
        showFragment(event.getIndex());
    }

    @Override
    public void onGetUserInfoSuc(UserInfo userInfo) {
        // Reposts the same UserInfo object on the default bus for any subscriber to that type.
        EventBus.getDefault().post(userInfo);
    }

    @Override
    public void onGetUserInfoFail(int type, String message) {
        Log.e("GetUserInfo", type + " " + message);
    }

    @Override
    public void onGetUserInfoError(String message) {
        Log.e("GetUserInfo", message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码结果: result_type 为 1 时 result_string 是二维码内容
        if (requestCode == REQUEST_SCAN_CODE && data != null && data.getExtras() != null
                && data.getExtras().getInt("result_type") == 1) {
            new LoginByScanCodePresenter(this).LoginByScan(data.getExtras().getString("result_string"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
