/*
 * Search screen for books. A tap on the search button sends the typed text to
 * BookListDetailSource, and the result comes back through the BookListCallBack methods this
 * Activity implements. Found books go to BookItemAdapter, shown in a three-column grid.
 */
package com.example.module_ebook.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module_ebook.R;
import com.example.module_ebook.adapter.BookItemAdapter;
import com.example.module_ebook.bean.BookInfo;
import com.example.module_ebook.model.BookListDetailSource;
import com.example.module_ebook.model.BookListSource;

import java.util.List;

/**
 * 描述:搜索电子书（SRARCH_TYPE 为 bookList），结果以书架网格显示
 */
public class SearchActivity extends BaseActivity implements BookListSource.BookListCallBack {
    private EditText searchEt;
    private BookItemAdapter bookItemAdapter;
    private BookListDetailSource bookListSource = new BookListDetailSource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_search);
        searchEt = (EditText) findViewById(R.id.searchEt);
        RecyclerView searchRv = (RecyclerView) findViewById(R.id.searchRv);
        // Three books per row.
        searchRv.setLayoutManager(new GridLayoutManager(this, 3));
        bookItemAdapter = new BookItemAdapter(this);
        searchRv.setAdapter(bookItemAdapter);
        findViewById(R.id.searchBackRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.searchTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen only ever asks for page 1, and it sends the text exactly as typed,
                // including empty text.
                bookListSource.getBookList(searchEt.getText().toString(), 1, SearchActivity.this);
            }
        });
    }

    @Override
    public void onGetBookListSuccess(List<BookInfo> bookLists) {
        // The list reaches the adapter before the empty check, so an empty result is passed on
        // too, and then the toast explains it.
        bookItemAdapter.AddHeaderItem(bookLists);
        if (bookLists.isEmpty()) {
            showToast("没有找到相关的书");
        }
    }

    @Override
    public void onGeBookListFail(int type, String message) {
        // Every fail, whatever its type or message, shows the logged-out dialog.
        DialogShowUtils.showLoginOutDialog(this);
    }

    @Override
    public void onGeBookListError(String error) {
        showToast(error);
    }
}
