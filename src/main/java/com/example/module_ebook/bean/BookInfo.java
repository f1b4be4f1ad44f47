/*
 * Holds one e-book list entry. BookName alone is public, so it can be read directly as well as
 * through its getter.
 */
package com.example.module_ebook.bean;

/**
 * 电子书列表中的一本书（GetBookInfoList 的 List 项）
 */
public class BookInfo {
    private int BookNameId;
    public String BookName;
    private String AutoName;
    private String BookImg;

    public int getBookNameId() {
        return BookNameId;
    }

    public String getBookName() {
        return BookName;
    }

    public String getAutoName() {
        return AutoName;
    }

    public String getBookImg() {
        return BookImg;
    }
}
