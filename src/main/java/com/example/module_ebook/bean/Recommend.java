/*
 * Wraps RecommendBooks, which is Serializable so it can go through Java serialization; isFromSD
 * defaults to false.
 */
package com.example.module_ebook.bean;

import java.io.Serializable;

public class Recommend {

    /**
     * 交给阅读页的书：书号、作者、书名
     */
    public static class RecommendBooks implements Serializable {
        public String _id;
        public String author;
        public String title;
        public boolean isFromSD;
    }
}
