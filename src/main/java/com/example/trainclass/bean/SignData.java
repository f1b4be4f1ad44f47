/*
 * A single sign-in record that PxbDataSource parses and SignItemAdapter shows.
 */
package com.example.trainclass.bean;

/**
 * 签到记录：签到时间 "yyyy-MM-dd HH:mm:ss" 与签到地点
 */
public class SignData {
    private String SignTime;
    private String Address;

    public String getSignTime() {
        return SignTime;
    }

    public String getAddress() {
        return Address;
    }
}
