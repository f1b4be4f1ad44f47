/*
 * Models a discussion entry whose replies are entries of the same type, so the entries form a
 * tree. The constructor sets only the user name and content, which leaves Id at 0 and CreateDate
 * and the reply list null.
 */
package com.example.module.home.data.bean;

import java.util.List;

/**
 * 讨论: 一条讨论及其下的回复
 */
public class MessageInfoBean {
    private int Id;
    private String UserName;
    private String Content;
    private String CreateDate;
    /**
     * Holds the nested replies and stays null until setGetChildMsgList runs or parsing fills it,
     * so check for null before iterating.
     */
    private List<MessageInfoBean> getChildMsgList;

    public MessageInfoBean(String userName, String content) {
        UserName = userName;
        Content = content;
    }

    public int getId() {
        return Id;
    }

    public String getUserName() {
        return UserName;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public List<MessageInfoBean> getGetChildMsgList() {
        return getChildMsgList;
    }

    public void setGetChildMsgList(List<MessageInfoBean> getChildMsgList) {
        this.getChildMsgList = getChildMsgList;
    }
}
