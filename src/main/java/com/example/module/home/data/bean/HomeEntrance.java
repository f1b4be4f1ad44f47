/*
 * Holds a home-page entrance as a display name and an int icon value (imgRes). Both are set only
 * through the constructor, and there are no setters.
 */
package com.example.module.home.data.bean;

/**
 * 首页入口: 名称和图标
 */
public class HomeEntrance {
    private String name;
    private int imgRes;

    public HomeEntrance(String name, int imgRes) {
        this.name = name;
        this.imgRes = imgRes;
    }

    public String getName() {
        return name;
    }

    public int getImgRes() {
        return imgRes;
    }
}
