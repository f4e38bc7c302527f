/*
 * Background task that fetches one book's detail, choosing between two book API calls according to
 * the useAlternate flag.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.BookApi;
import com.google.inject.Inject;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.BookDetail;

/**
 * 获取书籍详细信息任务
 * 
 */
public class BookInfoTask extends BaseRoboAsyncTask {

    @Inject
    BookApi bookApi;
    private int sourceType, bookId, ext;
    private boolean useAlternate = false;

    public BookInfoTask(Context context, int source, int bookId, int ext) {
        super(context);
        this.sourceType = source;
        this.bookId = bookId;
        this.ext = ext;
    }

    @Override
    protected Object run() throws Exception {
        return loadBook();
    }

    protected BookDetail loadBook() throws Exception {
        // The alternate call passes bookId and ext but not sourceType.
        if(useAlternate)
        {
            return bookApi.getBookDetailAlt(bookId,ext);
        }else {
            return bookApi.getBookDetail(sourceType, bookId, ext);
        }
    }

    /**
     * Returns this so it can be chained after the constructor; it must be called before the task
     * runs, because loadBook reads the flag only at that point.
     */
    public BookInfoTask setUseAlternate(boolean useAlternate) {
        this.useAlternate = useAlternate;
        return this;
    }
}
