/*
 * Reader screen for an online book. It asks BookReadDetailSource for the table of contents of the
 * book passed in the Intent, then loads chapters one at a time through the same source. The source
 * answers through the two callback interfaces this Activity implements, and the first chapter is
 * requested as soon as the contents arrive. The chapters list and currentChapter are shared by the
 * previous and next buttons and the callbacks, and currentChapter moves only once a chapter's text
 * has arrived.
 */
package com.example.module_ebook.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module_ebook.R;
import com.example.module_ebook.bean.BookMixAToc;
import com.example.module_ebook.bean.Recommend;
import com.example.module_ebook.model.BookReadDetailSource;
import com.example.module_ebook.model.BookReadSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:电子书阅读，按目录逐章在线阅读
 */
public class ReadActivity extends BaseActivity implements BookReadSource.BookMixATocCallBack, BookReadSource.BookChapterCallBAck {
    public static final String INTENT_BEAN = "recommendBooksBean";
    public static final String INTENT_SD = "isFromSD";

    private TextView chapterTitleTv;
    private TextView chapterContentTv;
    private ScrollView readSv;
    private BookReadDetailSource readSource = new BookReadDetailSource();
    private List<BookMixAToc.mixToc.Chapters> chapters = new ArrayList<>();
    private int currentChapter;

    /**
     * The book travels as a Serializable extra under INTENT_BEAN, which onCreate reads back for
     * the title and _id.
     */
    public static void startActivity(Context context, Recommend.RecommendBooks recommendBooks, boolean isFromSD) {
        context.startActivity(new Intent(context, ReadActivity.class)
                .putExtra(INTENT_BEAN, recommendBooks)
                .putExtra(INTENT_SD, isFromSD));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_read);
        Recommend.RecommendBooks recommendBooks = (Recommend.RecommendBooks) getIntent().getSerializableExtra(INTENT_BEAN);
        ((TextView) findViewById(R.id.readBookTitleTv)).setText(recommendBooks.title);
        chapterTitleTv = (TextView) findViewById(R.id.chapterTitleTv);
        chapterContentTv = (TextView) findViewById(R.id.chapterContentTv);
        readSv = (ScrollView) findViewById(R.id.readSv);
        findViewById(R.id.readBackRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.prevChapterTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounds are checked against the chapter last shown, so chapter 0 gets the
                // first-chapter toast instead of a request.
                if (currentChapter > 0) {
                    readChapter(currentChapter - 1);
                } else {
                    showToast("已经是第一章了");
                }
            }
        });
        findViewById(R.id.nextChapterTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 10 chapters and currentChapter 9, 9 < 9 fails and the toast appears. Before
                // the contents arrive, chapters is empty, so 0 < -1 also fails.
                if (currentChapter < chapters.size() - 1) {
                    readChapter(currentChapter + 1);
                } else {
                    showToast("已经是最后一章了");
                }
            }
        });
        // Runs last, after every view and listener is set up.
        readSource.getBookMixAToc(recommendBooks._id, this);
    }

    private void readChapter(int chapter) {
        // Callers pass only an index already checked against chapters, so get stays inside the
        // list.
        BookMixAToc.mixToc.Chapters c = chapters.get(chapter);
        // The title and index go with the request and come back in onGetBookChapterSuccess.
        readSource.getBookChapter(c.link, c.title, chapter, this);
    }

    @Override
    public void onGetBookMixATocSuccess(List<BookMixAToc.mixToc.Chapters> list) {
        // Replaces the list rather than adding to it, so loading the contents again cannot
        // duplicate chapters.
        chapters = list;
        if (chapters.isEmpty()) {
            showToast("暂无章节");
        } else {
            readChapter(0);
        }
    }

    @Override
    public void onGeBookMixATocFail(int type, String message) {
        showToast(message);
    }

    @Override
    public void onGeBookMixATocError(String error) {
        showToast(error);
    }

    @Override
    public void onGetBookChapterSuccess(String content, String title, int chapter) {
        // Set here rather than in readChapter, so a failed load leaves prev and next counting from
        // the chapter still on screen.
        currentChapter = chapter;
        chapterTitleTv.setText(title);
        chapterContentTv.setText(content);
        // Each new chapter starts at its top instead of keeping the previous chapter's scroll
        // offset.
        readSv.scrollTo(0, 0);
    }

    @Override
    public void onGeBookChapterError(String error) {
        showToast(error);
    }
}
