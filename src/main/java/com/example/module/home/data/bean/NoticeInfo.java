/*
 * Holds a notice's title and its NoticeContent string, both filled by field-name parsing because
 * there are no setters.
 */
package com.example.module.home.data.bean;

/**
 * 通知公告: NoticeContent 是公告内容的地址
 */
public class NoticeInfo {
    private String NoticeTitle;
    private String NoticeContent;

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }
}
