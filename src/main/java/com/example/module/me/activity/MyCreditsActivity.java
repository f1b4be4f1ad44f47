/*
 * Shows the current user's credit summary. onCreate only finds the views and starts the spinner,
 * onStart asks UserInfoPresenter for the profile, and responseUserInfo writes each field into its
 * labelled TextView. Credit values pass through credit() so that whole numbers show one decimal
 * place.
 */
package com.example.module.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module.me.R;
import com.example.module.me.bean.UserInfoBean;
import com.example.module.me.contract.UserInfoInterface;
import com.example.module.me.presenter.UserInfoPresenter;

/**
 * 我的学分页面
 */
public class MyCreditsActivity extends BaseActivity implements UserInfoInterface {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout myCreditBackIv;
    /**
     * 姓名
     */
    private TextView nameTV;
    /**
     * 单位
     */
    private TextView personalScoreGTV;
    /**
     * 职务
     */
    private TextView zwTV;
    /**
     * 应修必修学分
     */
    private TextView needMustTotalTV;
    /**
     * 应修学分
     */
    private TextView totalScoreTV;
    /**
     * 已获学分
     */
    private TextView getTotalScoreTV;
    /**
     * 已获必修学分
     */
    private TextView getMustTotalScoreTV;
    /**
     * 已获选修学分
     */
    private TextView getNoTotalScoreTV;
    /**
     * 选课数量
     */
    private TextView courseNumberTV;
    /**
     * 学分排行
     */
    private TextView rankTV;

    /**
     * A new presenter is created on every onStart, so each return to this screen sends a fresh
     * profile request.
     */
    UserInfoPresenter userInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycredits);
        initViews();
    }

    public void initViews(){
        myCreditBackIv = (RelativeLayout) findViewById(R.id.myCreditBackIv);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // The spinner shows until the first responseUserInfo call.
        swipeRefreshLayout.setRefreshing(true);
        nameTV = (TextView) findViewById(R.id.personalScoreNameTV);
        personalScoreGTV = (TextView) findViewById(R.id.personalScoreGTV);
        zwTV = (TextView) findViewById(R.id.personalScoreZWTV);
        needMustTotalTV = (TextView) findViewById(R.id.personalScoreNeedMustScoreTV);
        totalScoreTV = (TextView) findViewById(R.id.personalScoreTotalScoreTV);
        getTotalScoreTV = (TextView) findViewById(R.id.personalScoreGetScoreTV);
        getMustTotalScoreTV = (TextView) findViewById(R.id.personalScoreGetMustScoreTV);
        getNoTotalScoreTV = (TextView) findViewById(R.id.personalScoreNotMustScoreTV);
        courseNumberTV = (TextView) findViewById(R.id.personalScoreCourseNumberTV);
        rankTV = (TextView) findViewById(R.id.personalScorerankTV);
        myCreditBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this request is made in onStart, the data reloads whenever the screen becomes
        // visible again, not only when it is first created.
        userInfoPresenter  = new UserInfoPresenter(this,this);
        userInfoPresenter.getUserInfoRequest();
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        // Pull-to-refresh is disabled after the first response, so the spinner only marks the
        // initial load and cannot start a reload.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
        if (userInfoBean != null){
            nameTV.setText("用户姓名： "+userInfoBean.getUsername());
            personalScoreGTV.setText("单位： "+userInfoBean.getGroupName());
            zwTV.setText("用户职务： "+userInfoBean.getUserZW());
            // For example, a needed credit of "12" shows as "应修学分:  12.0" and a null value shows
            // as "0.0".
            totalScoreTV.setText("应修学分:  " + credit(userInfoBean.getNeedCredit()));
            needMustTotalTV.setText("应修必修学分: " + credit(userInfoBean.getNeedRequiredCredit()));
            getTotalScoreTV.setText("已获学分:  " + credit(userInfoBean.getTotalCredit()));
            getMustTotalScoreTV.setText("已获必修学分: " + credit(userInfoBean.getRequiredCredit()));
            getNoTotalScoreTV.setText("已获选修学分: " + credit(userInfoBean.getElectiveCredit()));
            // A null or empty count shows as 0; any other string is shown unchanged.
            if (userInfoBean.getLearncount() == null || "".equals(userInfoBean.getLearncount())){
                courseNumberTV.setText("选课数量:  " +"0");
            }else {
                courseNumberTV.setText("选课数量:  " +userInfoBean.getLearncount());
            }

            // Name, unit, position and rank are concatenated without credit(), so a null value
            // appears as the text "null".
            rankTV.setText("学分排行:  "+userInfoBean.getScoreRank());
        }
    }
    @Override
    public void responseLoginOut() {

    }

    /**
     * A credit without a decimal point gets ".0" appended, so "12" shows as "12.0" and "12.5" stays
     * as it is. A missing credit is shown as "0.0".
     */
    private static String credit(String value) {
        if (value == null) {
            return "0.0";
        }
        // An empty string has no dot, so it becomes ".0".
        return value.contains(".") ? value : value + ".0";
    }
}
