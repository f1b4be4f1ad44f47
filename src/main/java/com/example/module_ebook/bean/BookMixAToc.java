/*
 * Nests the chapter type as BookMixAToc.mixToc.Chapters, whose public fields id, title and link
 * are all set by its constructor.
 */
package com.example.module_ebook.bean;

public class BookMixAToc {

    public static class mixToc {

        /**
         * 目录中的一章：章节号、标题、正文地址
         */
        public static class Chapters {
            public int id;
            public String title;
            public String link;

            public Chapters(int id, String title, String link) {
                this.id = id;
                this.title = title;
                this.link = link;
            }
        }
    }
}
