/*
 * Holds the category keys that choose the tag style of an article list, and the endpoint URLs for
 * article, channel, notice and hot-search requests.
 */
package com.example.module_article;

public class Constants {
    /**普通文章*/
    public final static String ORDINARY = "ordinary";
    /**新闻热点*/
    public final static String NEWS_HOT = "newsHot";
    /**
     * ArticleListAdapter compares its category against this key to show a red-styled tag.
     */
    public final static String CADRE_EDUCATION_NEWS = "cadreEducationNews";
    public final static String GET_ARTICLE_CHANNEL_LIST = "http://api.example/api/mobile/GetArticleChannelInfoList?";
    public final static String GET_ARTICLE_LIST = "http://api.example/api/mobile/GetArticleInfoList?";
    public final static String GET_NOTICE_LIST = "http://api.example/api/mobile/GetNoticeInfoList?";
    public final static String GET_HOT_SEARCH_HISTORY = "http://api.example/api/appguid/GetHotSearchHistory?";
}
