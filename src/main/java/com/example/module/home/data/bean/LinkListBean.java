/*
 * Holds the link-list response: an int Type status, a Message text and the Data list of LinkBean,
 * all read-only once parsed.
 */
package com.example.module.home.data.bean;

import java.util.List;

/**
 * GetLink 的整个应答
 */
public class LinkListBean {
    private int Type;
    private String Message;
    private List<LinkBean> Data;

    public int getType() {
        return Type;
    }

    public String getMessage() {
        return Message;
    }

    public List<LinkBean> getData() {
        return Data;
    }
}
