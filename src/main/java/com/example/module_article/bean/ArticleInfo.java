package com.example.module_article.bean;

/** An article of the news lists; the fields are named as the JSON keys. */
public class ArticleInfo {
    private String ArticleTitle;
    private String ArticleImg;
    private String ArticleContent;
    private String ArticleCreateDate;
    /**
     * ClickCount is an int, so a missing key reads as 0, the text fields as null. Dates stay
     * strings.
     */
    private int ClickCount;

    public String getArticleTitle() {
        return ArticleTitle;
    }

    public String getArticleImg() {
        return ArticleImg;
    }

    public String getArticleContent() {
        return ArticleContent;
    }

    public String getArticleCreateDate() {
        return ArticleCreateDate;
    }

    public int getClickCount() {
        return ClickCount;
    }
}
