/*
 * Holds one banner link as read-only strings, including Date. It has no constructor or setters, so
 * its fields are filled by field-name parsing with keys matching the capitalised field names.
 */
package com.example.module.home.data.bean;

/**
 * 链接(滚动图): Type 决定点击后的去向, Url 是文章/课程的 id 或地址, OtherData 是课程类型
 */
public class LinkBean {
    private String Name;
    private String Icon;
    private String Date;
    private String Url;
    private String Type;
    private String OtherData;

    public String getName() {
        return Name;
    }

    public String getIcon() {
        return Icon;
    }

    public String getDate() {
        return Date;
    }

    public String getUrl() {
        return Url;
    }

    public String getType() {
        return Type;
    }

    public String getOtherData() {
        return OtherData;
    }
}
