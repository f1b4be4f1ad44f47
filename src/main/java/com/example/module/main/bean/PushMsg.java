package com.example.module.main.bean;

/**
 * 个推透传消息的内容，如 {"Type":"Notice","Id":1,"Title":"..."}
 */
public class PushMsg {
    private String Type;
    /**
     * Nothing here sets the fields. Id stays 0 and the others null when absent.
     */
    private int Id;
    private String Title;

    public String getType() {
        return Type;
    }

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }
}
