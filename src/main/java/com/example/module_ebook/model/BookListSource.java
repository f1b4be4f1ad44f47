/*
 * Contract for loading pages of BookInfo, either by page alone or by a search word and page, with
 * results returned through BookListCallBack's success, fail or error methods.
 */
package com.example.module_ebook.model;

import com.example.module_ebook.bean.BookInfo;

import java.util.List;

public interface BookListSource {

    void getBookList(int currentPage, BookListCallBack bookListCallBack);

    void getBookList(String word, int currentPage, BookListCallBack bookListCallBack);

    interface BookListCallBack {
        void onGetBookListSuccess(List<BookInfo> bookLists);

        void onGeBookListFail(int type, String message);

        void onGeBookListError(String error);
    }
}
