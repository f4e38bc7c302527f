/*
 * Background task that fetches one page of a book's chapter list from the injected book API.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.BookApi;
import com.google.inject.Inject;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.ChapterList;

/**
 * 章节列表
 * 
 */
public class ChapterListTask extends BaseRoboAsyncTask {

    @Inject
    BookApi bookApi;
    private String bookId;
    private int page;

    public ChapterListTask(Context context, String bookId, int page) {
        super(context);
        this.bookId = bookId;
        this.page = page;
    }

    @Override
    protected Object run() throws Exception {
        return loadChapters();
    }

    protected ChapterList loadChapters() throws Exception {
        return bookApi.getChapterList(bookId, page);
    }

    /**
     * Lets a result handler tell which page this result belongs to.
     */
    public int getPage() {
        return page;
    }
}
