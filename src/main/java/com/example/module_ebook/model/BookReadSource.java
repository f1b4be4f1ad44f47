/*
 * Contract for loading a book's table of contents by book id and one chapter's text by URL, with
 * results returned through the two callback interfaces.
 */
package com.example.module_ebook.model;

import com.example.module_ebook.bean.BookMixAToc;

import java.util.List;

public interface BookReadSource {

    void getBookMixAToc(String bookId, BookMixATocCallBack bookReadCallBack);

    void getBookChapter(String url, String title, int chapter, BookChapterCallBAck bookReadCallBack);

    interface BookMixATocCallBack {
        void onGetBookMixATocSuccess(List<BookMixAToc.mixToc.Chapters> list);

        void onGeBookMixATocFail(int type, String message);

        void onGeBookMixATocError(String error);
    }

    interface BookChapterCallBAck {
        /**
         * The title and chapter index sent with the request come back here, so the caller learns
         * which chapter the text belongs to.
         */
        void onGetBookChapterSuccess(String content, String title, int chapter);

        void onGeBookChapterError(String error);
    }
}
