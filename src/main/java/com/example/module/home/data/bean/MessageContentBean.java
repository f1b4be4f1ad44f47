/*
 * Holds one message-centre entry (title, body, sender and creation date) as strings. It has no
 * setters, so its fields are filled by field-name parsing.
 */
package com.example.module.home.data.bean;

/**
 * 消息中心的一条消息
 */
public class MessageContentBean {
    private String Title;
    private String Content;
    private String SendUser;
    private String CreateDate;

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getSendUser() {
        return SendUser;
    }

    public String getCreateDate() {
        return CreateDate;
    }
}
