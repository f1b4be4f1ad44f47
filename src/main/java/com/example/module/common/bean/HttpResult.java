package com.example.module.common.bean;

/**
 * The frame of every server reply: {"Type":1,"Message":"...","Data":...}.
 */
public class HttpResult {
    /**
     * The names follow the reply's keys; Data is not held in this class.
     */
    private int Type;
    private String Message;

    public int getType() {
        return Type;
    }

    public String getMessage() {
        return Message;
    }
}
